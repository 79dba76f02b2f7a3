/*
 * Lets the user publish a post made of text plus either images chosen in the shared image list or
 * one recorded audio file, and can target either everyone or a chosen group. Pressing the top
 * bar's right button checks the text and disables the button, sizes photoUrls to the number of
 * files to send, and starts the first upload. Each finished upload fills the next slot of
 * photoUrls and then either starts the next upload or runs addDiscover, which sends everything to
 * the server. Progress and completion go through mHandler messages tagged with IMG_UPLOAD's hash.
 * otherHandlerMsgMethod turns them into a loading text or, at the end, an EventBus post and a
 * delayed finish.
 */
package com.torvoro.preschool.activity.discover;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.example.lx.commlib.utils.AppManager;
import com.example.lx.commlib.utils.CacheSp;
import com.example.lx.commlib.utils.DateTimeUtils;
import com.example.lx.commlib.utils.EventBusObject;
import com.example.lx.commlib.utils.ImageCompressUtils;
import com.example.lx.commlib.utils.LogUtils;
import com.example.lx.commlib.utils.ToastUtils;
import com.example.lx.commlib.view.imgchoose.ImgChooseGridView;
import com.example.lx.commlib.view.imgchoose.ImgEntity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torvoro.preschool.MyApplication;
import com.torvoro.preschool.R;
import com.torvoro.preschool.activity.course.StoryRecordActivity;
import com.torvoro.preschool.entity.Group;
import com.torvoro.preschool.entity.ServerFeedBack;
import com.torvoro.preschool.helper.ServerHelper;
import com.torvoro.preschool.service.MusicPlayCompletionListener;
import com.torvoro.preschool.service.MusicPlayService;
import com.torvoro.preschool.utils.FileUtil;
import com.torvoro.preschool.utils.GlobalParamsUtils;
import com.torvoro.preschool.view.CheckGroupWindow;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PublishAvtivity extends BaseActivity implements View.OnClickListener, CheckGroupWindow.CheckGroupListener {
    /**
     * Counts finished uploads and is also the index of the next photoUrls slot to fill; it is
     * reset to 0 before every publish that uploads files.
     */
    private int count = 0;
    private String imgFilePaths = "";
    private ImgChooseGridView imgChooseGridView;
    private int currentCheck = 1;
    private EditText editText;
    private String strInput = "";
    private TextView cbMoren;
    private TextView cbQuanguo;
    private LinearLayout layoutVedio;
    private TextView tvLength;
    private TextView tvName;
    private ImageView ivListen;
    /**
     * "0" publishes to everyone and "1" to the group picked in the popup; it decides whether
     * onRequest sends group's code and which refresh event is posted at the end.
     */
    private String type = "0";
    private List<TextView> checkBoxes;
    /**
     * Its length is fixed before the first upload and is the target the upload chain and the
     * handler compare against: N images, 1 recording, or 0 for text only.
     */
    private String[] photoUrls;
    /**
     * Only its hashCode is used, as the what value of every progress and completion message.
     */
    private final String IMG_UPLOAD = "IMG_UPLOAD";
    private String vedioPath;
    /**
     * Playback length in milliseconds, read once from MediaPlayer; it stays 0 unless the recording
     * is an .mp3 file.
     */
    private int duration;
    private MusicPlayService mService;
    private boolean isPlaying;
    CheckGroupWindow dialog;
    Drawable drawableCheck;
    Drawable drawableUncheck;
    /**
     * Set only by onSelect, and read only when type is "1".
     */
    Group group;
    /**
     * Set to true when the group popup is shown and set back to false by the popup's dismiss
     * listener.
     */
    boolean isExpanded;
    LinearLayout layoutShowLocation;
    /**
     * Read from the "type" extra; 0 means an image post, and any other value means a recording
     * post that uses the "filePath" extra.
     */
    private int publishType = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish);
        setTopBarTitle(getString(R.string.publish));
        // Registered here and unregistered in onDestroy, so getMessage receives events for as long
        // as the screen exists.
        EventBus.getDefault().register(this);
        initView();
        initViewData();
        initPermersion();
        setListener();
    }

    private void initView() {
        imgChooseGridView = (ImgChooseGridView) findViewById(R.id.imgChooseGridView);
        editText = (EditText) findViewById(R.id.activity_publish_ed);
        cbMoren = (TextView) findViewById(R.id.activity_publish_checkbox1);
        cbQuanguo = (TextView) findViewById(R.id.activity_publish_checkbox2);
        layoutVedio = (LinearLayout) findViewById(R.id.activity_publish_vedio_layout);
        tvLength = (TextView) findViewById(R.id.activity_publish_vedio_druation);
        tvName = (TextView) findViewById(R.id.activity_publish_vedio_name);
        ivListen = (ImageView) findViewById(R.id.activity_publish_vedio_play);
        layoutShowLocation=(LinearLayout)findViewById(R.id.check_location);
    }

    private void initViewData() {
        setTopBarRightTextAndColorAndSize(getString(R.string.publish), R.color.colGreen3_7ac70c, 17);
        checkBoxes = new ArrayList<>();
        checkBoxes.add(cbMoren);
        checkBoxes.add(cbQuanguo);
        setStatusBar(this);
        drawableCheck = getResources().getDrawable(R.mipmap.xuanze);
        // setCompoundDrawables draws a drawable only within its bounds, so both icons get their
        // intrinsic size here before the tick swaps in onClick and onSelect.
        drawableCheck.setBounds(0, 0, drawableCheck.getMinimumWidth(), drawableCheck.getMinimumHeight());
        drawableUncheck = getResources().getDrawable(R.mipmap.weixuan);
        drawableUncheck.setBounds(0, 0, drawableUncheck.getMinimumWidth(), drawableUncheck.getMinimumHeight());
        Intent intent = getIntent();
        publishType = intent.getIntExtra("type", 0);
        if (publishType == 0) {
            imgChooseGridView.setVisibility(View.VISIBLE);
            layoutVedio.setVisibility(View.GONE);
        } else {
            imgChooseGridView.setVisibility(View.GONE);
            layoutVedio.setVisibility(View.VISIBLE);
            vedioPath = intent.getStringExtra("filePath");
            File file = new File(vedioPath);
            if (!file.exists()) {
                ToastUtils.show("没有找到录制文件，请返回重试", this);
            } else {
                // Only .mp3 files get their name and length shown; with any other extension
                // duration stays 0, and the server is sent "0" seconds.
                if (file.getName().endsWith(".mp3")) {
                    tvName.setText(file.getName());
                    FileInputStream inputStream;
                    try {
                        inputStream = new FileInputStream(file);
                        MediaPlayer mediaPlayer = new MediaPlayer();
                        mediaPlayer.setDataSource(file.getAbsolutePath());
                        mediaPlayer.prepare();
                        duration = mediaPlayer.getDuration();
                        tvLength.setText(DateTimeUtils.getFormatDate(new Date(duration), "mm:ss"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void setListener() {
        ivListen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The play icon works as a toggle: a second tap pauses, and the completion
                // listener resets the icon and flag when playback ends by itself.
                if (isPlaying) {
                    mService.pausePlays();
                    ivListen.setImageResource(R.mipmap.list_ting);
                    isPlaying = false;
                } else {
                    if (mService==null){
                        // The service is fetched lazily from the application on the first play, so
                        // onDestroy releases it only if playback was ever started.
                        mService = MyApplication.getmService();
                    }
                    mService.setMod(0);
                    if (!TextUtils.isEmpty(vedioPath)) {
                        mService.playMusic(vedioPath);
                    }
                    mService.setOnMusicCompletionListener(new MusicPlayCompletionListener() {
                        @Override
                        public void onCompletion() {
                            isPlaying = false;
                            ivListen.setImageResource(R.mipmap.list_ting);
                        }
                    });
                    isPlaying = true;
                    ivListen.setImageResource(R.mipmap.list_zanting);
                }
                closeWindow();
            }
        });
        SetTopBarRightClick(new ITopBarRightClick() {
            @Override
            public void onClick() {
                closeWindow();
                TextView tvRBar = getTopCtrlBar().getTv_rText();
                // The button stays disabled for the whole publish and is enabled again only on
                // empty text, on an OSS failure, or in addDiscover's onFinal, which blocks double
                // submits.
                tvRBar.setEnabled(false);
                strInput = editText.getText().toString().trim();
                if (TextUtils.isEmpty(strInput)) {
                    ToastUtils.show("请输入内容", PublishAvtivity.this);
                    tvRBar.setEnabled(true);
                } else {
                    if (publishType == 0) {
                        // With no images there is nothing to upload, so photoUrls is empty and the
                        // server request starts at once.
                        if (GlobalParams.imgChooseList.size() == 0) {
                            photoUrls = new String[]{};
                            addDiscover.start(mHandler);
                        } else {
                            // For example, with 3 images the array has 3 slots and the first
                            // progress message shows 1/3 before the first upload starts.
                            photoUrls = new String[GlobalParams.imgChooseList.size()];
                            count = 0;
                            Message message = Message.obtain();
                            message.what = IMG_UPLOAD.hashCode();
                            message.obj = String.format("图片上传中, 1/%s", photoUrls.length);
                            message.arg1 = 1;
                            mHandler.sendMessage(message);
                            uploadImage();
                        }
                    } else {
                        //如果是上传录音文件，图片数量则是1
                        photoUrls = new String[1];
                        count = 0;
                        Message message = Message.obtain();
                        message.what = IMG_UPLOAD.hashCode();
                        message.obj = "录音上传中...";
                        message.arg1 = 1;
                        mHandler.sendMessage(message);
                        uploadRecord();
                    }
                }
            }
        });
        cbMoren.setOnClickListener(this);
        cbQuanguo.setOnClickListener(this);
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeWindow();
                // The tap first closes the group popup and then focuses the field and asks for the
                // soft keyboard.
                editText.requestFocus();//打开软键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);

            }
        });
    }

    private void uploadRecord() {
        // Recordings are stored under the cached user id with the file's own name; with an empty
        // path no upload starts.
        if (!TextUtils.isEmpty(vedioPath)) {
            File file = new File(vedioPath);
            String fileName = file.getName();
            String objectKey = "app/recorders/" + CacheSp.getString(this, "id") + "/" + fileName;
            uploadImageToOss(objectKey, vedioPath);
        }
    }

    private void uploadImage() {
        // Always uploads the head of the shared list. The success callback removes that head
        // before calling this again, so the list shrinks by one for each finished upload.
        if (GlobalParams.imgChooseList.size() > 0) {
            ImgEntity imgentity = GlobalParams.imgChooseList.get(0);
            LogUtils.i(imgentity.getSourcePath());
            // A random UUID file name keeps repeated or same-named images from overwriting each
            // other under the user's folder.
            UUID uuid = UUID.randomUUID();
            String fileName = uuid + ".jpg";
            String objectKey = "app/discover/" + CacheSp.getString(getApplicationContext(), "id") + "/" + fileName;
            // The compressed copy's path is what gets uploaded, not the source image.
            uploadImageToOss(objectKey, ImageCompressUtils.compress(imgentity.getSourcePath()));
        }
    }

    private void uploadImageToOss(String objeckKey, String filePath) {
        // The request names the bucket, the object key and the local file to send.
        PutObjectRequest put = new PutObjectRequest("example-bucket", objeckKey, filePath);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });
        MyApplication application = (MyApplication) getApplication();
        OSS ossClient = application.getOss();
        // When the application has no OSS client, no upload starts and neither callback below
        // runs.
        if (ossClient != null) {
            application.getOss().asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    LogUtils.i("UploadSuccess");
                    LogUtils.i(result.getETag());
                    LogUtils.i(result.getRequestId());
                    // Image URLs are stored wrapped in double quotes, while the recording URL is
                    // stored bare, because onRequest passes them on in different arguments.
                    if (publishType == 0) {
                        photoUrls[count] = "\"https://example-bucket.oss.example/" + objeckKey + "\"";
                    } else {
                        photoUrls[count] = "https://example-bucket.oss.example/" + objeckKey;
                    }
                    // For example, with 2 images the first success moves count from 0 to 1, and
                    // since 1 differs from 2 it reports 2/2 and uploads the next image. The second
                    // success makes count 2, which equals the length, so addDiscover starts.
                    count++;
                    if (count == photoUrls.length) {
                        addDiscover.start(mHandler);
                    } else {
                        Message message = Message.obtain();
                        message.what = IMG_UPLOAD.hashCode();
                        message.arg1 = count + 1;
                        message.obj = String.format("图片上传中, %s/%s", count + 1, photoUrls.length);
                        mHandler.sendMessage(message);
                        // The head has to be removed before uploadImage runs again, because
                        // uploadImage always reads index 0.
                        GlobalParams.imgChooseList.remove(0);
                        uploadImage();
                    }
                }

                @Override
                public void onFailure(PutObjectRequest request, final ClientException clientExcepion, final ServiceException serviceException) {
                    // The OSS client calls back on its own thread; the toasts and the button are
                    // touched on the main thread, and the upload's loading is closed.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 请求异常
                            if (clientExcepion != null) {
                                // 本地异常如网络异常等
                                clientExcepion.printStackTrace();
                                Toast.makeText(PublishAvtivity.this, "本地网络异常，请稍后重试！", Toast.LENGTH_SHORT).show();
                            }
                            if (serviceException != null) {
                                // 服务异常
                                Toast.makeText(PublishAvtivity.this, "服务器异常，请稍后重试！", Toast.LENGTH_SHORT).show();
                                Log.e("ErrorCode", serviceException.getErrorCode());
                                Log.e("RequestId", serviceException.getRequestId());
                                Log.e("HostId", serviceException.getHostId());
                                Log.e("RawMessage", serviceException.getRawMessage());
                            }
                            dismissLoading();
                            getTopCtrlBar().getTv_rText().setEnabled(true);
                        }
                    });
                }
            });
        }
    }

    /**
     * The two permissions are requested one at a time with separate request codes, 1 and 2, and
     * only when not already granted.
     */
    private void initPermersion() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 2);
        }
    }

    /**
     * Sends the finished post to the server once every upload has filled photoUrls;
     * start(mHandler) is called from the top-bar button for text-only posts and from the last
     * upload's success.
     */
    AutoReqManager addDiscover = new AutoReqManager("PublishActivity.addDiscover") {
        @Override
        public boolean onPrepare() {
            return true;
        }

        @Override
        public String onRequest() throws Exception {
            ArrayList<String> urls = new ArrayList<>();
            ServerFeedBack feedback = new ServerFeedBack();
            String code;
            // A group code is sent only for group posts; for everyone the code is an empty string.
            if ("1".equals(type)) {
                code = group.getCode();
            } else {
                code = "";
            }
            // Image posts send the quoted image URLs with empty video fields, and recording posts
            // send an empty URL list with the recording's URL from slot 0.
            if (publishType == 0) {
                if (photoUrls.length > 0) {
                    for (String imgUrl : photoUrls) {
                        urls.add(imgUrl);
                    }
                }
                feedback = ServerHelper.getInstance().addDiscover(strInput, type,
                        code, urls, "", "", CacheSp.getString(PublishAvtivity.this, "token"));
            } else {
                String vedioUrl = "";
                if (photoUrls.length > 0) {
                    vedioUrl = photoUrls[0];
                }
                feedback = ServerHelper.getInstance().addDiscover(strInput, type, code, urls, vedioUrl,
                        String.valueOf(duration / 1000), CacheSp.getString(PublishAvtivity.this, "token"));
            }
            // A server code of 200 returns null after any score toasts; any other code returns the
            // server's message.
            if (feedback.getCode() == 200) {
                JsonArray array = feedback.getData();
                if (array.size() > 0) {
                    for (int i = 0; i < array.size(); i++) {
                        JsonObject object = array.get(i).getAsJsonObject();
                        // One toast is shown for each returned object whose score is present and
                        // not JSON null. runOnUiThread posts it to the main thread.
                        if (object != null && object.has("score") && !object.get("score").isJsonNull()) {
                            final int score = object.get("score").getAsInt();
                            if (score != 0) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.show(String.format("发布成功，获取%1d积分", score), PublishAvtivity.this);
                                    }
                                });
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.show("发布成功", PublishAvtivity.this);
                                    }
                                });
                            }
                        }
                    }
                }
                return null;
            } else {
                return feedback.getMsg();
            }
        }

        @Override
        public void onSuccess() {
            // arg1 is count + 1, which is always greater than photoUrls.length at this point: N +
            // 1 against N images, 2 against 1 recording, or 1 against 0 for text only. This lets
            // the handler treat the message as the end of the flow.
            Message message = Message.obtain();
            message.what = IMG_UPLOAD.hashCode();
            message.arg1 = count + 1;
            message.obj = "上传成功";
            mHandler.sendMessage(message);
            try {
                //如果是录制的文件，发送之后，文件会被删除
                if (publishType == 1) {
                    // This removes the directory that holds a picture-book recording (its page
                    // takes), or only the song's file in the recordings folder, and then closes
                    // StoryRecordActivity. A path with no "/" makes substring throw; the catch
                    // below swallows it, so neither step happens.
                    String parentFilePath = vedioPath.substring(0, vedioPath.lastIndexOf("/"));
                    FileUtil.deleteFile(parentFilePath.equals(GlobalParamsUtils.FILE_RECORD_PATH) ? vedioPath : parentFilePath);
                    AppManager manager = AppManager.getAppManager();
                    manager.finishActivity(StoryRecordActivity.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFail(Exception e) {
            // A null exception shows no toast; the button is still enabled again by onFinal.
            if (e != null) {
                ToastUtils.show(e.getMessage(), PublishAvtivity.this);
            }
        }

        @Override
        public void onFinal() {
            // Runs on both outcomes, so the publish button is never left disabled after the
            // request finishes.
            getTopCtrlBar().getTv_rText().setEnabled(true);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The first option opens or closes the group popup. The popup is built once, with this
            // activity as its selection listener, and reused after that, and the option only takes
            // effect when onSelect is called.
            case R.id.activity_publish_checkbox1:
                if (dialog != null && dialog.isShowing()) {
                    closeWindow();
                } else {
                    if (dialog == null) {
                        dialog = new CheckGroupWindow(this, this, 0, mHandler);
                        dialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                isExpanded = false;
                            }
                        });
                    }
                    // The popup hangs below the location layout rather than below the option
                    // itself.
                    dialog.showAsDropDown(layoutShowLocation);
                    isExpanded = true;
                }
                break;
            case R.id.activity_publish_checkbox2:
                // Choosing "everyone" moves the tick to this option and sets type to "0", but
                // group keeps its last value, which onRequest then ignores.
                cbQuanguo.setCompoundDrawables(drawableCheck, null, null, null);
                cbMoren.setCompoundDrawables(drawableUncheck, null, null, null);
                type = "0";
                closeWindow();
                break;
        }
    }

    private void closeWindow() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Events of type 5 close the group popup; ThreadMode.MAIN delivers them on the main thread, so
     * dismissing from here is allowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMessage(EventBusObject message) {
        if (message.getType() == 5) {
            closeWindow();
        }
    }

    @Override
    protected void otherHandlerMsgMethod(Message msg) {
        super.otherHandlerMsgMethod(msg);
        // Completion is judged by comparing arg1 with photoUrls.length, which is fixed before
        // the first upload (N images, 1 recording, 0 for text only). Only addDiscover's onSuccess
        // sends arg1 = count + 1 greater than that length; it dismisses the loading, posts the
        // refresh event and schedules the close. For example, with no images, onSuccess sends
        // arg1 = 1 against a length of 0, and 1 > 0 ends the flow.
        if (msg.what == IMG_UPLOAD.hashCode()) {
            int index = msg.arg1;
            if (index > photoUrls.length) {
                dismissLoading();
                // The posted event's value depends on the audience: 1 after a post to everyone and
                // 2 after a group post.
                if (type.equals("0")) {
                    EventBus.getDefault().post(new com.torvoro.preschool.entity.EventBusObject(1));
                } else {
                    EventBus.getDefault().post(new com.torvoro.preschool.entity.EventBusObject(2));
                }
                //延迟关闭页面
                Message msgs = Message.obtain();
                // The 66 message finishes the screen one second later, leaving the success text
                // visible briefly.
                msgs.what = 66;
                mHandler.sendMessageDelayed(msgs, 1000);
            } else {
                String text = (String) msg.obj;
                // Any message that hasn't reached the end only changes the loading text, such as
                // "2/3".
                showTimeOutLoading(text, 200, false, false);
            }
        } else if (msg.what == 66) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The service is paused and released only if a play tap fetched it.
        if (mService != null) {
            mService.pausePlays();
            mService.releaseMusic();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSelect(Group group) {
        closeWindow();
        this.group = group;
        cbMoren.setText("圈子(" + group.getName() + ")");
        cbQuanguo.setCompoundDrawables(drawableUncheck, null, null, null);
        cbMoren.setCompoundDrawables(drawableCheck, null, null, null);
        type = "1";
    }
}
