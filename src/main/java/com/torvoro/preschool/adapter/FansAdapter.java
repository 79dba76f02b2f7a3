/*
 * Fills each fan row with the person's nickname, avatar and a follow icon, and sets up two clicks.
 * Tapping the icon reports the row position to the CommonListener given to the constructor.
 * Tapping anywhere else on the row opens PersonActivity for that user. Row objects arrive through
 * convertView and are cast to Fan.Data there.
 */
package com.torvoro.preschool.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lx.commlib.common.CommonAdapter;
import com.example.lx.commlib.common.CommonViewHolder;
import com.example.lx.commlib.utils.imageloader.ImageLoadUtils;
import com.torvoro.preschool.R;
import com.torvoro.preschool.activity.my.PersonActivity;
import com.torvoro.preschool.entity.Fan;
import com.torvoro.preschool.interfaces.CommonListener;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

/**
 * 我的粉丝
 */
@SuppressWarnings("unchecked")
public class FansAdapter extends CommonAdapter {

    private CommonListener listener;
    private Context context;

    /**
     * Keeps the context for image loading and for starting activities, and keeps the listener for
     * follow taps; both are read from click handlers long after construction.
     */
    public FansAdapter(final Context context, List datas, int layoutId, CommonListener listener) {
        super(context, datas, layoutId);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void convertView(View item, Object object, final int position) {
        final TextView tvName = CommonViewHolder.get(item, R.id.item_activity_fans_name);
        final ImageView tvFollow = CommonViewHolder.get(item, R.id.item_activity_fans_follow);
        RoundedImageView ivAvator = CommonViewHolder.get(item, R.id.item_activity_fans_avator);

        // If the row object is not a Fan.Data, or any later step throws, the exception is printed
        // and the row keeps whatever the earlier steps already set.
        try {
            final Fan.Data person = (Fan.Data) object;
            //设置名字
            tvName.setText(person.getNickname());
            // A new ImageLoadUtils is built on every bind from the stored context.
            ImageLoadUtils imageLoadUtils = new ImageLoadUtils(context);
            imageLoadUtils.showImage(person.getHeadimgurl(), ivAvator);

            //设置图标
            if (person.getIs_follow() == 1) {//已关注
                tvFollow.setImageResource(R.mipmap.followed);
            } else {//未关注
                tvFollow.setImageResource(R.mipmap.follow);
            }

            // Listeners are replaced on every bind, so a recycled view always reports the current
            // position and opens the current person.
            tvFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the position is passed, so the listener has to look it up in the same
                    // list the adapter shows.
                    listener.onFollow(position);
                }
            });

            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PersonActivity.class);
                    // The id goes under the extra key "userId", exactly as getUser_id returns it.
                    intent.putExtra("userId", person.getUser_id());
                    context.startActivity(intent);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
