/*
 * Static helpers used across the app. They cover URL encoding, a file download that reports to a
 * Handler through the xUtils http client, and a soft keyboard toggle. There are input checks that
 * show a toast and return false on bad input, a login check that opens a dialog, and a parse of
 * the SDK level. One helper opens the screen that matches a Material's type. The methods keep no
 * shared state, and each works only from its arguments, the cached token and the Build values.
 */
package com.torvoro.preschool.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.example.lx.commlib.utils.CacheSp;
import com.example.lx.commlib.utils.ToastUtils;
import com.torvoro.preschool.activity.WebViewKeijanActivity;
import com.torvoro.preschool.activity.WebViewTextActivity;
import com.torvoro.preschool.entity.Material;
import com.torvoro.preschool.player.PlayActivity;
import com.torvoro.preschool.view.LoginDialog;

import java.io.File;
import java.io.Serializable;
import java.net.URLEncoder;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class Utility {

    /** urlEncode */
    public static String urlEnodeUTF8(String str)
    {
        // Starts from the input, so an encoding failure returns the text unchanged. URLEncoder
        // turns spaces into "+" and escapes "/", ":", "?", "=" and "&", which is why the caller
        // undoes those.
        String result = str;
        try
        {
            result = URLEncoder.encode(str, "UTF-8");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns at once while xUtils runs the request. The handler may be null, in which case the
     * download runs with no messages.
     */
    public static void downloadUtils(String url, String filePath, final Handler handler) {
        // Encodes names and spaces; the separators of the address and its query stay as they are.
        String paramsUrl = Utility.urlEnodeUTF8(url).replaceAll("\\+", "%20").replaceAll("%3A", ":").replaceAll("%2F", "/")
                .replaceAll("%3F", "?").replaceAll("%3D", "=").replaceAll("%26", "&");
        RequestParams params = new RequestParams(paramsUrl);
        // The response body is written to this path, and that file is what onSuccess receives.
        params.setSaveFilePath(filePath);
        x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                if (handler != null) {
                    Message msg = Message.obtain();
                    Bundle bundle = new Bundle();
                    // Both byte counts are cast to int before going into the bundle.
                    bundle.putInt("total", (int) total);
                    bundle.putInt("current", (int) current);
                    msg.setData(bundle);
                    // Progress uses what 99 with "total" and "current" in the data bundle,
                    // completion uses 100 and a failed download 101.
                    msg.what = 99;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onSuccess(File result) {
                if (handler != null) {
                    handler.sendEmptyMessage(100);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // String.valueOf turns a null message into the text "null" before it reaches the
                // log.
                Log.i("tag", String.valueOf(ex.getMessage()));
                if (handler != null) {
                    handler.sendEmptyMessage(101);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /*
     * 弹出键盘
     */
    public static void popupInputMethodWindow(final Context context) {
        // The toggle runs on a new thread, so this method returns before the keyboard changes.
        // toggleSoftInput shows the keyboard when it is hidden and hides it when it is shown.
        Thread t = new Thread() {
            public void run() {
                super.run();
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        };
        t.start();
    }


    /**
     * 点击弹出暂未开放提示
     *
     * @param context
     */
    public static void undoToast(Context context) {
        ToastUtils.show("暂未开放，敬请期待",context);
    }


    /**
     * 判断是否登录
     *
     * @param context
     * @return
     */
    public static boolean checkIfLogin(Context context) {
        // An empty or missing token counts as logged out. The login dialog opens and false is
        // returned, so callers should stop the action that needed a login.
        if (TextUtils.isEmpty(CacheSp.getString(context, "token"))) {
            LoginDialog loginDialog = new LoginDialog(context);
            loginDialog.show();
            return false;
        }
        return true;
    }


    public static boolean checkPhone(String strPhone, Activity activity) {
        if (TextUtils.isEmpty(strPhone)) {
            ToastUtils.show("请输入手机号码！",activity);
        } else if (!strPhone.matches("^[1][3-8]+\\d{9}")) {
            ToastUtils.show("请输入正确手机号码！",activity);
        } else {
            return true;
        }

        return false;
    }

    /**
     * 验证密码
     *
     * @param strPassword
     * @param activity
     * @return
     */
    public static boolean checkPassword(String strPassword, Activity activity) {
        // Checks run in order, and only the first failure shows a toast: empty, then shorter than
        // 6, then the pattern. The pattern allows 6 to 16 letters, digits or "+". So "abc12" gets
        // the length toast, a 17-character entry gets the pattern toast, and "abcdefg" passes.
        if (TextUtils.isEmpty(strPassword)) {
            ToastUtils.show("请输入密码！",activity);

        } else if (strPassword.length() < 6) {
            ToastUtils.show("请输入至少6位数的密码！",activity);

        } else if (!strPassword.matches("[a-zA-Z\\d+]{6,16}")) {
            ToastUtils.show("请输入数字和字母组合！",activity);

        } else {
            return true;
        }
        return false;
    }

    public static boolean checkKeyword(String strKeyword, Activity activity) {
        // Only the length is checked, so any six characters pass whether or not they are digits.
        if (TextUtils.isEmpty(strKeyword) || strKeyword.length() != 6) {
            ToastUtils.show("请输入6位数字验证码！",activity);

            return false;
        }
        return true;
    }

    /**
     * 获取当前SDK版本号
     */
    public static int getSDKVersionNumber() {
        int sdkVersion;
        try {
            // Parses the string form of the SDK level. A value that is not a number yields 0.
            sdkVersion = Integer.valueOf(Build.VERSION.SDK);
        } catch (NumberFormatException e) {
            sdkVersion = 0;
        }
        return sdkVersion;
    }

    /**
     * 跳转到详情
     *
     * @param data
     * @param context
     */
    public static void goToCourseDetail(Material data, Context context) {

        // Type 1 plays video, 4 opens the first courseware entry and 5 opens the text page. Types
        // 2 and 3 only show a toast when their list is empty and otherwise do nothing; any other
        // type also does nothing.
        switch (data.getType()) {
            case 1:
                if (data.getVediolists() != null && data.getVediolists().getData() != null
                        && data.getVediolists().getData().size() > 0) {
                    Material.Vediolists vediolists = data.getVediolists();
                    Intent intent = new Intent(context, PlayActivity.class);
                    Bundle mBundle = new Bundle();
                    // The player gets its settings in one bundle under the "data" extra. "vuid"
                    // comes from the first video, "mData" carries the whole list, and "index" 0
                    // points at that first entry.
                    mBundle.putInt("playMode", 10000);
                    mBundle.putString("uuid", "YOUR_UUID");
                    mBundle.putString("vuid", vediolists.getData().get(0).getVideo_unique());
                    mBundle.putString("pu", "YOUR_PU");
                    mBundle.putBoolean("pano", false);
                    mBundle.putBoolean("hasSkin", false);
                    mBundle.putInt("index", 0);
                    mBundle.putString("playStyle", vediolists.getPlay_mode());
                    mBundle.putSerializable("mData", (Serializable) data.getVediolists().getData());
                    intent.putExtra("data", mBundle);

                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, "数据有误,视频播放失败", Toast.LENGTH_SHORT).show();
                }
                break;

            case 2:
                if (data.getAudiolists() == null || data.getAudiolists().size() == 0)
                    Toast.makeText(context, "数据有误,音频加载失败", Toast.LENGTH_SHORT).show();
                break;

            case 3:
                if (data.getImglists() == null || data.getImglists().size() == 0)
                    Toast.makeText(context, "数据有误,图片加载失败", Toast.LENGTH_SHORT).show();
                break;

            case 4:
                if (data.getCourseware() == null || data.getCourseware().size() == 0){
                    Toast.makeText(context, "数据有误,课件加载失败", Toast.LENGTH_SHORT).show();
                }else {
                    Intent intent = new Intent(context, WebViewKeijanActivity.class);
                    // The page address is the toString of the first courseware entry; later
                    // entries are not used.
                    intent.putExtra("contentUri", data.getCourseware().get(0).toString());
                    context.startActivity(intent);
                }
                break;

            case 5:
                Intent intent = new Intent(context, WebViewTextActivity.class);
                intent.putExtra("title", data.getName());
                intent.putExtra("id", Integer.valueOf(data.getId()));
                intent.putExtra("version","1");
                context.startActivity(intent);

                break;
        }
    }


}
