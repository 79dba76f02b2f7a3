/*
 * Custom layout that shows a grid of chosen images backed by the shared static
 * GlobalParams.imgChooseList, with an add cell at the end. Creating it clears that list, sets the
 * global maximum to 9 and reads optional delete-icon sizes from XML attributes. Tapping the add
 * cell opens GetImgFragment, whose camera and album callbacks append images only if the total
 * stays within the maximum; tapping an image opens ImagePagerActivity over all chosen images at
 * that position. Each tap first posts an EventBus event.
 */
package com.example.lx.commlib.view.imgchoose;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.example.lx.commlib.GlobalParams;
import com.example.lx.commlib.R;
import com.example.lx.commlib.common.GetImgFragment;
import com.example.lx.commlib.utils.EventBusObject;
import com.example.lx.commlib.view.NoScrollGridView;
import com.example.lx.commlib.view.ninegrid.ImagePagerActivity;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ImgChooseGridView extends LinearLayout {

    ImgChooseGridViewAdapter adapter;
    NoScrollGridView gridView;


    //删除图标默认宽高，25dp换算成px
    private final float default_imgview_delete_width = dp2px(25);
    /**
     * Both defaults are 25dp in pixels, cut to a whole number by dp2px; they apply when the
     * attributes are absent.
     */
    private final float default_imgview_delete_height = dp2px(25);


    public ImgChooseGridView(Context context){
        this(context,null);
    }

    public ImgChooseGridView(Context context, AttributeSet attrs){
        super(context,attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.gridview_choose_img,this,true);
        //图片自定义参数
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ImgChooseGridView);
        // getDimension returns pixels, so values given in dp or sp arrive already converted.
        float imgViewDeleteWidth = typedArray.getDimension(R.styleable.ImgChooseGridView_imgViewDelete_width,default_imgview_delete_width);
        float imgViewDeleteHeight = typedArray.getDimension(R.styleable.ImgChooseGridView_imgViewDelete_height, default_imgview_delete_height);
        // The TypedArray is recycled right after reading so it goes back to the shared pool.
        typedArray.recycle();


        // Clears the shared static list and limit, so creating this view drops any selection or
        // single-image limit left from an earlier screen.
        GlobalParams.imgChooseList.clear();
        GlobalParams.MAX_IMAGE_SIZE = 9;

        gridView = (NoScrollGridView) findViewById(R.id.gridView);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));//点击gridView中途 item的黑色背景消失
        adapter = new ImgChooseGridViewAdapter(getContext());
        gridView.setAdapter(adapter);
        adapter.setDimension_ImgViewDelete((int)imgViewDeleteWidth, (int) imgViewDeleteHeight);
        // The adapter holds this same static list object, so additions here and deletions inside
        // the adapter both act on GlobalParams.imgChooseList.
        adapter.setDataList(GlobalParams.imgChooseList);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Posted on every tap, before the choice between adding and viewing.
                EventBus.getDefault().post(new EventBusObject(5));
                // A position equal to the list size is the add cell; for example, with 3 images
                // the add cell is at position 3. When the list is full the adapter shows no add
                // cell, so this branch is not reached.
                if (position == GlobalParams.imgChooseList.size()) {
                    //添加图片
                    GetImgFragment.show((Activity) getContext(),false,new GetImgFragment.GetImgListener() {
                        //拍照
                        @Override
                        public void onModifyAvatar(File imgFile) {
                            // A photo is added only while one more fits; for example, 8 of 9
                            // allows it, and at 9 of 9 it is dropped without notice.
                            if (GlobalParams.imgChooseList.size() + 1 <= GlobalParams.MAX_IMAGE_SIZE) {
                                GlobalParams.imgChooseList.add(new ImgEntity(imgFile.getPath()));
                                adapter.setDataList(GlobalParams.imgChooseList);
                            }
                        }
                        //相册选择
                        @Override
                        public void onReleaseImgSet(List<ImgEntity> imgEntityList) {
                            // An album batch is all-or-nothing: 7 chosen plus 3 returned exceeds
                            // 9, so none of the 3 is added.
                            if (GlobalParams.imgChooseList.size() + imgEntityList.size() <= GlobalParams.MAX_IMAGE_SIZE) {
                                GlobalParams.imgChooseList.addAll(imgEntityList);
                                adapter.setDataList(GlobalParams.imgChooseList);
                            }
                        }
                    });
                } else {//浏览大图
                    Intent intent = new Intent(getContext(), ImagePagerActivity.class);
                    // Every image becomes a file URI so the pager can move through the whole set,
                    // starting at the tapped one.
                    String[] photos = new String[GlobalParams.imgChooseList.size()];
                    for (int i = 0; i < GlobalParams.imgChooseList.size(); i++) {
                        photos[i] = "file://"+GlobalParams.imgChooseList.get(i).sourcePath;
                    }
                    intent.putExtra(GlobalParams.IntentExtra.EXTRA_IMAGE_LIST, photos);
                    intent.putExtra(GlobalParams.IntentExtra.EXTRA_CURRENT_IMG_POSITION,position);
                    getContext().startActivity(intent);
                }
            }
        });
    }


    public float dp2px(float dp){
        // The int cast rounds toward zero before the value widens back to float; sp2px does the
        // same with scaled pixels.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dp,getResources().getDisplayMetrics());
    }

    public float sp2px(float sp){
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,sp,getResources().getDisplayMetrics());
    }
}
