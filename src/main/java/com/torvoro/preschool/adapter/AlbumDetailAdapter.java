/*
 * Fills a grid of photos. A path that contains http is loaded through the round image loader, and
 * any other path is shown as a local file URI. In check mode, set through Edit, each cell shows a
 * tick icon that reflects the photo's selected flag. Tapping the icon flips that flag on the
 * Photos object and swaps the icon at once, so the selection lives in the Photos objects where the
 * caller can read it.
 */
package com.torvoro.preschool.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.example.lx.commlib.common.CommonAdapter;
import com.example.lx.commlib.common.CommonViewHolder;
import com.example.lx.commlib.utils.imageloader.RoundImageLoadUtils;
import com.torvoro.preschool.R;
import com.torvoro.preschool.entity.Photos;

import java.io.File;
import java.util.List;

public class AlbumDetailAdapter extends CommonAdapter{

    private Context context;
    /**
     * When true, every cell shows its selection icon; when false, the icons are hidden.
     */
    private boolean isCheck = false;
    private List<Photos> data;

    public AlbumDetailAdapter(Context context, List datas, int layoutId) {
        super(context, datas, layoutId);
        this.context = context;
        data = (List<Photos>) datas;
    }

    /**
     * Redraws all cells so the selection icons show or hide at once.
     */
    public void Edit(Boolean isCheck){
        this.isCheck = isCheck;
        notifyDataSetChanged();
    }

    public void setDatas(List datas) {
        super.setDatas(datas);
    }

    @Override
    protected void convertView(View item, Object o, int position) {
        ImageView imageView = CommonViewHolder.get(item,R.id.item_paints_detail_activity_photo);
        final ImageView ivSelete = CommonViewHolder.get(item,R.id.item_paints_activity_photo_delete);
        try {
            final Photos photos = (Photos) o;
            // A path such as a camera file path has no http in it, so it is read straight from
            // disk instead of through the loader.
            if (photos.getImgurl().contains("http")) {
                RoundImageLoadUtils loadUtils = new RoundImageLoadUtils(context);
                loadUtils.showImage(photos.getImgurl(), imageView,R.drawable.ic_loading);
            } else {
                Uri uri = Uri.fromFile(new File(photos.getImgurl()));
                imageView.setImageURI(uri);
            }
            if (isCheck){
                ivSelete.setVisibility(View.VISIBLE);
                // The icon is set from the flag on each bind, so a recycled cell shows this
                // photo's state and not the one from its previous use.
                ivSelete.setImageResource(photos.isSelected() ? R.mipmap.album_checked : R.mipmap.album_no_check);
            }else {
                ivSelete.setVisibility(View.GONE);
            }
            ivSelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only this icon is updated and notifyDataSetChanged is not called, so the
                    // toggle redraws just this one cell.
                    if (photos.isSelected()){
                        photos.setSelected(false);
                        ivSelete.setImageResource(R.mipmap.album_no_check);
                    }else{
                        photos.setSelected(true);
                        ivSelete.setImageResource(R.mipmap.album_checked);
                    }
                }
            });
        } catch (Exception e) {
            // Errors such as a null image path are only logged, and the cell keeps whatever it
            // showed before.
            e.printStackTrace();
        }
    }
}
