/*
 * Adapter for a grid of device photos, where each cell shows the image and a check mark. getView
 * binds an ImgEntity to a new or recycled cell, loads the picture with Glide and sets two click
 * handlers. Those handlers report the cell's position to the ImgItemClickListener, which is the
 * hosting Context when that Context implements it. The adapter only reads entity.selected and
 * never writes it.
 */
package com.example.lx.commlib.view.imgchoose;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.lx.commlib.R;

import java.util.ArrayList;
import java.util.List;

//相册图片选择GridView适配器
public class ImgChooseAdapter extends BaseAdapter {

    /**
     * 图片点击和选中的回调
     */
    public interface ImgItemClickListener {
        //点击图片
        void onImgClick(int position);

        //点击选中标记, checked 为点击之前的选中状态
        void onImgCheck(int position, boolean checked);
    }

    private Context context;
    private List<ImgEntity> list = new ArrayList<>();
    private ImgItemClickListener listener;

    /**
     * The listener is the context itself when it implements ImgItemClickListener.
     */
    public ImgChooseAdapter(Context context) {
        this.context = context;
        if (context instanceof ImgItemClickListener) {
            // Any other context leaves listener null, so taps on images and check marks do
            // nothing.
            listener = (ImgItemClickListener) context;
        }
    }

    /**
     * Keeps the caller's list object itself, not a copy.
     */
    public void setList(List<ImgEntity> list) {
        // This does not refresh the grid, so call notifyDataSetChanged after it.
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_img_choose, null);
            holder = new ViewHolder();
            holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img_choose);
            holder.iv_check = (ImageView) convertView.findViewById(R.id.iv_img_choose_check);
            // The holder is kept in the cell's tag, so a recycled cell skips findViewById.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ImgEntity entity = list.get(position);
        // Glide cancels any earlier request on the same ImageView, so a recycled cell does not
        // later show the photo of the row it held before.
        Glide.with(context).load(entity.sourcePath)
                .diskCacheStrategy(DiskCacheStrategy.ALL)//原始图和转换后的图都缓存
                .centerCrop()
                .placeholder(R.drawable.empty_photo).error(R.drawable.empty_photo)
                .into(holder.iv_img);
        // Set on every bind, because a recycled cell still shows the check mark of its previous
        // row.
        holder.iv_check.setImageResource(entity.selected ? R.mipmap.album_checked : R.mipmap.album_no_check);
        // Click handlers are replaced on each bind, so position and entity always refer to the row
        // the cell now shows.
        holder.iv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onImgClick(position);
                }
            }
        });
        holder.iv_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state before this tap; the listener flips it and refreshes the grid.
                if (listener != null) {
                    listener.onImgCheck(position, entity.selected);
                }
            }
        });
        return convertView;
    }

    private class ViewHolder {
        private ImageView iv_img;
        private ImageView iv_check;
    }
}
