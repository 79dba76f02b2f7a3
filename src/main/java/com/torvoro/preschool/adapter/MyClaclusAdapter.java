/*
 * Binds MyClaclus score records to rows that show the event name, the time and a signed score. The
 * sign comes from the record's type string.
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

/**
 * 我的成就
 */
@SuppressWarnings("unchecked")
public class MyClaclusAdapter extends CommonAdapter {

    /**
     * The context handed to the constructor; convertView does not read it.
     */
    public Context context;

    public MyClaclusAdapter(Context context, List datas, int layoutId) {
        super(context, datas, layoutId);
        this.context = context;
    }

    @Override
    protected void convertView(View item, Object object, final int position) {
        final TextView tvEventNeme = CommonViewHolder.get(item, R.id.my_claclus_event);
        final TextView tvNum = CommonViewHolder.get(item, R.id.my_claclus_num);
        final TextView tvTime = CommonViewHolder.get(item, R.id.my_claclus_time);

        try {
            // A wrong element type or a null field is printed by the catch, and the row keeps
            // whatever was set before.
            final MyClaclus claclus = (MyClaclus) object;

            tvEventNeme.setText(claclus.getEvent());
            tvTime.setText(claclus.getTime());
            // Any type containing the substring "get" counts as a gain, so "get" and "forget" both
            // show "+". Every other type, including an empty one, shows "-". A null type throws.
            if(claclus.getType().contains("get")){
                // The score is concatenated as returned; a score of 5 gives "+5".
                tvNum.setText("+" + claclus.getScore());
            }else{
                tvNum.setText("-" + claclus.getScore());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
