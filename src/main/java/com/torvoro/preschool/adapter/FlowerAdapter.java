/*
 * Shows one flower-gift record per row. It decides the direction by comparing the record's
 * recipient with the id cached in CacheSp under "id": a match means a flower was received,
 * anything else means one was sent. The direction picks the labels, the +1 or -1 count, which
 * user's name is shown and opened in PersonActivity, and whether the give-back button appears.
 * Give-back asks for confirmation in an AlertDialog and then passes the sender's id to the
 * GoodsListener.
 */
package com.torvoro.preschool.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.lx.commlib.common.CommonAdapter;
import com.example.lx.commlib.common.CommonViewHolder;
import com.example.lx.commlib.utils.CacheSp;
import com.example.lx.commlib.utils.DateTimeUtils;
import com.torvoro.preschool.R;
import com.torvoro.preschool.activity.my.PersonActivity;
import com.torvoro.preschool.entity.Flower;
import com.torvoro.preschool.interfaces.GoodsListener;

import java.util.Date;
import java.util.List;

/**
 * 鲜花记录适配器
 */
@SuppressWarnings("unchecked")
public class FlowerAdapter extends CommonAdapter {

    private GoodsListener listener;
    private Context context;

    /**
     * The context serves CacheSp lookups, dialogs and activity starts. The listener receives
     * confirmed give-back requests.
     */
    public FlowerAdapter(Context context, List datas, int layoutId, GoodsListener listener) {
        super(context, datas, layoutId);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void convertView(View item, Object object, final int position) {
        final TextView tvGiveTo = CommonViewHolder.get(item, R.id.activity_flower_send);
        final TextView tvGivenUserName = CommonViewHolder.get(item, R.id.activity_flower_username);
        final TextView tvFlowerName = CommonViewHolder.get(item, R.id.activity_flower_flower);
        final TextView tvNumber = CommonViewHolder.get(item, R.id.activity_flower_number);
        final TextView tvTime = CommonViewHolder.get(item, R.id.activity_flower_time);
        final TextView tvGiveBack = CommonViewHolder.get(item, R.id.activity_flower_giveback);

        try {
            final Flower flower = (Flower) object;
            // equals is called on getTo_user, so a null recipient throws and falls to the catch
            // below. Example: with cached id "12", a to_user of "12" takes the received branch and
            // "7" takes the sent branch.
            if (flower.getTo_user().equals(CacheSp.getString(context, "id"))) {//接受者是自己，收到鲜花
                // Each branch sets every visibility and text, so a recycled row from the other
                // direction is fully reset.
                tvGiveTo.setVisibility(View.GONE);
                tvFlowerName.setText("送您一朵花");
                tvNumber.setText("+1");
                tvGiveBack.setVisibility(View.VISIBLE);
                tvGivenUserName.setText(flower.getUsername());
                tvGivenUserName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, PersonActivity.class);
                        // The string sender id is converted with Integer.valueOf, so the extra is
                        // an Integer. This conversion runs when the name is tapped, not when the
                        // row is bound.
                        intent.putExtra("userId", Integer.valueOf(flower.getUser_id()));
                        context.startActivity(intent);
                    }
                });
            } else {//赠送鲜花
                tvGiveTo.setVisibility(View.VISIBLE);
                tvFlowerName.setText("一朵花");
                tvNumber.setText("-1");
                tvGiveBack.setVisibility(View.GONE);
                tvGivenUserName.setText(flower.getTo_username());
                tvGivenUserName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, PersonActivity.class);
                        // In a sent record the other person is the recipient, so the recipient's
                        // id is opened here.
                        intent.putExtra("userId", Integer.valueOf(flower.getTo_user()));
                        context.startActivity(intent);
                    }
                });
            }
            // The time field holds seconds as text. It is parsed to a long and multiplied by 1000
            // to get the milliseconds Date expects, then shown as year-month-day only. Example:
            // "86400" becomes 86400000 ms, one day after the epoch.
            tvTime.setText(DateTimeUtils.getFormatDateTime(new Date(Long.valueOf(flower.getTime()) * 1000), "yyyy-MM-dd"));
            // This listener is attached in both directions, but the button is visible only on
            // received records.
            tvGiveBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If there is no sender id, no dialog opens and the tap does nothing.
                    if (flower.getUser_id() != null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle("回赠")
                                .setMessage("确认回赠对方一朵花吗？")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Only the confirm button reaches the listener, and it
                                        // sends the sender's id, the same person shown in the row.
                                        listener.onSendFlower(flower.getUser_id());
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    // The cancel handler is empty, so cancelling just closes the
                                    // dialog.
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                        builder.create().show();

                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
