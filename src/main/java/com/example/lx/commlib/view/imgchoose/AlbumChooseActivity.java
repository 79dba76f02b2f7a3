/*
 * Album picker screen that lists image albums and, on a tap, opens ImgChooseActivity for that
 * album, passing the album name, the remaining image allowance and the images chosen so far. Each
 * return replaces the running selection with the child's list and updates the done counter and the
 * tapped album's selected count. If the child reports that choosing is finished, its result is
 * forwarded unchanged and this screen closes. The done button returns the current selection, and
 * on destroy every image entity in the album list is marked unselected.
 */
package com.example.lx.commlib.view.imgchoose;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.lx.commlib.GlobalParams;
import com.example.lx.commlib.R;
import com.example.lx.commlib.base.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

//相册选择图片Activity
public class AlbumChooseActivity extends BaseActivity {
    private List<AlbumEntity> list = new ArrayList<>();

    private ListView listView;
    private AlbumAdapter adapter;
    private ImgFetcher imgFetcher;

    private int availableSize;//剩余能添加的图片张数
    private int preChosenSize;//用来记录上一次选择的图片张数
    List<ImgEntity> chooseImgList = new ArrayList<>();//选中的图片集合
    private int clickItemPosition = -1;//点击的Item位置

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_choose);
        setTopBarTitle("相册");
        setStatusBar(this);
        // When the extra is absent, availableSize stays at its field default of 0.
        if(getIntent().hasExtra(GlobalParams.IntentExtra.EXTRA_CAN_ADD_IMAGE_SIZE)){
            availableSize = getIntent().getIntExtra(GlobalParams.IntentExtra.EXTRA_CAN_ADD_IMAGE_SIZE,GlobalParams.MAX_IMAGE_SIZE);
        }
        imgFetcher = ImgFetcher.getInstance(getApplicationContext());
        //获取相册列表
        list = imgFetcher.getImagesBucketList(false);
        listView = (ListView) findViewById(R.id.listView);
        adapter = new AlbumAdapter(this);
        listView.setAdapter(adapter);

        adapter.setList(list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clickItemPosition = position;//保存当前点击位置
                // This count is compared after the child returns, so the counter and row are
                // updated only when the count changed.
                preChosenSize = chooseImgList.size();//保存下当前选中的图片张数
                Intent intent = new Intent();
                intent.setClass(AlbumChooseActivity.this,ImgChooseActivity.class);
                intent.putExtra(GlobalParams.IntentExtra.EXTRA_ALBUM_NAME, list.get(position).bucketName);
                intent.putExtra(GlobalParams.IntentExtra.EXTRA_CAN_ADD_IMAGE_SIZE,availableSize);//剩余添加图片个数
                intent.putExtra(GlobalParams.IntentExtra.EXTRA_IMAGE_LIST_CHOOSED, (Serializable) chooseImgList);
                startActivityForResult(intent, GlobalParams.ActivityResultCode.GET_IMG_FROM_ALBUM);
            }
        });
        //右边按钮
        getTopCtrlBar().getTv_rText().setBackgroundColor(getResources().getColor(R.color.colGreen)); //按钮底色
        getTopCtrlBar().getTv_rText().setTextColor(getResources().getColor(R.color.colWhite));//按钮字体色
        // The counter reads chosen/allowance, for example 0/9 at start when nine images may be
        // added.
        setTopBarRightText("完成:"+0+"/"+availableSize);
        SetTopBarRightClick(new ITopBarRightClick() {
            @Override
            public void onClick() {
                // Returns the running selection without the finished flag that the child adds.
                Intent intent = new Intent();
                intent.putExtra(GlobalParams.IntentExtra.EXTRA_IMAGE_LIST_CHOOSED, (Serializable) chooseImgList);
                setResult(GlobalParams.ActivityResultCode.GET_IMG_FROM_ALBUM, intent);
                finish();
            }
        });
    }

    //返回按钮
    @Override
    public void onBackPressed() {
        // Back still reports GET_IMG_FROM_ALBUM, but with no data intent, so the caller receives
        // no image list.
        setResult(GlobalParams.ActivityResultCode.GET_IMG_FROM_ALBUM);
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked; any result with this result code is handled as coming
        // from ImgChooseActivity.
        if (resultCode == GlobalParams.ActivityResultCode.GET_IMG_FROM_ALBUM ) {
            if(data.hasExtra(GlobalParams.IntentExtra.EXTRA_IMAGE_CHOOSE_FINISHED)){//子页面已完成选择，直接把结果传回上层并关闭
                setResult(GlobalParams.ActivityResultCode.GET_IMG_FROM_ALBUM, data);
                finish();
            }else{
                chooseImgList = (List<ImgEntity>) data.getSerializableExtra(GlobalParams.IntentExtra.EXTRA_IMAGE_LIST_CHOOSED);//ImgChooseActivity返回的数据
                // When the size changed, for example from 2 before to 3 after, the button shows
                // 3/allowance and the tapped row takes the child's count for that album.
                if(preChosenSize != chooseImgList.size()){
                    setTopBarRightText("完成:"+chooseImgList.size()+"/"+availableSize);
                    //保存当前Item选中的图片张数
                    list.get(clickItemPosition).countSelected = data.getIntExtra(GlobalParams.IntentExtra.EXTRA_ALBUM_IMAGE_SIZE_SELECTED,0);
                    // setList with the same list still calls notifyDataSetChanged, so the row
                    // redraws with its new count.
                    adapter.setList(list);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //将所有相册及其下面的图片均置为未选中状态
    public void resetAlbumList(){
        for(AlbumEntity albumEntity:list){
            List<ImgEntity> imgEntityList = albumEntity.imageList;
            if(imgEntityList != null && imgEntityList.size() > 0){
                for(ImgEntity entity:imgEntityList){
                    entity.setSelected(false);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        //销毁该页面时将已选中的图片变为未选中
        resetAlbumList();
        super.onDestroy();
    }
}
