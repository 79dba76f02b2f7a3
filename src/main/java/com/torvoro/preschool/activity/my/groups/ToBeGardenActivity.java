/*
 * Screen where a user applies for kindergarten principal certification: it shows any earlier
 * application with its review state, lets the user pick a region and a certificate image, and
 * submits the form. On creation, setViewData sets the layout from the intent's status and starts
 * the region fetch if needed. It then starts getApplyLog, whose success refills the fields, region
 * ids, fileUrl and status. Submitting validates the text fields and posts message 2 to show a
 * loading dialog. It then either starts addRenzheng at once when fileUrl is set, or uploads
 * fileImage first and starts addRenzheng from the upload's success callback.
 */
package com.torvoro.preschool.activity.my.groups;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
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
import com.example.lx.commlib.common.GetSingleImgFragment;
import com.example.lx.commlib.utils.CacheSp;
import com.example.lx.commlib.utils.LogUtils;
import com.example.lx.commlib.utils.ToastUtils;
import com.example.lx.commlib.utils.imageloader.ImageLoadUtils;
import com.example.lx.commlib.view.imgchoose.ImgEntity;
import com.example.lx.commlib.view.ninegrid.ImagePagerActivity;
import com.torvoro.preschool.MyApplication;
import com.torvoro.preschool.R;
import com.torvoro.preschool.entity.Apply;
import com.torvoro.preschool.entity.Location;
import com.torvoro.preschool.entity.ServerFeedBack;
import com.torvoro.preschool.helper.FeedBackAnalyzeHelper;
import com.torvoro.preschool.helper.ServerHelper;
import com.torvoro.preschool.view.LocationPickDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 园长认证页面
 */
public class ToBeGardenActivity extends BaseActivity {
    /**
     * 幼儿园名称
     */
    private EditText edName;
    /**
     * 园长名称
     */
    private EditText edPersonName;

    /**
     * Display only, filled from the cached phone; the submit request does not read it.
     */
    private TextView edPhone;
    /**
     * 地区
     */
    private TextView tvProvince;

    /**
     * Shows either the locally picked file or the stored certificate; a tap picks a new image or
     * previews, depending on fileUrl.
     */
    private ImageView img;

    private ImageView imgDelete;
    private TextView tvSubmit;

    private TextView tvStatus;

    /**
     * Picked image not yet uploaded; submit only uses it when fileUrl is empty.
     */
    File fileImage;
    MyApplication application;
    /**
     * Written on the request thread by getApplyLog; stays null until that succeeds or if parsing
     * yields nothing.
     */
    Apply apply;
    /**
     * Status codes "0" to "3" drive which of submit, status text and delete icon are visible.
     */
    private String status;
    RelativeLayout layoutLocation;

    /**
     * Region list from initLocation, kept only long enough to be saved to the app database.
     */
    private ArrayList<Location> locations;

    LocationPickDialog dialog;// 地区选择器

    //用户选择的地区，默认为"0"
    String selectProvince = "0";
    /**
     * "0" marks a level with no pick; onOk resets city and area to "0" when that level is missing.
     */
    String selectCity = "0";
    String selectErae = "0";

