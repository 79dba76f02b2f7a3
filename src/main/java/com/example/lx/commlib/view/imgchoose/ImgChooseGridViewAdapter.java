/*
 * Adapter for the chosen-image grid. Each chosen image gets a cell with a picture loaded by Glide
 * and a delete button, and one extra add cell follows unless the list already holds MAX_IMAGE_SIZE
 * images. Deleting removes the image from the list the adapter was given and refreshes the grid.
 */
package com.example.lx.commlib.view.imgchoose;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.lx.commlib.GlobalParams;
import com.example.lx.commlib.R;

import java.util.ArrayList;
import java.util.List;

//图片选择GridView适配器
public class ImgChooseGridViewAdapter extends BaseAdapter {

    private List<ImgEntity> list = new ArrayList<>();
    private Context context;

    private int imgViewDelete_width;
    private int imgViewDelete_height;

    public ImgChooseGridViewAdapter(Context context){
        this.context = context;
    }

    public void setDataList(List<ImgEntity> list){
        // The list is kept by reference, so deletions below change the caller's list too.
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Sizes are in pixels and are applied in every getView, so they take effect on the next
     * redraw.
     */
    public void setDimension_ImgViewDelete(int imgViewDelete_width,int imgViewDelete_height){
        this.imgViewDelete_width = imgViewDelete_width;
        this.imgViewDelete_height = imgViewDelete_height;
    }

    @Override
    public int getCount() {
        // A null list shows only the add cell.
        if(list == null){
            return 1;
        }else{
            // With a maximum of 9, size 9 gives 9 cells and no add cell, while size 4 gives 5
            // cells, the last being the add cell.
            return list.size() == GlobalParams.MAX_IMAGE_SIZE ? GlobalParams.MAX_IMAGE_SIZE : (list.size()+1);
        }
    }

    @Override
    public Object getItem(int position) {
        if(list != null && list.size() == GlobalParams.MAX_IMAGE_SIZE){
            return list.get(position);
        }else if(list != null && position < list.size()){
            return list.get(position);
        }
        // The add cell position, for example 4 when 4 images are held, has no item and returns
        // null.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each call inflates a new view and does not reuse convertView, so there is no recycled
        // state to reset.
        View view = View.inflate(context,R.layout.item_choose_gridview,null);
        ImageView iv_img = (ImageView) view.findViewById(R.id.iv_img);
        RelativeLayout layout_img_delete = (RelativeLayout) view.findViewById(R.id.layout_img_delete);
        ImageView iv_img_delete = (ImageView) view.findViewById(R.id.iv_img_delete);
        //图片删除点图标设置
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_img_delete.getLayoutParams();
        params.width = imgViewDelete_width;
        params.height = imgViewDelete_height;
        iv_img_delete.setLayoutParams(params);
        //根据position判断，最后一项为添加图片按钮，其他的则显示已经选中的图片
        if(isShowAddItem(position)){//+号添加
            iv_img.setBackgroundResource(R.drawable.ic_img_add);
            layout_img_delete.setVisibility(View.GONE);//+号图标不能删除，所以不显示删除小点点
        }else{
            layout_img_delete.setVisibility(View.VISIBLE);
            String imgFilePath = list.get(position).sourcePath;
            Glide.with(context).load(imgFilePath)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)//原始图和转换后的图都缓存
                    .centerCrop()
                    .placeholder(R.drawable.empty_photo).error(R.drawable.empty_photo)
                    .into(iv_img);
            layout_img_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the one captured when the cell was bound; the refresh rebinds
                    // the visible cells, so later deletes use the new positions.
                    list.remove(position);
                    notifyDataSetChanged();
                }
            });
        }
        return view;
    }

    //判断是否显示+号按钮
    private boolean isShowAddItem(int position){
        // The add cell is the one at index list size, for example 3 with three images; a full list
        // never reaches that index because getCount stops at the maximum.
        if(position == (list == null ? 0:list.size())){
            return true;
        }
        return false;
    }
}
