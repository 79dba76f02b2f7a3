/*
 * Grid screen for picking images from one album, named by the caller, within an allowance the
 * caller gives. It finds the album by name in the fetched album list, seeds a map of chosen images
 * keyed by image id from the caller's list, and marks this album's images already in that map as
 * selected. Checking or unchecking a cell updates the map, the done counter and this album's own
 * count. Back returns the map's values and the album count, while done returns the values plus a
 * finished flag so the album screen can close too.
 */
package com.example.lx.commlib.view.imgchoose;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.Toast;

import com.example.lx.commlib.GlobalParams;
import com.example.lx.commlib.R;
import com.example.lx.commlib.base.BaseActivity;
import com.example.lx.commlib.view.ninegrid.ImagePagerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//图片选择Activity
public class ImgChooseActivity extends BaseActivity implements ImgChooseAdapter.ImgItemClickListener{

    private List<ImgEntity> list = new ArrayList<>();
    private GridView gridView;
    private ImgChooseAdapter adapter;
    private ImgFetcher imgFetcher;

    private int availableSize;//可添加的图片张数,从AlbumChooseActivity获取过来
    /**
     * Keyed by imageId, so an image appears at most once; images chosen from other albums stay
     * here as well, so its size is the total across all albums.
     */
    private HashMap<String,ImgEntity> selectedImgMap = new HashMap<>();//保存所选中的图片,其大小即为选中的图片数量
    /**
     * Counts only images of the current album, unlike the map, which spans all albums.
     */
    private int countSlelectedOfThisAlume = 0;//保存相册选中的图片数量

