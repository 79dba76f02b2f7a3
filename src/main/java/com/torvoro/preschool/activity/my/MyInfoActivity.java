/*
 * Lets the signed-in user edit their own and their child's profile (nickname, region, child name,
 * birthday, sex, school, class) and replace the avatar, then sends the changes to the server. The
 * user arriving in the intent fills the views and seeds the region ids, birthday string and sex id
 * held in fields. Pickers and dialogs update those fields, and the top-bar action reads them when
 * it starts the changeMyInfo request. Avatar changes take a separate path: the image is uploaded
 * to object storage, then changeAvatar reports its URL, and handler messages 2 and 3 show and hide
 * a loading dialog around that sequence. On the first visit, before a cache flag is set, the
 * region list is downloaded into the local database, and the address picker only opens once that
 * has happened.
 */
package com.torvoro.preschool.activity.my;

import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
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
import com.example.lx.commlib.utils.DateTimeUtils;
import com.example.lx.commlib.utils.LogUtils;
import com.example.lx.commlib.utils.ToastUtils;
import com.example.lx.commlib.utils.imageloader.ImageLoadUtils;
import com.example.lx.commlib.view.imgchoose.ImgEntity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torvoro.preschool.MyApplication;
import com.torvoro.preschool.R;
import com.torvoro.preschool.entity.Location;
import com.torvoro.preschool.entity.ServerFeedBack;
import com.torvoro.preschool.entity.User;
import com.torvoro.preschool.helper.FeedBackAnalyzeHelper;
import com.torvoro.preschool.helper.ServerHelper;
import com.torvoro.preschool.view.DatePickDialog;
import com.torvoro.preschool.view.LocationPickDialog;
import com.torvoro.preschool.view.SexCheckDialog;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Handles clicks for the address, birthday, sex and avatar views itself; the top-bar save action
 * uses a separate callback set in setListener.
 */
public class MyInfoActivity extends BaseActivity implements View.OnClickListener {

