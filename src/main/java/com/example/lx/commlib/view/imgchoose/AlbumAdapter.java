/*
 * List adapter that draws one row per album. Each row has a cover loaded with Glide from the first
 * image's source path, the album name, its total image count and, when nonzero, how many of its
 * images are selected. The owner replaces the whole list through setList, which also refreshes the
 * view, and rows are recycled through a holder stored in the view's tag.
 */
package com.example.lx.commlib.view.imgchoose;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.lx.commlib.R;

import java.util.ArrayList;
import java.util.List;

//相册列表适配器
public class AlbumAdapter extends BaseAdapter{
    private int clickItemPositon = -1;
    private Context context;
    private List<AlbumEntity> list = new ArrayList<>();
    public AlbumAdapter(Context context){
        this.context = context;
    }

    /**
     * Keeps the passed list by reference, so later edits to that list appear after the next
     * refresh.
     */
    public void setList(List<AlbumEntity> list){
        this.list = list;
        notifyDataSetChanged();
    }

    public void setClickItemPositon(int clickItemPositon){
        this.clickItemPositon = clickItemPositon;
    }

    @Override
    public int getCount() {
        return list.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder ;
        // Only a fresh row inflates and looks up its child views; a recycled row reuses the holder
        // in its tag, so every field is set again below to avoid showing a previous album's data.
        if(convertView == null){
            convertView = View.inflate(context, R.layout.item_album_list,null);
            holder = new ViewHolder();
            holder.iv_album_img =  ((ImageView)convertView.findViewById(R.id.iv_album_img));
            holder.tv_album_title = ((TextView)convertView.findViewById(R.id.tv_album_title));
            holder.tv_album_img_count = ((TextView)convertView.findViewById(R.id.tv_album_img_count));
            holder.tv_album_img_count_selected = ((TextView)convertView.findViewById(R.id.tv_album_img_count_selected));
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        AlbumEntity entity = list.get(position);
        // An album with a null or empty image list clears the cover, because a recycled row may
        // still hold another album's image.
        if(entity.imageList==null || entity.imageList.size()<=0){
            holder.iv_album_img.setImageBitmap(null);
        }else{
            //显示第一张图片
            String thumbnailPath = entity.imageList.get(0).thumbnailPath;
            String sourcePath = entity.imageList.get(0).sourcePath;
            String imgFilePath = "";
            // The source path is used only when it is non-null and non-empty.
            if(sourcePath!=null && !sourcePath.isEmpty()){
               imgFilePath = sourcePath;
            }
            // thumbnail(0.1f) first shows a copy at a tenth of the size while the full cover
            // loads; placeholder and error both use the empty-photo drawable.
            Glide.with(context).load(imgFilePath)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)//原始图和转换后的图都缓存
                    .centerCrop()
                    .placeholder(R.drawable.empty_photo).error(R.drawable.empty_photo)
                    .thumbnail(0.1f)
                    .into(holder.iv_album_img);
        }

        holder.tv_album_title.setText(entity.bucketName);
        holder.tv_album_img_count.setText("共"+entity.count+"张");
        // A zero count shows an empty label; for example, countSelected 3 shows the selected text
        // with 3, and 0 shows nothing.
        if(entity.countSelected==0){
            holder.tv_album_img_count_selected.setText("");
        }else{
            holder.tv_album_img_count_selected.setText("已选"+entity.countSelected+"张");
        }

        return convertView;
    }

    private class ViewHolder{
        private ImageView iv_album_img;
        private TextView  tv_album_title;
        private TextView  tv_album_img_count;
        private TextView tv_album_img_count_selected;
    }
}
