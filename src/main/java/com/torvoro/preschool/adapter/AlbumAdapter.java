/*
 * Fills an album grid where each album gets one cell showing its first photo as a cover, its name
 * and its photo count. One extra cell at the end shows an add-photo image. setEdit switches edit
 * mode, which shows a delete icon on album cells only. Tapping that icon opens a confirmation
 * dialog and then passes the cell position to the DeleteAlbunListener, which is left to remove the
 * album and refresh the grid. The list is kept by reference, so the caller's changes to it appear
 * on the next redraw.
 */
package com.torvoro.preschool.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lx.commlib.utils.imageloader.RoundImageLoadUtils;
import com.torvoro.preschool.R;
import com.torvoro.preschool.entity.AlbumData;
import com.torvoro.preschool.interfaces.DeleteAlbunListener;

import java.util.List;

/**
 * 相册的PhotoGridView的Adapter
 *
 */
public class AlbumAdapter extends BaseAdapter {

    private Context context;
    private List<AlbumData> data;
    private DeleteAlbunListener listener;
    /**
     * Decides whether album cells show their delete icon; it starts false, so the grid opens in
     * view mode.
     */
    private boolean isEdit = false;

    public AlbumAdapter(Context context, List datas,DeleteAlbunListener listener) {
        this.context = context;
        this.data = datas;
        this.listener = listener;
    }

    public boolean isEdit() {
        return isEdit;
    }

    /**
     * Redraws every visible cell at once, so delete icons appear or vanish without the caller
     * asking for a refresh.
     */
    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
        notifyDataSetChanged();
    }

    public List<AlbumData> getData() {
        return data;
    }

    /**
     * Swaps the backing list without a redraw; the grid shows the new list only after
     * notifyDataSetChanged is called.
     */
    public void setData(List<AlbumData> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        // The extra one keeps the last cell for the add button; for example, 3 albums give 4 cells
        // at positions 0 to 3, and an empty list still gives the single add cell.
        return data.size()+1;
    }

    @Override
    public Object getItem(int position) {
        // Only positions below data.size() map to an album; the add cell at position data.size()
        // has no entry in the list.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new cell stores its child views in a ViewHolder tag, so a recycled cell can skip the
        // findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_album_activity_gridview, null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.item_paints_activity_photo);
            holder.ivDelete = (ImageView) convertView.findViewById(R.id.item_paints_activity_photo_delete_a);
            holder.textView = (TextView) convertView.findViewById(R.id.item_paints_activity_photo_name);
            holder.tvPhotoNum = (TextView) convertView.findViewById(R.id.item_paints_activity_photo_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        try {
            RoundImageLoadUtils loadUtils = new RoundImageLoadUtils(context);
            // Position data.size() is the trailing add cell; its name and count are cleared
            // because a recycled view may still hold an album's text.
            if (position == data.size()){
                loadUtils.showImageWithoutTag("", holder.imageView, R.mipmap.photos_add);
                holder.textView.setText("");
                holder.tvPhotoNum.setText("");
            }else {
                AlbumData albumData = data.get(position);
                // A null or empty photo list loads an empty url, so the loading placeholder shows
                // and the count reads zero.
                if (albumData.getPhotos() != null && albumData.getPhotos().size() > 0) {
                    loadUtils.showImageWithoutTag(albumData.getPhotos().get(0).getImgurl(), holder.imageView, R.drawable.ic_loading);
                    holder.tvPhotoNum.setText(albumData.getPhotos().size() + "张");
                } else {
                    loadUtils.showImageWithoutTag("", holder.imageView, R.drawable.ic_loading);
                    holder.tvPhotoNum.setText("0张");
                }
                holder.textView.setText(albumData.getName());
            }
            // The icon is set to GONE in every other case so that a recycled cell never keeps a
            // delete icon it no longer needs.
            if ((isEdit)&&(position!=data.size())){
                holder.ivDelete.setVisibility(View.VISIBLE);
            }else {
                holder.ivDelete.setVisibility(View.GONE);
            }
            // The listener is replaced on every bind, so a recycled cell deletes by its current
            // position and not by the one it had before.
            holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(context).setTitle("删除相册").setMessage("确定删除吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                           // For album cells the grid position equals the album's index in data,
                           // so the listener can use it directly as a list index.
                           listener.onDeleteAlbum(position);
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).create().show();
                }
            });

        } catch (Exception e) {
            // Any failure during binding is only logged, and the cell is still returned, possibly
            // only partly filled.
            e.printStackTrace();
        }
        return convertView;
    }

    class ViewHolder {
        ImageView imageView,ivDelete;
        TextView textView;
        TextView tvPhotoNum;
    }
}
