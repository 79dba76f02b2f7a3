/*
 * Lets the user edit a circle's name, notice and avatar, starting from the Group passed in the
 * intent under "group". Tapping the avatar opens an image picker. The chosen file is shown at once
 * and uploaded in the background, and a successful upload replaces avatarUrl with the file's
 * public address. Tapping submit checks the name, posts the renamed Group on the default EventBus,
 * then sends name, notice and avatarUrl to the server through an AutoReqManager. The screen closes
 * only when the server answers 200. avatarUrl is the state that the upload callback writes and the
 * submit path reads.
 */
package com.torvoro.preschool.activity.my.groups;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.example.lx.commlib.base.BaseActivity;
import com.example.lx.commlib.common.GetImgFragment;
import com.example.lx.commlib.utils.CacheSp;
import com.example.lx.commlib.utils.LogUtils;
import com.example.lx.commlib.utils.ToastUtils;
import com.example.lx.commlib.utils.imageloader.ImageLoadUtils;
import com.example.lx.commlib.view.imgchoose.ImgEntity;
import com.torvoro.preschool.MyApplication;
import com.torvoro.preschool.R;
import com.torvoro.preschool.entity.Group;
import com.torvoro.preschool.entity.ServerFeedBack;
import com.torvoro.preschool.helper.ServerHelper;

import java.io.File;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

/**
 * 修改群组的信息界面
 */
public class EditGropuInfoActivity extends BaseActivity implements View.OnClickListener{
    TextView tvGroupNameBar, tvGonggaoBar;
    EditText edGroupName, edGonggaoInfo;
    TextView tvSubmit;
    ImageView ivAvator;

