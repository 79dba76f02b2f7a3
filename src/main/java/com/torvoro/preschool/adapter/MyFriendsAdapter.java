/*
 * Lists friends as Follows.Data rows showing nickname and avatar, and tapping a row opens
 * PersonActivity for that friend. It uses the same layout ids as FollowAdapter. The follow icon is
 * hidden on every row, while its image and click listener are still assigned on each bind.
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
import com.torvoro.preschool.entity.Follows;
import com.torvoro.preschool.interfaces.CommonListener;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

/**
 * 我的好友
 */
@SuppressWarnings("unchecked")
public class MyFriendsAdapter extends CommonAdapter {

    private CommonListener listener;
    private Context context;
    private List<Follows.Data> datas;

    /**
     * A raw List is assigned to a List<Follows.Data> field as an unchecked conversion under the
     * class-level SuppressWarnings; element types are not verified.
     */
    public MyFriendsAdapter(final Context context, List datas, int layoutId, CommonListener listener) {
        super(context, datas, layoutId);
        this.context = context;
        this.listener = listener;
        this.datas = datas;
    }

    @Override
    protected void convertView(View item, Object object, final int position) {
        final TextView tvName = CommonViewHolder.get(item, R.id.item_activity_fans_name);
        final ImageView tvFollow = CommonViewHolder.get(item, R.id.item_activity_fans_follow);
        RoundedImageView ivAvator = CommonViewHolder.get(item, R.id.item_activity_fans_avator);

        // If the object is not a Follows.Data or any step throws, the exception is printed and the
        // row stays partly bound.
        try {
            final Follows.Data person = (Follows.Data) object;
            //设置名字
            tvName.setText(person.getNickname());
            // A new ImageLoadUtils is created from the stored context on every bind.
            ImageLoadUtils imageLoadUtils = new ImageLoadUtils(context);
            imageLoadUtils.showImage(person.getHeadimgurl(), ivAvator);

            //隐藏follow
            tvFollow.setVisibility(View.GONE);

            //设置图标
            if (person.getStatus() == 1) {//已关注
                tvFollow.setImageResource(R.mipmap.followed);
            } else {//未关注
                tvFollow.setImageResource(R.mipmap.follow);
            }

            // The handler reports the row position to the CommonListener; the icon is GONE, so it
            // is not drawn.
            tvFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onFollow(position);
                }
            });

            // The row-wide click is the only action a visible friend row offers.
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PersonActivity.class);
                    // The user id is stored under "userId" exactly as getUser_id returns it; no
                    // string conversion is done, unlike in FlowerAdapter.
                    intent.putExtra("userId", person.getUser_id());
                    context.startActivity(intent);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
