/*
 * Hosts the system settings list: logout, safety settings, help, feedback, about and a version
 * check. Help, feedback and about open CommonWebViewActivity with "title" and "url" extras, and
 * feedback adds the cached user id to its URL. The version check asks the server for the latest
 * Android version and compares it, as floats, with the installed versionName. When the server's
 * version is newer, a dialog offers a download into GlobalParamsUtils.APK_DOWNLOAD. The download
 * utility is given mHandler, and otherHandlerMsgMethod handles messages 99, 100 and 101; on 100 it
 * opens apkFile through an ACTION_VIEW intent typed as an APK.
 */
package com.torvoro.preschool.activity.my;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.lx.commlib.AutoReqManager;
import com.example.lx.commlib.base.BaseActivity;
import com.example.lx.commlib.utils.CacheSp;
import com.example.lx.commlib.utils.ToastUtils;
import com.torvoro.preschool.R;
import com.torvoro.preschool.activity.CommonWebViewActivity;
import com.torvoro.preschool.entity.ServerFeedBack;
import com.torvoro.preschool.entity.Version;
import com.torvoro.preschool.helper.FeedBackAnalyzeHelper;
import com.torvoro.preschool.helper.ServerHelper;
import com.torvoro.preschool.utils.GlobalParamsUtils;
import com.torvoro.preschool.utils.Utility;
import com.torvoro.preschool.view.CommonAlertDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class SettingActivity extends BaseActivity implements View.OnClickListener{
    private TextView tvLogout;
    private RelativeLayout rlSafe;
    private RelativeLayout rlHelp;
    private RelativeLayout rlFeedBack;
    private RelativeLayout rlAboutUs;
    private RelativeLayout rlClear;
    private RelativeLayout rlCheck;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settting);
        setTopBarTitle(getString(R.string.system_setting));
        initView();
        initDate();
        setListener();
    }

    private void initView(){
        rlSafe = (RelativeLayout) findViewById(R.id.activity_setting_safe);
        rlHelp = (RelativeLayout) findViewById(R.id.activity_setting_help);
        rlFeedBack = (RelativeLayout) findViewById(R.id.activity_setting_feedback);
        rlAboutUs = (RelativeLayout) findViewById(R.id.activity_setting_aboutus);
        rlClear= (RelativeLayout) findViewById(R.id.activity_setting_clear);
        rlCheck= (RelativeLayout) findViewById(R.id.activity_setting_check);

        tvLogout = (TextView) findViewById(R.id.activity_setting_out);
    }

    /**
     * Only the status-bar styling is applied here; no data is loaded.
     */
    private void initDate(){
        setStatusBar(this);
    }


    private void setListener(){
        rlSafe.setOnClickListener(this);
        rlHelp.setOnClickListener(this);
        rlFeedBack.setOnClickListener(this);
        rlAboutUs.setOnClickListener(this);
        tvLogout.setOnClickListener(this);
        rlCheck.setOnClickListener(this);
    }
    /**
     * version is written by the check request's onRequest and read both in onSuccess and by the
     * dialog's download button.
     */
    CommonAlertDialog dialog;
    Version version;

    @Override
    public void onClick(View view) {
        // Only the safety case uses this intent; the web pages build their own.
        Intent intent = new Intent();
        switch (view.getId()){
            // Logging out clears the login flag, stores an empty token and signs the analytics
            // profile off before closing this screen.
            case R.id.activity_setting_out://退出登录
                GlobalParamsUtils.ISLOGIN = false;
                CacheSp.setString(getApplicationContext(), "token", "");
                MobclickAgent.onProfileSignOff();
                this.finish();
                break;
            case R.id.activity_setting_safe:
                intent.setClass(this, SafetySettingActivity.class);
                startActivity(intent);
                break;
            case R.id.activity_setting_help:
                Intent helpInt = new Intent(this,CommonWebViewActivity.class);
                helpInt.putExtra("title","使用帮助");
                helpInt.putExtra("url", "http://i.kidsapp.example/help");
                startActivity(helpInt);
                break;
            case R.id.activity_setting_check:
                checkVersion();
                break;
            case R.id.activity_setting_feedback:
                Intent feedbackInt = new Intent(this,CommonWebViewActivity.class);
                feedbackInt.putExtra("title","反馈");
                feedbackInt.putExtra("url", "http://i.kidsapp.example/feedback?id="+CacheSp.getString(this,"id"));
                startActivity(feedbackInt);
                break;
            case R.id.activity_setting_aboutus:
                Intent aboutInt = new Intent(this,CommonWebViewActivity.class);
                aboutInt.putExtra("title","关于我们");
                aboutInt.putExtra("url", "http://i.kidsapp.example/about");
                startActivity(aboutInt);
                break;
        }

    }
    /**
     * Set only when the download button is pressed; loadApp reads it, so it must be set before
     * message 100 arrives.
     */
    File apkFile;
    @Override
    protected void otherHandlerMsgMethod(Message msg) {
        // The base class handles its own messages first; only the what values below are handled
        // here.
        super.otherHandlerMsgMethod(msg);
        switch (msg.what) {
            case 99:
                if (msg.getData() != null) {
                    Bundle data = msg.getData();
                    if (data != null) {
                        int t = data.getInt("total");
                        int c = data.getInt("current");
                        // Integer division rounds down to whole megabytes: current 5,767,168 and
                        // total 20,971,520 display as 5M/20M.
                        String info = String.format("正在下载：%dM/%dM", c / 1024 / 1024, t / 1024 / 1024);
                        showTimeOutLoading(info, 200, false, false);
                    }
                }
                break;
            case 100:
                // Message 100 closes the progress display before opening the downloaded file.
                dismissLoading();
                loadApp();
                break;
            case 101:
                // Message 101 closes the progress display and only shows a toast; any partial file
                // is left where it is.
                dismissLoading();
                ToastUtils.show("下载失败，请稍后重试", this);
                break;
        }
    }

    private void loadApp() {
        Intent i=new Intent();
        i.setAction(android.content.Intent.ACTION_VIEW);
        // FLAG_ACTIVITY_NEW_TASK starts the viewer in its own task; the URI is a plain file URI
        // built from apkFile's absolute path.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setDataAndType(Uri.fromFile(new File(apkFile.getAbsolutePath())), "application/vnd.android.package-archive");
        startActivity(i);
    }


    private void checkVersion(){
        // Every tap builds and starts a new request object.
        AutoReqManager checkVersion = new AutoReqManager("SettingActivity.getCircleInfo") {
            @Override
            public boolean onPrepare() {
                return true;
            }

            @Override
            public String onRequest() throws Exception {
                ServerHelper helper = ServerHelper.getInstance();
                ServerFeedBack feedBack = helper.checkVersion("");
                if(feedBack.getCode() == 200){
                    // Only on code 200 is the Android entry parsed into the version field; any
                    // other code returns the server message instead.
                    version = FeedBackAnalyzeHelper.getInstance().getAndroid(feedBack);
                    return null;
                }else{
                    return feedBack.getMsg();
                }
            }

            @Override
            public void onSuccess() {
                // A missing version or an empty version code ends the check silently.
                if(version != null && !version.getVersion_code().equals("")){
                    try {
                        //getPackageName()是你当前类的包名，0代表是获取版本信息
                        PackageManager packageManager = getPackageManager();
                        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),  0);
                        // Both versions are parsed as floats. For example, an installed "1.2"
                        // against a server "1.3" gives 1.2 < 1.3, so the dialog opens; an equal or
                        // lower server version does nothing. A value that is not a float, such as
                        // "1.2.3", throws and ends up in the catch below with no dialog.
                        Float installedVersion = Float.valueOf(packInfo.versionName);
                        if(installedVersion < Float.valueOf(version.getVersion_code())){
                            dialog = new CommonAlertDialog(SettingActivity.this, "可升级到版本:"+version.getVersion_code(), "立即升级",
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // The folder is created when missing, and an existing
                                            // file with the same name (for example "1.3.apk") is
                                            // deleted so the download writes a new one.
                                            File fileApps = new File(GlobalParamsUtils.APK_DOWNLOAD);
                                            if (!fileApps.exists()) {
                                                fileApps.mkdirs();
                                            }
                                            apkFile = new File(fileApps,version.getVersion_code()+".apk");
                                            if (apkFile.exists()) {
                                                apkFile.delete();
                                            }
                                            // The download runs from the server's download_url to
                                            // apkFile and reports through mHandler.
                                            Utility.downloadUtils(
                                                    version.getDownload_url(),
                                                    apkFile.getAbsolutePath(),
                                                    mHandler);
                                        }
                                    });
                            dialog.show();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(Exception e) {
                if (e != null) {
                    ToastUtils.show(e.getMessage(), SettingActivity.this);
                }
            }

            @Override
            public void onFinal() {

            }
        };
        checkVersion.start(mHandler);
    }

}
