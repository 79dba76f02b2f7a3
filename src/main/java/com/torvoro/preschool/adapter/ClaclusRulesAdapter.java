/*
 * Shows one rule row for each MyClaclus item: the event name, plus the two score values from
 * getGetScore and getGetScoreMax.
 */
package com.torvoro.preschool.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.example.lx.commlib.common.CommonAdapter;
import com.example.lx.commlib.common.CommonViewHolder;
import com.torvoro.preschool.R;
import com.torvoro.preschool.entity.MyClaclus;

import java.util.List;

public class ClaclusRulesAdapter extends CommonAdapter {

    public Context context;
    public ClaclusRulesAdapter(Context context, List datas, int layoutId) {
        super(context, datas, layoutId);
        this.context = context;
    }

    @Override
    protected void convertView(View item, Object o, int position) {
        TextView tvEventNeme = CommonViewHolder.get(item,R.id.my_claclus_event);
        TextView tvNum = CommonViewHolder.get(item,R.id.my_claclus_num);
        TextView tvTime = CommonViewHolder.get(item,R.id.my_claclus_time);
        try {
            MyClaclus claclus = (MyClaclus) o;
            tvEventNeme.setText(claclus.getEvent());
            // The max score goes into the view with the time id, and the current score into the
            // view with the num id, matching the ids as they stand.
            tvTime.setText(claclus.getGetScoreMax());
            tvNum.setText(claclus.getGetScore());
        } catch (Exception e) {
            // Any binding failure, such as a cast of an item of the wrong type, is only logged,
            // and the row's views keep their previous text.
            e.printStackTrace();
        }
    }
}
