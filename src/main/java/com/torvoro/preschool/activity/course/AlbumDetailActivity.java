/*
 * Shows one album's photos in a grid, opens them in an image pager one at a time or as an
 * auto-playing slideshow, and lets the user select and delete photos or add new ones. The first
 * list comes from the launching intent. After any add or delete, getAlbumPhotos reloads the list
 * from the server and hands it to the adapter. Adding runs as a chain: each picked image is
 * compressed and uploaded to OSS one at a time, each success stores its URL and starts the next
 * upload, and after the last one addPhoto registers all the URLs with the server. Progress travels
 * as IMG_UPLOAD messages to otherHandlerMsgMethod.
 */
package com.torvoro.preschool.activity.course;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.example.lx.commlib.AutoReqManager;
import com.example.lx.commlib.GlobalParams;
import com.example.lx.commlib.base.BaseActivity;
import com.example.lx.commlib.common.GetImgFragment;
import com.example.lx.commlib.utils.CacheSp;
import com.example.lx.commlib.utils.ImageCompressUtils;
import com.example.lx.commlib.utils.LogUtils;
import com.example.lx.commlib.utils.ToastUtils;
import com.example.lx.commlib.view.imgchoose.ImgEntity;
import com.example.lx.commlib.view.ninegrid.ImagePagerActivity;
import com.torvoro.preschool.MyApplication;
import com.torvoro.preschool.R;
import com.torvoro.preschool.adapter.AlbumDetailAdapter;
import com.torvoro.preschool.entity.Photos;
import com.torvoro.preschool.entity.ServerFeedBack;
import com.torvoro.preschool.helper.FeedBackAnalyzeHelper;
import com.torvoro.preschool.helper.ServerHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AlbumDetailActivity extends BaseActivity implements View.OnClickListener {
    private GridView gridView;
    private ImageView ivAdd, ivDelete, ivPlay;
    private TextView tvTitle, tvRightTitle;
    private ImageView ivBack;
    private AlbumDetailAdapter adapter;
    private ArrayList<Photos> datas = new ArrayList<>();

    private int currentPage = 1;
    /**
     * Number of images in the current batch whose upload has finished; it is also the index of the
     * next free slot in photoUrls.
     */
    private int count = 0;
    private int albumId = 0;
    /**
     * Holds the list from the latest getAlbumPhotos response; it is filled on the request side and
     * applied to the adapter in onSuccess.
     */
    private ArrayList<Photos> addPhotos = new ArrayList<>();
    /**
     * Ids of the photos selected for deletion, gathered in onClick and then sent by deletePhotos.
     */
    private ArrayList<Integer> ids = new ArrayList<>();
    /**
     * One slot per image in the current batch, filled in upload order with the URL of each
     * finished upload.
     */
    private String photoUrls[];
    /**
     * Size of the current batch; progress texts use it, and a message whose arg1 exceeds it marks
     * the whole batch as done.
     */
    private int choosePhotosSize = 0;
    /**
     * Only its hashCode is used, as the what value that tags upload-progress messages.
     */
    private final String IMG_UPLOAD = "IMG_UPLOAD";
    /**
     * Queue of images still to upload; its head is the image currently in flight.
     */
    private List<ImgEntity> imgList = new ArrayList<>();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_detail);
        // initView must run first because initIntent writes into tvTitle, and initViewData needs
        // the datas that initIntent loads.
        initView();
        initIntent();
        initViewData();
        setStatusBar(this);
        setListeners();
    }

    private void initView() {
        gridView = (GridView) findViewById(R.id.activity_paints_activity_gridview);
        ivAdd = (ImageView) findViewById(R.id.iv_unread_a);
        ivDelete = (ImageView) findViewById(R.id.activity_paints_activity_delete);
        ivPlay = (ImageView) findViewById(R.id.activity_paints_activity_play);
        tvTitle = (TextView) findViewById(R.id.tv_title_a);
        tvRightTitle = (TextView) findViewById(R.id.tv_rText_a);
        ivBack = (ImageView) findViewById(R.id.iv_lIcon_a);
    }

    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("title")) {
            tvTitle.setText(intent.getStringExtra("title"));
        }
        // Defaults to 0 when the launcher passes no "id" extra.
        albumId = intent.getIntExtra("id", 0);
        datas = new ArrayList<>();
        // The list carried under "photos" replaces the empty list made just above, and
        // initViewData sizes the UI from it.
        datas = (ArrayList<Photos>) intent.getSerializableExtra("photos");

    }

    private void initViewData() {
        // Play and select controls appear only when the album opens with at least one photo.
        if (datas.size() > 0) {
            tvRightTitle.setVisibility(View.VISIBLE);
            ivPlay.setVisibility(View.VISIBLE);
        } else {
            tvRightTitle.setVisibility(View.GONE);
            ivPlay.setVisibility(View.GONE);
        }
        adapter = new AlbumDetailAdapter(this, datas, R.layout.item_album_detail_activity_gridview);
        gridView.setAdapter(adapter);
        View empty = LayoutInflater.from(this).inflate(R.layout.empty_for_listview, null);
        TextView emptyTo; // 空状态页面的提示文字
        emptyTo = (TextView) empty
                .findViewById(R.id.empty_page_textview);
        emptyTo.setText("暂时没有图片，赶紧添加吧~");
        empty.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        ((ViewGroup) gridView.getParent()).addView(empty);
        gridView.setEmptyView(empty);
    }

    private void setListeners() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(AlbumDetailActivity.this, ImagePagerActivity.class);
                // Reads the adapter's list rather than datas, so photos reloaded after an add or
                // delete are included and position lines up with the tapped cell.
                ArrayList<Photos> photos = (ArrayList) adapter.getDatas();
                String files[] = new String[photos.size()];
                for (int index = 0; index < photos.size(); index++) {
                    files[index] = photos.get(index).getImgurl();
                }
                intent.putExtra(GlobalParams.IntentExtra.EXTRA_IMAGE_LIST, files);
                intent.putExtra(GlobalParams.IntentExtra.EXTRA_CURRENT_IMG_POSITION, position);
                startActivity(intent);
            }
        });
        ivAdd.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        ivPlay.setOnClickListener(this);
        tvRightTitle.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_lIcon_a:
                finish();
                break;
            case R.id.iv_unread_a:
                addPhoto();
                break;
            case R.id.tv_rText_a:
                // The right title's text doubles as the mode flag: "取消" means selection mode is
                // on, so tapping leaves it; any other text enters it and shows the delete button.
                if (tvRightTitle.getText().toString().trim().equals("取消")) {
                    adapter.Edit(false);
                    tvRightTitle.setText("选择");
                    ivDelete.setVisibility(View.GONE);
                } else {
                    ivDelete.setVisibility(View.VISIBLE);
                    tvRightTitle.setText("取消");
                    adapter.Edit(true);
                }
                break;
            case R.id.activity_paints_activity_play:
                // The adapter holds the list as last loaded, including photos added since the
                // screen opened.
                datas = (ArrayList<Photos>) adapter.getDatas();
                Intent intent = new Intent(this, ImagePagerActivity.class);
                String files[] = new String[datas.size()];
                for (int index = 0; index < datas.size(); index++) {
                    files[index] = datas.get(index).getImgurl();
                }
                intent.putExtra(GlobalParams.IntentExtra.EXTRA_IMAGE_LIST, files);
                intent.putExtra(GlobalParams.IntentExtra.EXTRA_CURRENT_IMG_POSITION, 0);
                intent.putExtra(GlobalParams.IntentExtra.EXTRA_IMAGE_AUTO_PLAY, true);
                startActivity(intent);
                break;
            case R.id.activity_paints_activity_delete:
                datas = (ArrayList<Photos>) adapter.getDatas();
                // Cleared first so ids left from an earlier, cancelled selection are not sent. For
                // example, with three photos where the second and third are selected, ids ends up
                // holding just those two ids.
                ids.clear();
                for (int i = 0; i < datas.size(); i++) {
                    if (datas.get(i).isSelected()) {
                        ids.add(datas.get(i).getId());
                    }
                }
                if (ids.size() > 0) {
                    new AlertDialog.Builder(this).setTitle("删除图片").setMessage("确定删除吗？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {//添加确定按钮
                                @Override
                                public void onClick(DialogInterface dialog, int which) {//确定按钮的响应事件
                                    // The delete request runs only after confirmation; its
                                    // onSuccess reloads the album.
                                    deletePhotos.start(mHandler);
                                }

                            }).setNegativeButton("取消",  new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }

                    }).create().show();
                }else {
                    ToastUtils.show("请先选择图片",this);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // While in selection mode, Back only leaves that mode; otherwise it closes the screen.
        if (tvRightTitle.getText().toString().trim().equals("取消")) {
            adapter.Edit(false);
            tvRightTitle.setText("选择");
            ivDelete.setVisibility(View.GONE);
        } else {
            finish();
        }
    }

    private void addPhoto() {
        GetImgFragment.show(this, false, new GetImgFragment.GetImgListener() {
            @Override
            public void onModifyAvatar(File imgFile) {
                LogUtils.i("onModifyAvatar");
            }

            @Override
            public void onReleaseImgSet(List<ImgEntity> imgEntityList) {
                // Starts a new batch: it resets count, sizes photoUrls to the batch and posts
                // "1/n" with arg1 1. Because arg1 does not exceed n, the handler shows a loading
                // dialog rather than finishing.
                if (null != imgEntityList && imgEntityList.size() > 0) {
                    imgList = imgEntityList;
                    photoUrls = new String[imgEntityList.size()];
                    count = 0;
                    choosePhotosSize = imgEntityList.size();
                    Message message = Message.obtain();
                    message.what = IMG_UPLOAD.hashCode();
                    message.obj = String.format("图片上传中, %s/%s", 1, choosePhotosSize);
                    message.arg1 = 1;
                    mHandler.sendMessage(message);
                    uploadImage();

                }
            }
        });
    }

    private void uploadImage() {
        if (imgList.size() > 0) {
            // Always uploads the head of imgList; the success callback removes that head before
            // calling again, so images go up strictly one after another.
            ImgEntity imgEntity = imgList.get(0);
            //上传动作~~~
            UUID uuid = UUID.randomUUID();
            String imageName = uuid + ".jpg";
            // Each image is stored under the album's id with a random UUID name, so the key has
            // the form app/album/<albumId>/<uuid>.jpg.
            String objectKeyStr = String.format("app/album/%d/%s", albumId, imageName);//上传到阿里云OSS的路径名
            final String filePath = imgEntity.getSourcePath();//本地文件路径
            // The compressed copy is uploaded, not the picked source file.
            String fileName = ImageCompressUtils.compress(filePath);//压缩过的文件路径
            uploadImageToOss(objectKeyStr, fileName);
        }
    }

    /**
     * Registers the uploaded URLs with the album on the server once every upload in the batch has
     * finished.
     */
    AutoReqManager addPhoto = new AutoReqManager("AlbumDetailActivity.addPhoto") {
        @Override
        public boolean onPrepare() {
            return true;
        }

        @Override
        public String onRequest() throws Exception {
            ArrayList<String> urls = new ArrayList<>();
            // Skips empty slots so that only URLs filled by finished uploads are sent.
            if (photoUrls.length > 0) {
                for (String url : photoUrls) {
                    if (!TextUtils.isEmpty(url)) {
                        urls.add(url);
                    }
                }
            }
            ServerFeedBack feedBack = ServerHelper.getInstance().addPhoto("" + albumId, urls, CacheSp.getString(getApplicationContext(), "token"));
            String error = null;
            if (200 == feedBack.getCode()) {
                LogUtils.i(feedBack.toString());
            } else {
                error = feedBack.getMsg();
            }
            // Null when the server answers 200; otherwise the server's message.
            return error;
        }

        @Override
        public void onSuccess() {
            Message message = Message.obtain();
            message.what = IMG_UPLOAD.hashCode();
            // count equals the batch size here, so arg1 becomes n+1. With 3 images, arg1 is 4 > 3,
            // which makes the handler dismiss the loading dialog and toast success.
            message.arg1 = count + 1;
            message.obj = "图片上传成功";
            mHandler.sendMessage(message);
            // Reloads the album so the grid shows the newly added photos.
            getAlbumPhotos.start(mHandler);
        }

        @Override
        public void onFail(Exception e) {
            if (e != null) {
                ToastUtils.show(e.getMessage(), AlbumDetailActivity.this);
            }
        }

        @Override
        public void onFinal() {
        }
    };

    /**
     * 将本地图片上传到OSS
     *
     * @param objeckKey oss中文件路径
     * @param filePath  本地文件路径
     */
    private void uploadImageToOss(final String objeckKey, String filePath) {
        PutObjectRequest put = new PutObjectRequest("llchanpin", objeckKey, filePath);

// 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });

        MyApplication myApplication = (MyApplication) getApplication();
        OSS oss = myApplication.getOss();
        // Without an OSS client nothing is uploaded and the chain stops here.
        if (oss != null) {
            myApplication.getOss().asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    LogUtils.i("UploadSuccess");

                    // The URL is stored with literal double quotes around it, in the slot for this
                    // upload, before count advances.
                    photoUrls[count] = "\"https://photos.example/" + objeckKey + "\"";
                    count++;
                    // After the last upload, the server registration starts. Otherwise the next
                    // image is announced and uploaded: with 3 images, the first success sets count
                    // to 1 and posts "2/3" with arg1 2.
                    if (count == photoUrls.length) {
                        addPhoto.start(mHandler);
                    } else {
                        Message message = Message.obtain();
                        message.what = IMG_UPLOAD.hashCode();
                        message.arg1 = count + 1;
                        message.obj = String.format("图片上传中, %s/%s", count + 1, choosePhotosSize);
                        mHandler.sendMessage(message);
                        imgList.remove(0);
                        uploadImage();
                    }
                }

                @Override
                public void onFailure(PutObjectRequest request, final ClientException clientExcepion, final ServiceException serviceException) {
                    // The upload client calls back on its own thread; toasts need the main one.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 请求异常
                            if (clientExcepion != null) {
                                // 本地异常如网络异常等
                                clientExcepion.printStackTrace();
                                Toast.makeText(AlbumDetailActivity.this, "本地网络异常，请稍后重试！", Toast.LENGTH_SHORT).show();
                            }
                            if (serviceException != null) {
                                // 服务异常
                                Toast.makeText(AlbumDetailActivity.this, "服务器异常，请稍后重试！", Toast.LENGTH_SHORT).show();
                                Log.e("ErrorCode", serviceException.getErrorCode());
                                Log.e("RequestId", serviceException.getRequestId());
                                Log.e("HostId", serviceException.getHostId());
                                Log.e("RawMessage", serviceException.getRawMessage());
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    protected void otherHandlerMsgMethod(Message msg) {
        super.otherHandlerMsgMethod(msg);
        if (msg.what == IMG_UPLOAD.hashCode()) {
            // Only addPhoto.onSuccess sends an arg1 above the batch size, which marks completion;
            // every smaller value is a progress step shown in the loading dialog.
            if (msg.arg1 > choosePhotosSize) {
                dismissLoading();
                ToastUtils.show("发布成功", this);
            } else {
                String msgObj = (String) msg.obj;
                showTimeOutLoading(msgObj, 20, false, false);
            }
        }
    }
    //获取相册图片
    AutoReqManager getAlbumPhotos = new AutoReqManager("AlbumDetailActivity.getAlbumPhotos") {
        @Override
        public boolean onPrepare() {
            return true;
        }

        @Override
        public String onRequest() throws Exception {
            ServerFeedBack feedBack = ServerHelper.getInstance()
                    .getAlbumPhotos(albumId, CacheSp.getString(getApplicationContext(), "token"));
            String error = null;
            if (200 == feedBack.getCode()) {
                LogUtils.i(feedBack.toString());
                // Runs in the request phase; the parsed list is applied to the adapter only in
                // onSuccess.
                addPhotos = FeedBackAnalyzeHelper.getInstance().getAlbumPhotos(feedBack);
            } else {
                error = feedBack.getMsg();
            }
            return error;
        }

        @Override
        public void onSuccess() {
            adapter.setDatas(addPhotos);
            adapter.notifyDataSetChanged();
            // An empty album leaves selection mode and hides the select button, since there is
            // nothing left to select.
            if (addPhotos.size() == 0) {
                ivDelete.setVisibility(View.GONE);
                tvRightTitle.setText("选择");
                tvRightTitle.setVisibility(View.GONE);
                adapter.Edit(false);
            } else {
                tvRightTitle.setVisibility(View.VISIBLE);
                ivPlay.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onFail(Exception e) {
            if (e != null) {
                ToastUtils.show(e.getMessage(), AlbumDetailActivity.this);
            }
        }

        @Override
        public void onFinal() {
        }
    };
    AutoReqManager deletePhotos = new AutoReqManager("AlbumDetailActivity.deletePhotos") {
        @Override
        public boolean onPrepare() {
            return true;
        }

        @Override
        public String onRequest() throws Exception {
            ServerFeedBack feedBack = ServerHelper.getInstance()
                    .deletePhotos(ids, CacheSp.getString(getApplicationContext(), "token"));
            String error = null;
            if (200 == feedBack.getCode()) {
                LogUtils.i(feedBack.toString());
            } else {
                error = feedBack.getMsg();
            }
            return error;
        }

        @Override
        public void onSuccess() {
            ToastUtils.show("删除成功",AlbumDetailActivity.this);
            // Reloads so that the deleted photos disappear from the grid.
            getAlbumPhotos.start(mHandler);
        }

        @Override
        public void onFail(Exception e) {
            if (e != null) {
                ToastUtils.show(e.getMessage(), AlbumDetailActivity.this);
            }
        }

        @Override
        public void onFinal() {
        }
    };

}