    private EditText edUserName;
    private EditText edBabyName;
    private EditText edBabySchool;
    private EditText edBabyClass;
    private TextView tvUserPhone;
    private TextView tvUserAddress;
    private TextView tvBabyBirthday;
    private TextView tvBabySex;
    private LocationPickDialog dialog;
    /**
     * Region ids are kept as strings, and "0" marks a level with nothing chosen; they are sent
     * unchanged in changeMyInfo.
     */
    private String selectProvince = "0";
    private String selectCity = "0";
    private String selectErae = "0";
    /**
     * Holds the birthday as "yyyy-MM-dd" once the user is loaded, and is converted back to epoch
     * seconds on save. It stays "0" only when no user was passed in.
     */
    String birthday = "0";
    /**
     * Server sex id, where "2" and "3" are the two values the label maps to. Any other value shows
     * an empty label.
     */
    String sexId = "0";
    MyApplication application;
    private RoundedImageView ivAvatar;
    private DatePickDialog dialogDate;
    private SexCheckDialog dialogSex;
    /**
     * Start date for the birthday picker. It is seeded from the stored birthday or today, and a
     * pick made in the picker does not update it.
     */
    int year,month,day;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info);
        setTopBarTitle("个人信息");
        setStatusBar(this);
        initView();
        initViewData();
        setListener();
        // Must be assigned before initLocation starts, because that request saves the downloaded
        // regions through application.getDb().
        application = (MyApplication) getApplication();
        try {
            // The "location" flag is set only after a non-empty region list has been saved, so
            // this download runs on each visit until one succeeds.
            if (!CacheSp.getBoolean(getApplicationContext(), "location")) {
                initLocation.start(mHandler);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        edUserName= (EditText) findViewById(R.id.activity_my_info_yonghuming_name);
        edBabyName= (EditText) findViewById(R.id.activity_my_info_baby_tv_name);
        edBabySchool= (EditText) findViewById(R.id.activity_my_info_garden_tv_name);
        edBabyClass= (EditText) findViewById(R.id.activity_my_info_baby_banji_tv_name);
        tvUserPhone= (TextView) findViewById(R.id.activity_my_info_shoujihao_tv_name);
        tvUserAddress= (TextView) findViewById(R.id.activity_my_info_location_tv_name);
        tvBabyBirthday= (TextView) findViewById(R.id.activity_my_info_baby_birthday_name);
        tvBabySex= (TextView) findViewById(R.id.activity_my_info_baby_sex_tv_name);
        ivAvatar= (RoundedImageView) findViewById(R.id.my_info_avatar);
    }

    private void initViewData() {
        setTopBarRightTextAndColorAndSize("保存", R.color.colBlack0_333333, 16f);
        // Everything in initViewData depends on this extra; without it the views stay blank and
        // the fields keep their "0" defaults.
        user = (User) getIntent().getSerializableExtra("user");
        if (user != null) {
            ImageLoadUtils imageLoadUtils = new ImageLoadUtils(this);
            imageLoadUtils.showImage(user.getHeadimgurl(), ivAvatar);
            edUserName.setText(user.getNickname());
            tvUserPhone.setText(user.getPhone());
            tvUserAddress.setText(user.getAddress());
            edBabyName.setText(user.getC_name());
            selectProvince = user.getProvince();
            selectCity = user.getCity();
            selectErae = user.getArea();
            // A stored birthday of "0" means none is set, so the picker and label default to
            // today.
            if (user.getC_birthday().equals("0")){
                year = DateTimeUtils.getCurrentYear();
                month = DateTimeUtils.getCurrentMouth();
                day = DateTimeUtils.getCurrentDayOfMonth();
                birthday = DateTimeUtils.getFormatDate(DateTimeUtils.getCurrDate(), "yyyy-MM-dd");

            }else {
                // The server stores the birthday as epoch seconds, so it is multiplied by 1000 to
                // give the milliseconds Date expects before formatting.
                birthday = DateTimeUtils.getFormatDate(new Date(Long.valueOf(user.getC_birthday()) *1000), "yyyy-MM-dd");
                if (!"0".equals(birthday)){
                    // Splits the formatted date back into numbers for the picker, for example
                    // "-05-" gives month 5 because parseInt drops the leading zero.
                    String[] birArr = birthday.split("-");
                    if (birArr!=null&&birArr.length==3){
                        year= Integer.parseInt(birArr[0]);
                        month= Integer.parseInt(birArr[1]);
                        day= Integer.parseInt(birArr[2]);
                    }
                }
            }

            tvBabyBirthday.setText(birthday);
            sexId = user.getC_sex();
            // Maps the server sex id back to its display label, the reverse of the mapping in the
            // sex dialog callback.
            tvBabySex.setText(sexId.equals("2")?"男":sexId.equals("3")?"女":"");
            edBabySchool.setText(user.getPreschool());
            edBabyClass.setText(user.getC_class());
        }
    }

    private void setListener() {
        SetTopBarRightClick(new ITopBarRightClick() {
            @Override
            public void onClick() {
                // The nickname is the only field checked before saving; all other fields may be
                // sent empty.
                if (TextUtils.isEmpty(edUserName.getText().toString().trim())){
                    ToastUtils.show("用户名不能为空",MyInfoActivity.this);
                }else {
                    changeMyInfo.start(mHandler);
                }
            }
        });
        tvUserAddress.setOnClickListener(this);
        tvBabyBirthday.setOnClickListener(this);
        tvBabySex.setOnClickListener(this);
        ivAvatar.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_info_avatar:
                // The picker hands back an image file. The preview is shown at once, and upload
                // then runs in the background with a loading dialog raised through handler message
                // 2.
                GetImgFragment.show(MyInfoActivity.this, true, new GetImgFragment.GetImgListener() {
                    @Override
                    public void onModifyAvatar(File imgFile) {
                        if (imgFile != null) {
                            ivAvatar.setImageURI(Uri.fromFile(imgFile));
                            Message msg = Message.obtain();
                            msg.what = 2;
                            msg.obj = "图片提交中...";
                            mHandler.sendMessage(msg);
                            //上传头像
                            UUID uuid = UUID.randomUUID();
                            String filename = uuid + ".jpg";
                            String  objeckKey = "app/Avatar/" + CacheSp.getString(getApplicationContext(), "id")+"/"+filename;
                            uploadImageToOss(objeckKey, imgFile.getAbsolutePath());
                        }
                    }

                    @Override
                    public void onReleaseImgSet(List<ImgEntity> imgEntityList) {
                    }
                });
                break;
            case R.id.activity_my_info_location_tv_name:
                // Clicks are ignored until the region list has been cached, because the picker
                // needs the saved locations.
                if (CacheSp.getBoolean(getApplicationContext(), "location")) {
                    // Every time the picker opens, it starts from the user's stored region rather
                    // than the last pick made on this screen, label included, so a dismissed
                    // picker leaves the region it shows.
                    if (user!=null){
                        selectProvince = user.getProvince();
                        selectCity = user.getCity();
                        selectErae = user.getArea();
                        tvUserAddress.setText(user.getAddress());
                    }
                    // The picker opens on the current ids and reports up to three levels. Any
                    // level it leaves empty is reset to "0" so that a stale city or area id is not
                    // sent with a different province.
                    dialog = new LocationPickDialog(this,selectProvince,selectCity,selectErae, new LocationPickDialog.OptionListener() {
                        @Override
                        public void onOk(Location shengParent, Location shiChild, Location quChild) {
                            // Example: choosing only a province and city leaves quChild null, so
                            // the label joins two names and selectErae becomes "0".
                            if (shiChild != null) {
                                if (quChild != null) {
                                    tvUserAddress.setText(shengParent.getName() + shiChild.getName() + quChild.getName());
                                    selectErae = quChild.getId();
                                } else {
                                    tvUserAddress.setText(shengParent.getName() + shiChild.getName());
                                    selectErae = "0";
                                }
                                selectCity = shiChild.getId();
                            } else {
                                tvUserAddress.setText(shengParent.getName());
                                selectCity = "0";
                                selectErae = "0";
                            }
                            selectProvince = shengParent.getId();
                            dialog.cancel();
                        }

                        @Override
                        public void onDismiss() {
                            dialog.cancel();
                        }
                    });
                    dialog.show();
                }
                break;
            case R.id.activity_my_info_baby_birthday_name:
                // Opens on the year, month and day worked out in initViewData.
                dialogDate = new DatePickDialog(MyInfoActivity.this,year,month,day ,new DatePickDialog.OptionListener() {
                    @Override
                    public void onOk(int mYear, int mMonth, int mDay) {
                        // Zero-pads month and day so the string matches the "yyyy-MM-dd" format
                        // parsed on save; for example month 5 and day 12 give "05" and "12".
                        birthday = new StringBuilder()
                                .append(mYear)
                                .append("-")
                                .append((mMonth >= 10) ? (mMonth + "") : ("0" + mMonth))
                                .append("-")
                                .append((mDay >= 10) ? (mDay + "") : ("0" + mDay)).toString();
                        tvBabyBirthday.setText(birthday);
                    }

                    @Override
                    public void onDismiss() {
                        dialogDate.cancel();
                    }
                });
                dialogDate.show();
                break;
            case R.id.activity_my_info_baby_sex_tv_name:
                // Picking a sex changes only the label and sexId; nothing is sent until the user
                // saves.
                dialogSex= new SexCheckDialog(MyInfoActivity.this,new SexCheckDialog.SexSelectedListener() {
                    @Override
                    public void onSelect(String sex) {
                        tvBabySex.setText(sex);
                        // Any label other than the one for "2" is stored as "3".
                        sexId = sex.equals("男")?"2":"3";
                    }
                });
                dialogSex.show();
                break;
        }
    }

    /**
     * Written by the upload success callback and read by changeAvatar, so it must be set before
     * that request starts.
     */
    private String avatarUrl = "";
    //上传头像
    private void uploadImageToOss(final String objeckKey,String filepath) {
        // The object key passed in decides both where the file is stored and the public URL built
        // once the upload succeeds.
        PutObjectRequest put = new PutObjectRequest("demo-bucket", objeckKey, filepath);

        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });
        MyApplication application = (MyApplication) getApplication();
        OSS oss = application.getOss();
        // When the application has no storage client, no upload starts and no callback runs.
        if (oss!=null){
            application.getOss().asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    LogUtils.i("UploadSuccess");
                    LogUtils.i(result.getETag());
                    LogUtils.i(result.getRequestId());
                    // The public URL is the storage host followed by the same object key used for
                    // the upload.
                    avatarUrl = "https://demo-bucket.example/" + objeckKey;
                    changeAvatar.start(mHandler);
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
                                Toast.makeText(MyInfoActivity.this,"本地网络异常，请稍后重试！", Toast.LENGTH_SHORT).show();
                            }
                            if (serviceException != null) {
                                // 服务异常
                                Toast.makeText(MyInfoActivity.this,"服务器异常，请稍后重试！", Toast.LENGTH_SHORT).show();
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
        switch (msg.what) {
            // Message 2 carries the text for a loading dialog that has a timeout, and message 3
            // closes it after the avatar URL is saved.
            case 2:         //显示弹出框Dialog
                if (msg.obj != null) {
                    String show = (String) msg.obj;
                    showTimeOutLoading(show, 20, false, false);
                }

                break;
            case 3:  //提交成功
                dismissLoading();
                break;
        }
    }

    /**
     * Runs only after a successful upload and sends the new avatarUrl together with the cached
     * token.
     */
    AutoReqManager changeAvatar = new AutoReqManager("MyInfoActivity.changeAvatar") {

        @Override
        public boolean onPrepare() {
            return true;
        }

        @Override
        public String onRequest() throws Exception {
            ServerFeedBack feedBack = ServerHelper.getInstance().changeAvatar("1", avatarUrl, CacheSp.getString(MyInfoActivity.this, "token"));
            // A 200 code returns null and any other code returns the server message; the onSuccess
            // here, which sends message 3, is where the loading dialog gets dismissed.
            return feedBack.getCode() == 200 ? null : feedBack.getMsg();
        }

        @Override
        public void onSuccess() {
            mHandler.sendEmptyMessage(3);
        }

        @Override
        public void onFail(Exception e) {

        }

        @Override
        public void onFinal() {
        }
    };

    /**
     * Downloads the full region list that LocationPickDialog needs, and runs from onCreate only
     * while the "location" flag is false.
     */
    AutoReqManager initLocation = new AutoReqManager("MyInfoActivity.initLocation") {
        @Override
        public boolean onPrepare() {
            return true;
        }

        @Override
        public String onRequest() throws Exception {
            ServerFeedBack feedBack = ServerHelper.getInstance().initLocation();
            // An empty or unparsable list still returns null here, but the flag stays false, so
            // the next visit requests it again.
            if (feedBack.getCode() == 200) {
                locations = FeedBackAnalyzeHelper.getInstance().getLocation(feedBack);
                if (locations != null && locations.size() > 0) {
                    // 缓存地区数据，之后不再请求
                    application.getDb().save(locations);
                    CacheSp.setBoolean(getApplicationContext(), "location", true);
                }
                return null;
            }
            return feedBack.getMsg();
        }

        @Override
        public void onSuccess() {

        }

        @Override
        public void onFail(Exception e) {

        }

        @Override
        public void onFinal() {
        }
    };

    private ArrayList<Location> locations;
    User user;

    /**
     * Sends every editable field plus the region ids, birthday and sex id held in fields, and
     * closes the screen through onSuccess.
     */
    AutoReqManager changeMyInfo = new AutoReqManager("MyInfoActivity.changeMyInfo") {

        @Override
        public boolean onPrepare() {
            return true;
        }

        @Override
        public String onRequest() throws Exception {
            ServerFeedBack feedBack = ServerHelper.getInstance().changeMyInfo(
                    edUserName.getText().toString().trim(),
                    selectProvince,
                    selectCity,
                   selectErae,
                    edBabyName.getText().toString().trim(),
                    String.valueOf(DateTimeUtils.getFormatDate(birthday).getTime()/1000),
                    sexId,
                    edBabySchool.getText().toString().trim(),
                    edBabyClass.getText().toString().trim(),
                    CacheSp.getString(MyInfoActivity.this, "token"));
            if (feedBack.getCode() == 200) {
                // The data array can carry point awards. Each entry with a non-null, non-zero
                // score gets its own toast, and an empty or missing array gets the plain success
                // toast instead.
                JsonArray array = feedBack.getData();
                if (array != null && array.size() > 0) {
                    for (int i = 0; i < array.size(); i++) {
                        JsonObject jsonObject = array.get(i).getAsJsonObject();
                        if (jsonObject != null && !jsonObject.get("score").isJsonNull()) {
                            final int score = jsonObject.get("score").getAsInt();
                            if (score != 0) {
                                // Toasts are posted through runOnUiThread so they show on the main
                                // thread whichever thread runs onRequest.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.show(String.format("获取%1d积分", score), MyInfoActivity.this);
                                    }
                                });
                            }
                        }
                    }
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show("修改成功", MyInfoActivity.this);
                        }
                    });
                }
                return null;
            }
            return feedBack.getMsg();
        }

        @Override
        public void onSuccess() {
           // Closes the screen after the save has been accepted, so the toasts above show as it
           // closes.
           finish();
        }

        @Override
        public void onFail(Exception e) {
        }

        @Override
        public void onFinal() {
        }

    };

}