    /**
     * Empty means no uploaded certificate yet; non-empty means submit skips the upload and a tap
     * on the image previews this URL.
     */
    String fileUrl = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set and initView run before setViewData, which reads these views and
        // starts requests whose callbacks update them.
        setContentView(R.layout.activity_to_be_garden);
        initView();
        setViewData();
        setListener();
    }

    private void initView() {
        edName = (EditText) findViewById(R.id.activity_tobe_garden_name_et);
        edPersonName = (EditText) findViewById(R.id.activity_tobe_garden_yuanname_et);
        edPhone = (TextView) findViewById(R.id.activity_tobe_garden_phone_et);
        tvProvince = (TextView) findViewById(R.id.activity_tobe_garden_province_et);
        img = (ImageView) findViewById(R.id.activity_tobe_garden_photo_img);
        imgDelete = (ImageView) findViewById(R.id.activity_tobe_garden_photo__delete);
        tvSubmit = (TextView) findViewById(R.id.activity_tobe_garden_submit);
        tvStatus = (TextView) findViewById(R.id.activity_tobe_garden_status);
        layoutLocation = (RelativeLayout) findViewById(R.id.activity_tobe_garden_province);
    }

    private void setViewData() {
        // The launching intent must carry apply_status as a string, since each branch calls equals
        // on it; a value outside "0" to "3" leaves the layout defaults.
        status = getIntent().getStringExtra("apply_status");
        // "0" means never applied and "1" means under review, with submit hidden; "2" means
        // passed; "3" means rejected, and shows submit and delete so the user can resubmit.
        if (status.equals("0")) {
            tvSubmit.setVisibility(View.VISIBLE);
            tvStatus.setVisibility(View.GONE);
            imgDelete.setVisibility(View.GONE);

        } else if (status.equals("1")) {
            tvSubmit.setVisibility(View.GONE);
            tvStatus.setVisibility(View.VISIBLE);
            imgDelete.setVisibility(View.GONE);
            tvStatus.setText("信息审核中请耐心等待...");
        } else if (status.equals("2")) {
            tvSubmit.setVisibility(View.GONE);
            tvStatus.setVisibility(View.VISIBLE);
            imgDelete.setVisibility(View.GONE);
            tvStatus.setText("信息审核已通过");
        } else if (status.equals("3")) {
            tvSubmit.setVisibility(View.VISIBLE);
            tvStatus.setVisibility(View.VISIBLE);
            tvStatus.setText("信息审核未通过");
            imgDelete.setVisibility(View.VISIBLE);
        }
        setTopBarTitle("园长认证");
        edPhone.setText(CacheSp.getString(this, "phone"));
        application = (MyApplication) getApplication();
        try {
            // Region data is fetched only while the "location" flag is unset; the same flag gates
            // the region picker below.
            if (!CacheSp.getBoolean(getApplicationContext(), "location")) {
                initLocation.start(mHandler);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs on every visit; its onSuccess replaces the layout chosen from the intent with the
        // server's status.
        getApplyLog.start(mHandler);
    }

    private void setListener() {
        layoutLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until the region table is cached, a tap on the region row does nothing.
                if (CacheSp.getBoolean(getApplicationContext(), "location")) {
                    // When an earlier application was loaded, the picker reopens on that
                    // application's region and overwrites any pick made earlier in this session,
                    // label included, so a dismissed picker leaves the region it shows.
                    if (apply != null) {
                        selectProvince = apply.getProvince();
                        selectCity = apply.getCity();
                        selectErae = apply.getArea();
                        tvProvince.setText(apply.getAddress());
                    }
                    // The dialog is kept in a field so its own callbacks can cancel it; it opens
                    // on the currently selected ids.
                    dialog = new LocationPickDialog(ToBeGardenActivity.this, selectProvince, selectCity, selectErae, new LocationPickDialog.OptionListener() {
                        @Override
                        public void onOk(Location province, Location city, Location area) {
                            // Example: picking province P and city C with no area gives the label
                            // "PC", sets selectCity to C's id and selectErae to "0".
                            if (city != null) {
                                if (area != null) {
                                    tvProvince.setText(province.getName() + city.getName() + area.getName());
                                    selectErae = area.getId();
                                } else {
                                    tvProvince.setText(province.getName() + city.getName());
                                    selectErae = "0";
                                }
                                selectCity = city.getId();
                            } else {
                                tvProvince.setText(province.getName());
                                selectCity = "0";
                                selectErae = "0";
                            }
                            selectProvince = province.getId();
                            dialog.cancel();

                        }

                        @Override
                        public void onDismiss() {
                            dialog.cancel();
                        }
                    });
                    dialog.show();
                }
            }
        });
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once a certificate URL exists, the tap opens a full-screen preview instead; the
                // delete icon clears fileUrl to allow picking again.
                if (fileUrl.equals("")) {
                    GetSingleImgFragment.show(ToBeGardenActivity.this, false, new GetSingleImgFragment.GetImgListener() {
                        @Override
                        public void onModifyAvatar(File imgFile) {

                        }

                        @Override
                        public void onReleaseImgSet(List<ImgEntity> imgEntityList) {
                            // Only the first returned image is used; an empty or null result
                            // clears fileImage and hides the delete icon.
                            if (imgEntityList != null && imgEntityList.size() > 0) {
                                img.setImageURI(Uri.fromFile(new File(imgEntityList.get(0).getSourcePath())));
                                fileImage = new File(imgEntityList.get(0).getSourcePath());
                                imgDelete.setVisibility(View.VISIBLE);
                            } else {
                                fileImage = null;
                                imgDelete.setVisibility(View.GONE);
                            }
                        }
                    });
                } else {
                    Intent intent = new Intent(ToBeGardenActivity.this, ImagePagerActivity.class);
                    String[] files = new String[]{fileUrl};
                    intent.putExtra(GlobalParams.IntentExtra.EXTRA_IMAGE_LIST, files);
                    intent.putExtra(GlobalParams.IntentExtra.EXTRA_CURRENT_IMG_POSITION, 0);
                    startActivity(intent);
                }
            }
        });
        imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both image sources are cleared, so the next submit has no image until a new one
                // is picked.
                img.setImageResource(R.mipmap.photos_add);
                fileImage = null;
                fileUrl = "";
            }
        });
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strName = edName.getText().toString().trim();
                String strPersonName = edPersonName.getText().toString().trim();
                // The region label, empty until the user picks a region or getApplyLog fills it.
                String strprocev = tvProvince.getText().toString().trim();
                if (TextUtils.isEmpty(strName)) {
                    ToastUtils.show("请输入幼儿园名称", ToBeGardenActivity.this);
                } else if (TextUtils.isEmpty(strPersonName)) {
                    ToastUtils.show("请输入园长名称", ToBeGardenActivity.this);
                } else if (TextUtils.isEmpty(strprocev)) {
                    ToastUtils.show("请选择地区", ToBeGardenActivity.this);
                } else {
                    // 已有图片地址时直接提交，否则先上传新选的图片
                    if (!fileUrl.equals("")) {
                        Message message = Message.obtain();
                        // Handled in otherHandlerMsgMethod, which shows a timed loading dialog
                        // with this text.
                        message.what = 2;
                        message.obj = "资料提交中...";
                        mHandler.sendMessage(message);
                        addRenzheng.start(mHandler);
                    } else if (fileImage != null) {
                        Message message = Message.obtain();
                        message.what = 2;
                        message.obj = "资料提交中...";
                        mHandler.sendMessage(message);
                        sendToOSS();
                    }
                }

            }
        });
    }


    private void sendToOSS() {
        UUID uuid = UUID.randomUUID();
        // Example key: with cached id 42 the object becomes "app/certificates/42/<random
        // uuid>.jpg", so each upload gets a fresh name.
        String fileName = uuid + ".jpg";
        String objectKey = "app/certificates/" + CacheSp.getString(getApplicationContext(), "id") + "/" + fileName;
        uploadImageToOss(objectKey, fileImage.getAbsolutePath());
    }

    /**
     * 上传图片到oss
     */
    private void uploadImageToOss(final String objeckKey, String filePath) {
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest("llchanpin", objeckKey, filePath);
        // Progress is only logged; nothing on screen tracks it.
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });
        MyApplication application = ((MyApplication) getApplication());
        OSS ossClient = application.getOss();
        // With no client the method returns without uploading, and the loading dialog stays until
        // its own timeout.
        if (ossClient != null)
            application.getOss().asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    LogUtils.i("UploadSuccess");
                    LogUtils.i(result.getETag());
                    LogUtils.i(result.getRequestId());
                    // 图片路径
                    fileUrl = "https://llchanpin.oss-cn-qingdao.aliyuncs.com/" + objeckKey;
                    // fileUrl is set just before this start, so the submit request carries the
                    // uploaded image's address.
                    addRenzheng.start(mHandler);
                }

                // 请求异常
                @Override
                public void onFailure(PutObjectRequest request, final ClientException clientExcepion, final ServiceException serviceException) {
                    // The upload client calls back on its own thread; toasts and views need the main one.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 本地异常如网络异常等
                            if (clientExcepion != null) {
                                clientExcepion.printStackTrace();
                                Toast.makeText(ToBeGardenActivity.this, "本地网络异常，请稍后重试！", Toast.LENGTH_SHORT).show();
                            }
                            // 服务异常
                            if (serviceException != null) {
                                Toast.makeText(ToBeGardenActivity.this, "服务器异常，请稍后重试！", Toast.LENGTH_SHORT).show();
                                Log.e("ErrorCode", serviceException.getErrorCode());
                                Log.e("RequestId", serviceException.getRequestId());
                                Log.e("HostId", serviceException.getHostId());
                                Log.e("RawMessage", serviceException.getRawMessage());
                            }
                            // The loading dialog is not dismissed on this path; only the top bar's
                            // right text is re-enabled.
                            getTopCtrlBar().getTv_rText().setEnabled(true);
                        }
                    });
                }
            });
    }

    /**
     * 提交申请内容
     */
    AutoReqManager addRenzheng = new AutoReqManager("ToBeGardenActivity.addRenzheng") {
        @Override
        public boolean onPrepare() {
            return true;
        }

        @Override
        public String onRequest() throws Exception {
            // Sends the name, the three region ids, the leader name, fileUrl and the cached token.
            // A non-200 code returns the server's message instead of null.
            ServerFeedBack feedBack = ServerHelper.getInstance().addRenzhe(edName.getText().toString().trim(),
                    selectProvince, selectCity, selectErae, edPersonName.getText().toString().trim(), fileUrl, CacheSp.getString(ToBeGardenActivity.this, "token"));
            if (feedBack.getCode() != 200) {
                return feedBack.getMsg();
            }
            return null;
        }

        @Override
        public void onSuccess() {
            // Message 3 dismisses the loading dialog before the screen closes.
            mHandler.sendEmptyMessage(3);
            ToastUtils.show("资料提交成功", ToBeGardenActivity.this);
            finish();
        }

        @Override
        public void onFail(Exception e) {
            // Only shows the error text; the loading dialog is left to its timeout.
            if (e != null) {
                ToastUtils.show(e.getMessage(), ToBeGardenActivity.this);
            }
        }

        @Override
        public void onFinal() {
        }

    };


    /**
     * 获取申请日志
     */
    AutoReqManager getApplyLog = new AutoReqManager("ToBeGardenActivity.getApplyLog") {
        @Override
        public boolean onPrepare() {
            return true;
        }

        @Override
        public String onRequest() throws Exception {
            ServerFeedBack feedBack = ServerHelper.getInstance().getApplyLog(CacheSp.getString(ToBeGardenActivity.this, "token"));
            if (feedBack.getCode() != 200) {
                return feedBack.getMsg();
            } else {
                // Parsing happens here on the request thread; view updates wait for onSuccess.
                apply = FeedBackAnalyzeHelper.getInstance().getApply(feedBack);
            }
            return null;
        }

        @Override
        public void onSuccess() {
            if (apply != null) {
                edName.setText(apply.getName());
                edPersonName.setText(apply.getLeader_name());
                tvProvince.setText(apply.getAddress());

                // Restoring the stored ids means a resubmit sends the same region unless the user
                // picks again.
                selectProvince = apply.getProvince();
                selectCity = apply.getCity();
                selectErae = apply.getArea();

                ImageLoadUtils imageLoadUtils = new ImageLoadUtils(ToBeGardenActivity.this);
                imageLoadUtils.showImage(apply.getSchool_qualification(), img);
                imgDelete.setVisibility(View.GONE);
                // Stores the saved image address, so a resubmit skips the upload and a tap on the
                // image previews it.
                fileUrl = apply.getSchool_qualification();
                // Same table as setViewData, but status "2" adds the code from the application and
                // "3" adds the rejection reason.
                status = apply.getStatus();
                if (status.equals("0")) {
                    tvSubmit.setVisibility(View.VISIBLE);
                    tvStatus.setVisibility(View.GONE);
                    imgDelete.setVisibility(View.GONE);

                } else if (status.equals("1")) {
                    tvSubmit.setVisibility(View.GONE);
                    tvStatus.setVisibility(View.VISIBLE);
                    imgDelete.setVisibility(View.GONE);
                    tvStatus.setText("信息审核中请耐心等待...");
                } else if (status.equals("2")) {
                    tvStatus.setText("信息审核已通过，圈子id: " + apply.getCode());
                    tvSubmit.setVisibility(View.GONE);
                    tvStatus.setVisibility(View.VISIBLE);
                    imgDelete.setVisibility(View.GONE);

                } else if (status.equals("3")) {
                    tvStatus.setText("信息审核未通过，原因：" + apply.getReason());
                    tvSubmit.setVisibility(View.VISIBLE);
                    tvStatus.setVisibility(View.VISIBLE);
                    imgDelete.setVisibility(View.VISIBLE);

                }
            }
        }

        @Override
        public void onFail(Exception e) {
        }

        @Override
        public void onFinal() {
        }

    };

    /**
     * 获取省市地信息
     */
    AutoReqManager initLocation = new AutoReqManager("ToBeGardenActivity.initLocation") {
        @Override
        public boolean onPrepare() {
            return true;
        }

        @Override
        public String onRequest() throws Exception {
            ServerFeedBack feedBack = ServerHelper.getInstance().initLocation();
            if (feedBack.getCode() != 200) {
                return feedBack.getMsg();
            } else {
                locations = FeedBackAnalyzeHelper.getInstance().getLocation(feedBack);
                if (locations != null && locations.size() > 0) {
                    // Only a non-empty list is saved and sets the flag; an empty or failed fetch
                    // leaves it unset, so the next visit fetches again.
                    application.getDb().save(locations);
                    CacheSp.setBoolean(getApplicationContext(), "location", true);
                }
            }
            return null;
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

    @Override
    protected void otherHandlerMsgMethod(Message message) {
        super.otherHandlerMsgMethod(message);
        switch (message.what) {
            case 2:
                // Case 2 needs text in obj; a message without it shows nothing.
                if (message.obj != null) {
                    String str = (String) message.obj;
                    // Shows the dialog with a timeout argument of 20 and both flags false.
                    showTimeOutLoading(str, 20, false, false);
                }
                break;
            case 3:
                // Case 3 is sent only from addRenzheng's success.
                dismissLoading();
                break;
        }
    }

}