    /**
     * The circle being edited, or null when the intent carried no "group" extra.
     */
    Group group;
    EditGropuInfoActivity context;
    /**
     * Address sent as the header image on submit. It starts as the group's current image and is
     * replaced only when an upload succeeds, so a submit made before an upload finishes sends the
     * older value.
     */
    private String avatarUrl="";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adit_group_info);
        setTopBarTitle("圈子信息");
        // Views must be bound before initViewData fills them and before setListener attaches the
        // click handlers.
        initView();
        initViewData();
        setListener();
    }

    private void initView() {
        tvGroupNameBar = (TextView) findViewById(R.id.edit_activity_group_name_bar);
        tvGonggaoBar = (TextView) findViewById(R.id.edit_activity_gonggao_name_bar);
        edGroupName = (EditText) findViewById(R.id.edit_activity_group_name);
        edGonggaoInfo = (EditText) findViewById(R.id.edit_activity_gonggao_info);
        tvSubmit = (TextView) findViewById(R.id.edit_activity_submit);
        ivAvator = (ImageView) findViewById(R.id.edit_activity_avatar);
    }

    private void initViewData() {
        context = this;
        Intent intent = getIntent();
        if(intent.hasExtra("group")){
            group = (Group) intent.getSerializableExtra("group");
        }
        // Without a group the fields keep their layout defaults and avatarUrl stays blank.
        if(group != null){
            edGroupName.setText(group.getName());
            // The notice is written only when non-empty, so an empty notice leaves the field as
            // the layout defines it.
            if(!TextUtils.isEmpty(group.getNotice())){ edGonggaoInfo.setText(group.getNotice()); }
            // Seeding avatarUrl from the group means a submit without a new picture resends the
            // existing header image instead of the blank default.
            avatarUrl=group.getHeader_img();
            ImageLoadUtils utils=new ImageLoadUtils(this);
            utils.showImage(group.getHeader_img(),ivAvator,R.mipmap.group_avator);

        }
    }

    private void setListener() {
        ivAvator.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_activity_avatar:
                changeAvator();
                break;
            case R.id.edit_activity_submit:
                submit();
                break;
            default:
                break;
        }
    }

    /** 修改头像 */
    private void changeAvator() {
        // Only the single-file onModifyAvatar callback does anything here; onReleaseImgSet is left
        // empty.
        GetImgFragment.show(context, true, new GetImgFragment.GetImgListener() {
            @Override
            public void onReleaseImgSet(List<ImgEntity> result) {

            }

            @Override
            public void onModifyAvatar(File file) {
                // A pick that yields no file leaves both the preview and avatarUrl untouched.
                if (file == null) {
                    return;
                }
                // The local file is previewed before the upload starts, so the image changes even
                // if the upload later fails.
                ivAvator.setImageURI(Uri.fromFile(file));
                UUID uuid =UUID.randomUUID();
                String imageName=uuid+".jpg";
                // The key has the form app/GroupAvatar/<id stored in CacheSp>/<random uuid>.jpg,
                // for example app/GroupAvatar/42/<uuid>.jpg; the random name gives every pick its
                // own object.
                String objectKey="app/GroupAvatar/"+CacheSp.getString(getApplicationContext(), "id")+"/"+imageName;
                uploadImageToOss(objectKey, file.getAbsolutePath());

            }
        });
    }

    private void submit() {
        String groupName = edGroupName.getText().toString().trim();
        String gonggao = edGonggaoInfo.getText().toString().trim();
        // Only the name is required; an empty notice is sent as it is.
        if (TextUtils.isEmpty(groupName)) {
            ToastUtils.show("园所名称不能为空", context);
        } else {
            // Only the name is written back to the Group. It is posted before the request, so
            // subscribers see the new name even when the server rejects the update.
            group.setName(groupName);
            EventBus.getDefault().post(group);
            updateDatas(group.getId(), groupName, gonggao, avatarUrl);
        }
    }

    /**
     * Parameters are final so the anonymous request can capture them. This avatarUrl parameter
     * shadows the field and holds its value from the moment submit ran.
     */
    private void updateDatas(final int id, final String groupName, final String gonggao, final String avatarUrl) {
        AutoReqManager updateCircleInfo;
        updateCircleInfo = new AutoReqManager("EditGropuInfoActivity.updateCircleInfo") {
                    @Override
                    public boolean onPrepare() {
                        return true;
                    }

                    @Override
                    public String onRequest() throws Exception {
                        ServerFeedBack fb = ServerHelper.getInstance().updateCircleInfo(id, groupName, gonggao,avatarUrl,
                                CacheSp.getString(context, "token"));
                        // Any code other than 200 returns the server's message; returning null
                        // marks success.
                        if (fb.getCode() != 200) {
                            return fb.getMsg();
                        }
                        return null;
                    }

                    @Override
                    public void onSuccess() {
                        ToastUtils.show("更改成功", context);
                        // Finishing only on success keeps the form open, with its edits, when the
                        // update fails.
                        finish();
                    }

                    @Override
                    public void onFail(Exception e) {
                        // A null exception produces no toast.
                        if (e != null) {
                            ToastUtils.show(e.getMessage(), context);
                        }
                    }

                    @Override
                    public void onFinal() {

                    }
        };
        updateCircleInfo.start(mHandler);
    }
    private void uploadImageToOss (String objeckKey, String filePath){
        // Uploads the file at filePath to the fixed bucket named here, under the key built in
        // onModifyAvatar.
        PutObjectRequest put =  new PutObjectRequest("llchanpin", objeckKey, filePath);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });
        // A final copy lets the anonymous completion callback build the address from the key.
        final  String finalKey=objeckKey;
        MyApplication myApplication=(MyApplication) getApplication();
        OSS oss=myApplication.getOss();
        // When the application has no OSS client, nothing is uploaded and avatarUrl keeps its
        // previous value; no message is shown.
        if(oss!=null) {
            myApplication.getOss().asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    LogUtils.i("UploadSuccess");

                    LogUtils.i(result.getETag());

                    LogUtils.i(result.getRequestId());

                    // The stored address is a fixed prefix plus the object key. A later submit
                    // sends it to the server.
                    avatarUrl = "https://files.example/"+finalKey;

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
                                Toast.makeText(context,"本地网络异常，请稍后重试！",Toast.LENGTH_SHORT).show();
                            }
                            if (serviceException != null) {
                                // 服务异常
                                Toast.makeText(context,"服务器异常，请稍后重试！",Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            });
        }
    }
}
