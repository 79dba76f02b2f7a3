/*
 * Shows each item of the list as text through its toString, one name per row.
 */
package com.torvoro.preschool.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lx.commlib.common.CommonAdapter;
import com.example.lx.commlib.common.CommonViewHolder;
import com.torvoro.preschool.R;

import java.util.List;

public class StoryRecordListViewAdapter extends CommonAdapter {

    private Context context;
    private List<String> data;

    public StoryRecordListViewAdapter(Context context, List datas, int layoutId) {
        super(context, datas, layoutId);
        this.context = context;
        this.data = datas;
    }

    @Override
    protected void convertView(View item, Object o, int position) {
        TextView tvName = CommonViewHolder.get(item, R.id.bofangzhong_name);
        ImageView ivPlay = CommonViewHolder.get(item, R.id.bofangzhong);
        try {
            // A null item throws here and the exception is swallowed, leaving the row's name text
            // as it was.
            tvName.setText(o.toString());
        } catch (Exception e) {
        }
    }
}