    private List<AlbumEntity> albunList = new ArrayList<>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_img_choose);
        setStatusBar(this);
        //获取相册名
        if(getIntent().hasExtra(GlobalParams.IntentExtra.EXTRA_ALBUM_NAME)){
            String albumName = getIntent().getStringExtra(GlobalParams.IntentExtra.EXTRA_ALBUM_NAME);
            setTopBarTitle(albumName);
            imgFetcher = ImgFetcher.getInstance(getApplicationContext());
            albunList = imgFetcher.getImagesBucketList(false);
            //相册名相同，获取该相册下的所有图片，存到List集合中
            for(AlbumEntity albumEntity:albunList){
                // When no album matches, list keeps its empty initial value; when several albums
                // share a name, the last one wins.
                if(albumEntity.bucketName.equals(albumName)){
                    list = albumEntity.imageList;
                }
            }
        }
        //获取可添加图片总数
        if(getIntent().hasExtra(GlobalParams.IntentExtra.EXTRA_CAN_ADD_IMAGE_SIZE)){
            availableSize = getIntent().getIntExtra(GlobalParams.IntentExtra.EXTRA_CAN_ADD_IMAGE_SIZE,GlobalParams.MAX_IMAGE_SIZE);//图片允许添加的数量
        }
        //获取当前已选中图片集合
        if(getIntent().hasExtra(GlobalParams.IntentExtra.EXTRA_IMAGE_LIST_CHOOSED)){
            // Seeding the map before marking cells lets the album count include images chosen on
            // an earlier visit; for example, 2 of this album's images passed in give
            // countSlelectedOfThisAlume 2 at start.
            List<ImgEntity> choosedImgList = (List<ImgEntity>) getIntent().getSerializableExtra(GlobalParams.IntentExtra.EXTRA_IMAGE_LIST_CHOOSED);
            //1、先将chooseImgList集合数据存到selectedImgMap,主要是为了获取已选中的图片ID
            for(int i=0;i<choosedImgList.size();i++){
                ImgEntity entity = choosedImgList.get(i);
                selectedImgMap.put(entity.imageId,entity);
            }
            //2、如果当前相册下list的图片ID在selectedImgMap中存在，就说明该图片已被选中过
            for(int i=0;i<list.size();i++){
                //条件成立，就说明list中的当前图片在选中图片集合中存在；所以list中选中图片的数量就要+1;
                if(selectedImgMap.containsKey(list.get(i).imageId)){
                    list.get(i).selected = true;
                    countSlelectedOfThisAlume++;
                }

            }
        }

        // initView depends on list and the map filled above, since it binds list to the grid and
        // shows the map size in the counter.
        initView();
        initListener();
    }

    public void initView(){
        //右边按钮
        getTopCtrlBar().getTv_rText().setBackgroundColor(getResources().getColor(R.color.colGreen)); //按钮底色
        getTopCtrlBar().getTv_rText().setTextColor(getResources().getColor(R.color.colWhite));//按钮字体色
        setTopBarRightText("完成:" + selectedImgMap.size() + "/" + availableSize);
        gridView = (GridView) findViewById(R.id.gridView);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));//点击gridView中途 item的黑色背景消失
        adapter = new ImgChooseAdapter(this);
        gridView.setAdapter(adapter);
        adapter.setList(list);
    }

    //返回点击事件
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // The map's values are copied into an ArrayList so they can travel as a Serializable
        // extra; their order follows the hash map, not the order of selection.
        intent.putExtra(GlobalParams.IntentExtra.EXTRA_IMAGE_LIST_CHOOSED, new ArrayList(selectedImgMap.values()));
        intent.putExtra(GlobalParams.IntentExtra.EXTRA_ALBUM_IMAGE_SIZE_SELECTED,countSlelectedOfThisAlume);
        setResult(GlobalParams.ActivityResultCode.GET_IMG_FROM_ALBUM, intent);
        super.onBackPressed();
    }

    private void initListener(){
        //点击完成
        SetTopBarRightClick(new ITopBarRightClick() {
            @Override
            public void onClick() {
                Intent intent = new Intent();
                //传给上层，表示一个相册选择已经完成，上层可以直接关闭该Activity
                intent.putExtra(GlobalParams.IntentExtra.EXTRA_IMAGE_CHOOSE_FINISHED,true);
                intent.putExtra(GlobalParams.IntentExtra.EXTRA_IMAGE_LIST_CHOOSED, new ArrayList(selectedImgMap.values())); //最后所选的图片链表传给上层
                setResult(GlobalParams.ActivityResultCode.GET_IMG_FROM_ALBUM, intent);
                finish();
            }
        });
    }

    //点击图片
    @Override
    public void onImgClick(int position) {
        Intent intent = new Intent(this,ImagePagerActivity.class);
        String[] photos = new String[1];
        // The pager gets only the tapped image as a file URI, so the start position is 0.
        photos[0] = "file://"+list.get(position).sourcePath;
        intent.putExtra(GlobalParams.IntentExtra.EXTRA_IMAGE_LIST, photos);
        intent.putExtra(GlobalParams.IntentExtra.EXTRA_CURRENT_IMG_POSITION, 0);
        startActivity(intent);
    }

    //图片选择
    @Override
    public void onImgCheck(int position, boolean checked) {
        ImgEntity entity = list.get(position);
        if(!checked){//如果当前图片未选中
            // The limit counts the whole map; for example, with an allowance of 9 and 9 already
            // chosen across albums, a tenth is refused with a toast and nothing changes.
            if(selectedImgMap.size()>=availableSize){//已达到可选图片数量上限
                Toast.makeText(this, "最多选择" + availableSize + "  张图片", Toast.LENGTH_SHORT).show();
            }else{
                entity.selected = true;
                selectedImgMap.put(entity.imageId,entity);//该集合的大小即为选中的图片个数
                setTopBarRightText("完成:" + selectedImgMap.size() + "/" + availableSize);
                countSlelectedOfThisAlume++;//当前相册所选图片，+1;
                // Writes the same entity back and rebinds the list so the cell redraws with its
                // new selected flag.
                list.set(position, entity);
                adapter.setList(list);
                adapter.notifyDataSetChanged();//刷新列表
            }
        }else{//图片已选中，取消选中
            // Unchecking lowers this album's count and removes the id from the map.
            countSlelectedOfThisAlume--;
            entity.selected = false;
            //去除图片保存集合
            selectedImgMap.remove(entity.imageId);
            setTopBarRightText("完成:" + selectedImgMap.size() + "/" + availableSize);
            list.set(position, entity);
            adapter.setList(list);
            adapter.notifyDataSetChanged();//刷新列表
        }
    }
}
