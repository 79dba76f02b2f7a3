/*
 * Lists goods of border or badge type, each with a preview and a button whose look and click
 * depend on is_exchange, is_use and the flag passed to the constructor. The button reads in use,
 * wear, or the price in points. Tapping a wear button calls onDressUp. Tapping the button of an
 * item that is neither exchanged nor in use asks for confirmation first and then calls onExchange.
 * Both callbacks receive the goods id, and refreshing the list is left to the listener.
 */
package com.torvoro.preschool.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lx.commlib.common.CommonAdapter;
import com.example.lx.commlib.common.CommonViewHolder;
import com.example.lx.commlib.utils.imageloader.ImageLoadUtils;
import com.torvoro.preschool.R;
import com.torvoro.preschool.entity.Goods;
import com.torvoro.preschool.interfaces.GoodsListener;

import java.util.List;

public class AvatorExchangeAdapter extends CommonAdapter {

    private Context context;
    private GoodsListener listener;
    /**
     * With 1, the button state depends on both is_exchange and is_use; with 0, only is_use counts.
     */
    private int flag;

    public AvatorExchangeAdapter(Context context, List datas, int layoutId, GoodsListener listener, int flag) {
        super(context, datas, layoutId);
        this.context = context;
        this.listener = listener;
        this.flag = flag;
    }



    @Override
    protected void convertView(View item, Object o, int position) {
        ImageView  touxiang = CommonViewHolder.get(item,R.id.item_avator_fragment_image);
        ImageView ivBorder =  CommonViewHolder.get(item,R.id.biankuang);
        TextView tvName = CommonViewHolder.get(item,R.id.item_avator_fragment_image_name);
        final TextView tvPoint = CommonViewHolder.get(item,R.id.item_avator_fragment_point);
        try {
            final Goods avatar = (Goods) o;
            ImageLoadUtils loadUtils = new ImageLoadUtils(context);
            tvName.setText(avatar.getName());
            // A border is drawn over a default avatar, and a badge over a blank frame. A type
            // containing neither word leaves both images as the recycled cell had them.
            if (avatar.getType().contains("border")){
                loadUtils.showImage(avatar.getImg(),ivBorder,R.mipmap.xiangkuang_blank);
                touxiang.setImageResource(R.mipmap.touxiang);
            }else if(avatar.getType().contains("badge")){
                loadUtils.showImage(avatar.getImg(),ivBorder,R.mipmap.xiangkuang_blank);
                touxiang.setImageResource(R.mipmap.xiangkuang_blank);
            }

            // && binds tighter than ||, so each flag's group is tested on its own. For example,
            // flag 0 with is_use 1 lands here whatever is_exchange holds.
            if ((avatar.getIs_exchange()==1)&&(avatar.getIs_use()==1)&&(flag==1) || (avatar.getIs_use()==1)&&(flag==0)){//已兑换且正在使用
                tvPoint.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_item_avator_change_point_used));
                tvPoint.setTextColor(context.getResources().getColor(R.color.col32b16c));
                tvPoint.setText("使用中");
            }else if ((avatar.getIs_exchange()==1)&&(avatar.getIs_use()!=1)&&(flag==1) || (avatar.getIs_use()==0)&&(flag==0)){
                tvPoint.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_item_avator_change_point_changed));
                tvPoint.setTextColor(context.getResources().getColor(R.color.colffaa3e));
                tvPoint.setText("装扮");
            }else {
                tvPoint.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_item_avator_change_point_unchange));
                tvPoint.setTextColor(context.getResources().getColor(R.color.colBlack1_666666));
                tvPoint.setText(avatar.getPrice()+"积分");
            }
            // The listener is replaced on every bind, so a tap always acts on the goods now shown
            // in this cell.
            tvPoint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This mirrors the wear condition used for the label, so tapping a wear button
                    // dresses the item up.
                    if ((avatar.getIs_exchange()==1)&&(avatar.getIs_use()!=1)&&(flag==1)||(avatar.getIs_use()==0)&&(flag==0)){
                        listener.onDressUp(avatar.getId());
                    }else if((avatar.getIs_exchange()!=1)&&(avatar.getIs_use()!=1)){
                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
                        builder.setTitle("兑换").setMessage("确认兑换吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                               listener.onExchange(avatar.getId());
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        builder.create().show();
                    }
                }
            });


        } catch (Exception e) {
            // Any failure during binding is only logged, and the row keeps whatever it last
            // showed.
            e.printStackTrace();
        }
    }
}
