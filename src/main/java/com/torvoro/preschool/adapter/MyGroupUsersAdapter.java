/*
 * Binds each member row of a group: avatar, nickname, a role badge, and a pop-out set of actions
 * (follow, set or unset teacher, delete) that depends on who is viewing. The constructor decides
 * once, from the cached id and role, whether the viewer is a teacher of this group. convertView
 * then combines that with the cached role and the member's flags to choose which buttons show. As
 * in the group list, showIndex and isShow mark the single row whose actions are open, and every
 * click that changes them calls notifyDataSetChanged. Follow, teacher and delete actions are
 * reported to the CommonListener by position.
 */
package com.torvoro.preschool.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.lx.commlib.common.CommonAdapter;
import com.example.lx.commlib.common.CommonViewHolder;
import com.example.lx.commlib.utils.CacheSp;
import com.example.lx.commlib.utils.DensityTool;
import com.example.lx.commlib.utils.imageloader.ImageLoadUtils;
import com.torvoro.preschool.R;
import com.torvoro.preschool.activity.my.PersonActivity;
import com.torvoro.preschool.entity.CircleUser;
import com.torvoro.preschool.interfaces.CommonListener;
import com.torvoro.preschool.view.CommonAlertDialog;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class MyGroupUsersAdapter extends CommonAdapter {

    private Context context;
    private int roles = 0;
    private boolean isShow = false;
    private List<CircleUser> datas ;
    private CommonListener listener;
    /**
     * -1 means no row has been opened yet; a row's actions show only when its position equals this
     * and isShow is true.
     */
    private int showIndex = -1;
    /**
     * Only set when the cached role is not 1; for role 1, convertView checks the role directly
     * instead.
     */
    private boolean iAmATeacher = false;

    public MyGroupUsersAdapter(Context context, List datas, List<String> teacherIds, int layoutId, CommonListener listener, int roles) {
        super(context, datas, layoutId);
        this.context = context;
        this.listener = listener;
        this.datas = datas;

        this.roles = roles;

        // Evaluated once here, so a change to the cached id or role after construction is not seen
        // until a new adapter is made.
        String myId = CacheSp.getString(context, "id");
        int role = CacheSp.getInt(context, "role");
        if (role != 1) {
            // teacherIds must be non-null when the role is not 1, or this loop throws out of the
            // constructor.
            for (String s : teacherIds) {
                if (s.equals(myId)) {
                    iAmATeacher = true;
                }
            }
        }
    }

    @Override
    protected void convertView(View item, Object o, final int position) {
        RelativeLayout rootLayout = CommonViewHolder.get(item, R.id.root_view);
        TextView tvName = CommonViewHolder.get(item, R.id.item_activity_fans_nam);
        TextView tvUserType = CommonViewHolder.get(item, R.id.item_activity_fans_is_teache);
        TextView tvTobeAdmin = CommonViewHolder.get(item, R.id.item_activity_fans_tobe_teache);
        TextView tvDel = CommonViewHolder.get(item, R.id.item_activity_fans_tobe_de);
        ImageView tvFollow = CommonViewHolder.get(item, R.id.item_activity_fans_follo);
        ImageView tvMore = CommonViewHolder.get(item, R.id.item_activity_fans_mor);
        RoundedImageView ivAvator = CommonViewHolder.get(item, R.id.item_activity_fans_avato);

        try {
            // Forces each row to 63dp high, converted to pixels for the current screen density,
            // replacing whatever layout params the row had.
            rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityTool.dp2px(context, 63.0F)));


            final CircleUser person = (CircleUser) o;
            tvName.setText(person.getNickname());

            ImageLoadUtils imageLoadUtils = new ImageLoadUtils(context);
            imageLoadUtils.showImageWithoutTag(person.getHeadimgurl(), ivAvator, R.mipmap.touxiang);

            // A member flagged as teacher gets the teacher badge even if also flagged as leader.
            // Only non-teachers are checked for leader, and everyone else is shown as a parent.
            if (person.getIs_teacher() == 1) {
                tvUserType.setText("教师");
                tvUserType.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.blue_bg_radius_13));
            } else if (person.getIs_leader() == 1){
                tvUserType.setText("园长");
                tvUserType.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.red_bg_radius_13));
            } else {
                tvUserType.setText("家长");
                tvUserType.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.yellow_bg_radius_13));
            }

            // is_me of 0 marks another user; on the viewer's own row every action, including the
            // more button, stays hidden.
            if (person.getIs_me() == 0) {
                tvMore.setVisibility(View.VISIBLE);
                if (showIndex == position && isShow) {
                    tvFollow.setVisibility(View.VISIBLE);
                } else {
                    tvFollow.setVisibility(View.GONE);
                }

                // The follow icon is chosen even while the button is hidden, so it is already
                // correct when the row opens.
                if (person.getIs_follow() == 1) {
                    tvFollow.setImageResource(R.mipmap.followed);
                } else {
                    tvFollow.setImageResource(R.mipmap.follow);
                }

                int role = CacheSp.getInt(context, "role");
                // Role 1 can delete and toggle teacher status for any other member on the open
                // row; the toggle label follows the member's current is_teacher.
                if (role == 1) {

                    if (showIndex == position && isShow) {
                        tvDel.setVisibility(View.VISIBLE);
                        tvTobeAdmin.setVisibility(View.VISIBLE);
                    } else {
                        tvDel.setVisibility(View.GONE);
                        tvTobeAdmin.setVisibility(View.GONE);
                    }

                    if (person.getIs_teacher() == 1) {
                        tvTobeAdmin.setText("取消教师");
                    } else {
                        tvTobeAdmin.setText("设为教师");
                    }
                } else {
                    tvTobeAdmin.setVisibility(View.GONE);

                    // A teacher of this group may delete other members except leaders, and only on
                    // the open row; other viewers get no delete.
                    if (iAmATeacher) {
                        if (person.getIs_leader() == 0 && showIndex == position && isShow) {
                            tvDel.setVisibility(View.VISIBLE);
                        } else {
                            tvDel.setVisibility(View.GONE);
                        }
                    } else {
                        tvDel.setVisibility(View.GONE);
                    }
                }
            } else {
                tvMore.setVisibility(View.GONE);
                tvFollow.setVisibility(View.GONE);
                tvDel.setVisibility(View.GONE);
                tvTobeAdmin.setVisibility(View.GONE);
            }

            tvFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // listener must be non-null here. Following leaves the menu open and does not
                    // rebind, so the new follow state shows only after the list is refreshed.
                    listener.onFollow(position);
                }
            });

            tvTobeAdmin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onToBeTeacher(position);

                    isShow = false;
                    update();
                }
            });

            tvMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same toggle as in the group list: tapping the open row's more button closes
                    // it, while tapping another row opens that one and closes the old one.
                    if (showIndex == position) {
                        isShow = isShow ? false : true;
                    } else {
                        isShow = true;
                        showIndex = position;
                    }

                    update();
                }
            });

            tvDel.setOnClickListener(new  View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonAlertDialog dialog = new CommonAlertDialog(context, String.format("确定删除用户“%s ”吗？", person.getNickname()), "删除", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // onDelete fires only from the dialog's confirm button, while the menu
                            // is closed as soon as the dialog is shown.
                            listener.onDelete(position);
                        }
                    });
                    dialog.show();

                    isShow = false;
                    update();
                }
            });

            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent(context, PersonActivity.class);
                    // Opens the member's profile by user id; a row tap leaves the menu state
                    // untouched.
                    it.putExtra("userId", person.getUser_id());
                    context.startActivity(it);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void update() {
        notifyDataSetChanged();
    }
}
