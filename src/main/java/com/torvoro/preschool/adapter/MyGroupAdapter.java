/*
 * Binds each group row of a list: avatar, name and code, plus per-row actions. Which actions show
 * depends on the cached role and on whether the cached user id is among the group's teacher ids.
 * One shared pair of fields, showIndex and isShow, records which single row has its action menu
 * open; each click handler changes that pair and calls notifyDataSetChanged so every visible row
 * rebinds. Delete goes back to the owner through the CommonListener, while edit and row taps start
 * activities with the group as an extra.
 */
package com.torvoro.preschool.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lx.commlib.common.CommonAdapter;
import com.example.lx.commlib.common.CommonViewHolder;
import com.example.lx.commlib.utils.CacheSp;
import com.example.lx.commlib.utils.imageloader.ImageLoadUtils;
import com.torvoro.preschool.R;
import com.torvoro.preschool.activity.my.groups.EditGropuInfoActivity;
import com.torvoro.preschool.activity.my.groups.GroupDetailsActivity;
import com.torvoro.preschool.entity.Group;
import com.torvoro.preschool.interfaces.CommonListener;
import com.torvoro.preschool.view.CommonAlertDialog;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class MyGroupAdapter extends CommonAdapter {
    private Activity context;
    private List<Group> lists;
    /**
     * Position of the row whose action menu was last opened, or -1 before any; it only counts as
     * open while isShow is true.
     */
    private int showIndex = -1;
    private boolean isShow = false;
    private boolean isTeacher = false;

    /**
     * Receives the delete request; when it is null, a confirmed delete does nothing.
     */
    CommonListener listener;

    public MyGroupAdapter(Activity context, List datas, int layoutId, CommonListener listener) {
        super(context, datas, layoutId);
        this.context = context;
        lists = datas;
        this.listener = listener;
    }

    @Override
    protected void convertView(View item, Object o, final int position) {
        RoundedImageView ivAvator = CommonViewHolder.get(item, R.id.item_my_group_avator);
        TextView tvName = CommonViewHolder.get(item, R.id.item_my_group_name);
        TextView tvGroupId = CommonViewHolder.get(item, R.id.item_my_group_id);
        TextView tvEdit = CommonViewHolder.get(item, R.id.item_my_group_edit);
        TextView tvDel = CommonViewHolder.get(item, R.id.item_my_group_delete);
        ImageView tvMore = CommonViewHolder.get(item, R.id.item_activity_fans_more);
        try {
            // A non-Group item throws here, and the catch below prints the trace, leaving this
            // row's views unbound.
            final Group group = (Group) o;

            ImageLoadUtils imageLoadUtils = new ImageLoadUtils(context);
            imageLoadUtils.showImageWithoutTag(group.getHeader_img(), ivAvator, R.mipmap.group_avator);

            // Sets the teacher flag when the cached "id" appears in this group's teacher list. Each
            // row starts from false, so a flag from an earlier row is not kept.
            isTeacher = false;
            // A null teacher list throws here, so the catch leaves nothing below this point bound
            // for the row.
            if (group.getTeacher_ids().size() > 0) {
                for (String s : group.getTeacher_ids()) {
                    if (s.equals(CacheSp.getString(context, "id"))) {
                        isTeacher = true;
                    }
                }
            } else {
                isTeacher = false;
            }

            // Cached role 1 takes priority over teacher status: such a user gets the more button
            // on every row, edit on the open row, and delete there too unless the group's type is
            // "school".
            if (CacheSp.getInt(context, "role") == 1) {
                tvMore.setVisibility(View.VISIBLE);
                if (showIndex == position && isShow) {
                    tvEdit.setVisibility(View.VISIBLE);
                    if ("school".equals(group.getType())) {
                        tvDel.setVisibility(View.GONE);
                    } else {
                        tvDel.setVisibility(View.VISIBLE);
                    }
                } else {
                    tvEdit.setVisibility(View.GONE);
                    tvDel.setVisibility(View.GONE);
                }
            } else if (isTeacher) {
                tvMore.setVisibility(View.VISIBLE);
                tvDel.setVisibility(View.GONE);
                if (showIndex == position && isShow) {
                    tvEdit.setVisibility(View.VISIBLE);
                } else {
                    tvEdit.setVisibility(View.GONE);
                }
            } else {
                tvMore.setVisibility(View.GONE);
                tvEdit.setVisibility(View.GONE);
                tvDel.setVisibility(View.GONE);
            }

            tvName.setText(group.getName());
            tvGroupId.setText("圈子代码：" + group.getCode());

            tvMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the same row or moves the menu to a new one. Starting from showIndex
                    // -1, tapping row 2 sets showIndex 2 and isShow true, and tapping row 2 again
                    // sets isShow false. Tapping row 5 then sets showIndex 5 and isShow true, so
                    // at most one row shows its buttons.
                    if (showIndex == position) {
                        isShow = isShow ? false : true;
                    } else {
                        isShow = true;
                        showIndex = position;
                    }

                    update();
                }
            });

            tvDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonAlertDialog dialog = new CommonAlertDialog(context, String.format("确定删除圈子“%s”吗？", group.getName()), "删除", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                // The confirmed delete is reported through onFollow with this
                                // row's position; the owner decides what removal means.
                                listener.onFollow(position);
                            }
                        }
                    });
                    dialog.show();

                    // The menu closes as soon as the dialog appears, whether or not the user then
                    // confirms.
                    isShow = false;
                    update();
                }
            });

            tvEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, EditGropuInfoActivity.class);
                    intent.putExtra("group", group);
                    context.startActivity(intent);

                    isShow = false;
                    update();
                }
            });

            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, GroupDetailsActivity.class);

                    intent.putExtra("group", group);
                    context.startActivity(intent);

                    // Closing the menu before leaving keeps it shut when the list is shown again.
                    isShow = false;
                    update();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebinds all visible rows so the new showIndex and isShow take effect everywhere, including
     * closing the menu on a previously open row.
     */
    private void update() {
        notifyDataSetChanged();
    }
}
