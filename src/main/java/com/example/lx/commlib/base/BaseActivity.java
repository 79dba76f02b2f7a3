/*
 * A base activity that drives request callbacks and a loading dialog through one main-thread
 * Handler, styles the status bar, wires a top bar and adds slide transitions to every start and
 * finish. showLoading or showTimeOutLoading opens basePrgDialog, and a delayed runnable on
 * loadLimitHandler can start the chain LOADING_TIME_OUT → LOADING_EXCEPTION → LOADING_FAIL →
 * LOADING_FINISH → LOADING_DISMISS. Along that chain, the callback stored in GlobalParams.reqMap
 * under msg.arg1 gets onFail or onSuccess, then onFinal, and is then removed. mHandler only exists
 * after onCreate, so every method that posts to it must run after onCreate. Each message is also
 * handed to otherHandlerMsgMethod for subclasses.
 */
package com.example.lx.commlib.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.example.lx.commlib.GlobalParams;
import com.example.lx.commlib.R;
import com.example.lx.commlib.utils.CacheSp;
import com.example.lx.commlib.utils.HandleBackUtil;
import com.example.lx.commlib.utils.ScreenUtils;
import com.example.lx.commlib.view.ProgressDialog;
import com.example.lx.commlib.view.TopCtrlBar;
import com.jaeger.library.StatusBarUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseActivity extends AppCompatActivity {

    /**
     * Null until onCreate runs createHandler; updateLoadingText, cancelLoading, dismissLoading,
     * finish and the dialog listeners all post to it, so they need onCreate to have run first.
     */
    protected Handler mHandler = null;
    /**
     * Holds only the timeout runnables from setProgressTimeout; LOADING_CANCEL and LOADING_DISMISS
     * clear all of them, so a pending timeout does not fire after the dialog has closed.
     */
    private Handler loadLimitHandler = new Handler();

    private TopCtrlBar topCtrlBar;

    /**
     * Returns null when the current layout has no view with id topCtrlBar.
     */
    public TopCtrlBar getTopCtrlBar() {
        findTopCtrlBar();
        return topCtrlBar;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = createHandler();
    }

    /**
     * Does nothing here; a subclass can override it to react to String events from the bus, which
     * are delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(String str) {
    }

    /**
     * Because of short-circuit evaluation, setMeizuStatusBarDarkIcon is tried only when
     * setMiuiStatusBarDarkMode fails, and both run before the API check. On API 22 neither branch
     * changes the bar, since it is above LOLLIPOP and below M.
     */
    public void setStatusBar(Activity activity) {
        if (setMiuiStatusBarDarkMode(activity, true) || setMeizuStatusBarDarkIcon(activity, true)
                || Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtil.setColorNoTranslucent(activity, getResources().getColor(R.color.colWhite));
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Window window = getWindow();
                StatusBarUtil.setColorNoTranslucent(activity, getResources().getColor(android.R.color.white));
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                //白底时设置为黑色字符
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

            }
        }
    }

    /**
     * Acts on the first child of the content frame, so before setContentView there is no child and
     * nothing changes.
     */
    public static void setFitsSystemWindows(Activity activity, boolean value) {
        ViewGroup viewGroup = (ViewGroup) activity.findViewById(android.R.id.content);
        View viewGroupInView = viewGroup.getChildAt(0);
        if (viewGroupInView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            viewGroupInView.setFitsSystemWindows(value);
        }
    }

    /**
     * 获取通知栏高度
     *
     * @return
     */
    public int getStatusBarHeight() {
        // Stays 0 when the platform has no status_bar_height dimension.
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    /**
     * 创建Handler，处理基本的异步请求回调，其他消息交给otherHandlerMsgMethod
     *
     * @return
     */
    private Handler createHandler() {
        // Worked trace for a timeout: LOADING_TIME_OUT posts LOADING_EXCEPTION with a String and
        // arg1 0, which becomes LOADING_FAIL with arg1 0, then LOADING_FINISH, then
        // LOADING_DISMISS. Each step goes through the queue as a separate message.
        return new Handler() {
            @SuppressWarnings("deprecation")
            @Override
            public void handleMessage(Message msg) {
                // Codes are String.hashCode() values, so every sender must use the exact same
                // string. A subclass code that hashes equal to one of these would also run the
                // built-in branch.
                if (msg.what == GlobalParams.ReqBroadCast.LOADING_UPDATE_TEXT.hashCode()) {
                    // With no dialog yet, one is built holding the text but is not shown (showLoading
                    // builds its own in its place). With a hidden dialog, the text is not updated.
                    if (basePrgDialog == null)
                        basePrgDialog = new ProgressDialog(getApplicationContext(), false, false, msg.obj.toString(), null);
                    else if (basePrgDialog.isShowing())
                        basePrgDialog.SetContentText(msg.obj.toString());
                } else if (msg.what == GlobalParams.ReqBroadCast.LOADING_TIME_OUT.hashCode()) {
                    // The timeout message carries no request key, so the chain it starts looks up
                    // reqMap under arg1 0. Its obj is a String, not an Exception, so LOADING_FAIL
                    // calls onFail(null).
                    Message tmpMsg = new Message();
                    tmpMsg.what = GlobalParams.ReqBroadCast.LOADING_EXCEPTION.hashCode();
                    tmpMsg.obj = getApplicationContext().getString(R.string.opt_timeOut);
                    mHandler.sendMessage(tmpMsg);
                } else if (msg.what == GlobalParams.ReqBroadCast.LOADING_EXCEPTION.hashCode()) {
                    // Copies both the request key and the error object, so LOADING_FAIL can pass
                    // an Exception on to the callback.
                    Message tmpMsg = new Message();
                    tmpMsg.what = GlobalParams.ReqBroadCast.LOADING_FAIL.hashCode();
                    tmpMsg.arg1 = msg.arg1;
                    tmpMsg.obj = msg.obj;
                    mHandler.sendMessage(tmpMsg);
                } else if (msg.what == GlobalParams.ReqBroadCast.LOADING_CANCEL.hashCode()) {
                    // The timeout is cleared before anything else, so it cannot also post a
                    // failure. Cancelling the dialog also fires the cancel and dismiss listeners
                    // set in showLoading, which post their own LOADING_CANCEL and LOADING_DISMISS.
                    loadLimitHandler.removeCallbacksAndMessages(null);
                    if (basePrgDialog != null && basePrgDialog.isShowing())
                        basePrgDialog.cancel();
                    // Only the key is forwarded, with no obj, so the callback's onFail receives
                    // null.
                    Message tmpMsg = new Message();
                    tmpMsg.what = GlobalParams.ReqBroadCast.LOADING_FAIL.hashCode();
                    tmpMsg.arg1 = msg.arg1;
                    mHandler.sendMessage(tmpMsg);
                } else if (msg.what == GlobalParams.ReqBroadCast.LOADING_FAIL.hashCode()) {
                    // LOADING_FINISH is sent below even when no callback is registered under this
                    // key, so the dialog is still dismissed.
                    if (GlobalParams.reqMap.containsKey(msg.arg1)) {
                        if (msg.obj != null && msg.obj instanceof Exception) {
                            GlobalParams.reqMap.get(msg.arg1).onFail((Exception) msg.obj);
                            Exception exception = (Exception) msg.obj;
                            // When the message equals one of the two fixed strings, the cached
                            // "token" entry is overwritten with an empty string, after onFail has
                            // already run.
                            if("登录已失效".equals(exception.getMessage()) || "用户签名不正确".equals(exception.getMessage())){
                                CacheSp.setString(getApplicationContext(), "token", "");
                            }
                        } else
                            GlobalParams.reqMap.get(msg.arg1).onFail(null);
                    }
                    Message tmpMsg = new Message();
                    tmpMsg.what = GlobalParams.ReqBroadCast.LOADING_FINISH.hashCode();
                    tmpMsg.arg1 = msg.arg1;
                    mHandler.sendMessage(tmpMsg);
                } else if (msg.what == GlobalParams.ReqBroadCast.LOADING_SUCCESS.hashCode()) {
                    // Unlike LOADING_FAIL, this branch gets no error object; it only notifies the
                    // callback and moves on to LOADING_FINISH.
                    if (GlobalParams.reqMap.containsKey(msg.arg1))
                        //TODO 利用空对象模式
                        GlobalParams.reqMap.get(msg.arg1).onSuccess();
                    Message tmpMsg = new Message();
                    tmpMsg.what = GlobalParams.ReqBroadCast.LOADING_FINISH.hashCode();
                    tmpMsg.arg1 = msg.arg1;
                    mHandler.sendMessage(tmpMsg);
                } else if (msg.what == GlobalParams.ReqBroadCast.LOADING_FINISH.hashCode()) {
                    if (GlobalParams.reqMap.containsKey(msg.arg1)) {
                        //TODO 利用空对象模式
                        GlobalParams.reqMap.get(msg.arg1).onFinal();
                        // Removal locks the map itself, so other code that locks the map while
                        // adding entries cannot interleave with it.
                        synchronized (GlobalParams.reqMap) {
                            GlobalParams.reqMap.remove(msg.arg1);
                        }
                    }
                    // Every finished request dismisses whichever dialog is showing, even if
                    // another request is still running.
                    mHandler.sendEmptyMessage(GlobalParams.ReqBroadCast.LOADING_DISMISS.hashCode());
                } else if (msg.what == GlobalParams.ReqBroadCast.LOADING_DISMISS.hashCode()) {
                    // Clears the timers first, so a dialog closed for any reason leaves no timeout
                    // pending.
                    loadLimitHandler.removeCallbacksAndMessages(null);
                    if (basePrgDialog != null && basePrgDialog.isShowing()) {
                        basePrgDialog.dismiss();
                    }
                }
                // Receives every message, including the built-in codes above, after their branch
                // has run, so subclasses can react to the same events.
                otherHandlerMsgMethod(msg);
                super.handleMessage(msg);
            }
        };
    }


    /**
     * Shared by the handler, showLoading and the setLoading* methods. It may hold a dialog built
     * on the application context by LOADING_UPDATE_TEXT that is never shown.
     */
    protected ProgressDialog basePrgDialog;

    public Handler getHandler() {
        return mHandler;
    }

    /**
     * 设置该方法，可以在外部进行其他的异步操作后进行的回调处理
     *
     * @param msg
     */
    protected void otherHandlerMsgMethod(Message msg) {

    }

    /**
     * Each of the four start overrides plays the same forward slide; finish plays the reverse
     * pair.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        super.startActivity(intent, options);
        overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
    }

    /**
     * 通过setVisibility(加载中的布局的控件的ID)可以显示加载的布局，即定义layout_loading
     *
     * @param visibility
     */
    protected void setLoadingLayoutVisibility(int visibility) {
        // Optional views: a layout without these ids is left untouched.
        View view = findViewById(R.id.layout_loading);
        if (view != null)
            view.setVisibility(visibility);
    }

    /**
     * 通过setVisibility(网络错误的布局的控件的ID)可以显示网络错误的布局，即定义layout_netError
     *
     * @param visibility
     */
    protected void setNetErrLayoutVisibility(int visibility) {
        View view = findViewById(R.id.layout_netError);
        if (view != null)
            view.setVisibility(visibility);
    }

    /**
     * 通过setOnClickListener(网络错误的布局的控件的ID)可以响应需要响应网络错误的布局点击事件，即定义btn_tryAgain
     */
    protected void setTryAgainOnClickListener(View.OnClickListener clickListener) {
        View btn_tryAgain = findViewById(R.id.btn_tryAgain);
        if (btn_tryAgain != null) {
            btn_tryAgain.setOnClickListener(clickListener);
        }
    }

    /**
     * 子类布局中有id为topCtrlBar的TopCtrlBar标签时，设置其点击
     */
    @Override
    protected void onStart() {
        super.onStart();
        findTopCtrlBar();
    }

    /**
     * The lookup is repeated only while the field is null. A layout without R.id.topCtrlBar leaves
     * it null; the setTopBar methods need the bar.
     */
    private void findTopCtrlBar() {
        if (topCtrlBar == null) {
            topCtrlBar = (TopCtrlBar) findViewById(R.id.topCtrlBar);
            if (topCtrlBar != null)
                setTopBarClick();
        }
    }

    protected void setTopBarBackgroudRs(int resId) {
        findTopCtrlBar();
        topCtrlBar.getLayout_topCtrlBar().setBackgroundColor(getResources().getColor(resId));
    }

    protected void clearTopBarBackgroud() {
        findTopCtrlBar();
        topCtrlBar.getLayout_topCtrlBar().setBackgroundColor(getResources().getColor(android.R.color.transparent));
    }

    protected void setTopBarTitle(String title) {
        findTopCtrlBar();
        topCtrlBar.setTitle(title);
    }

    protected void setTopBarLeftText(String text) {
        findTopCtrlBar();
        topCtrlBar.setLText(text);
    }

    protected void setTopBarRightText(String text) {
        findTopCtrlBar();
        topCtrlBar.setRText(text);
    }

    protected void setTopBarRightTextAndColorAndSize(String text, int color, float dp) {
        findTopCtrlBar();
        topCtrlBar.setRTextAndColorAndSize(text, color, dp);
    }

    protected void setTopBarLeftIcon(int resid) {
        findTopCtrlBar();
        topCtrlBar.setLIconBgResource(resid);
    }

    protected void setTopBarRightIcon(int resid) {
        findTopCtrlBar();
        topCtrlBar.setRIconBgResource(resid);
    }

    protected void setTopBarLeftIconVisibility(int visibility) {
        findTopCtrlBar();
        topCtrlBar.setLIconVisibility(visibility);
    }

    protected void setTopBarRightIconVisibility(int visibility) {
        findTopCtrlBar();
        topCtrlBar.setRIconVisibility(visibility);
    }

    public void setUnReadVisibility(int visibility) {
        findTopCtrlBar();
        topCtrlBar.setUnReadVisibility(visibility);
    }

    public interface ITopBarLeftClick {
        void onClick();
    }

    public interface ITopBarRightClick {
        void onClick();
    }

    private ITopBarLeftClick iTopBarLeftClick = null;
    private ITopBarRightClick iTopBarRightClick = null;

    /**
     * The listener is read from the field at click time, so it can be set before or after the bar
     * is found.
     */
    protected void SetTopBarLeftClick(ITopBarLeftClick click) {
        this.iTopBarLeftClick = click;
    }

    protected void SetTopBarRightClick(ITopBarRightClick click) {
        this.iTopBarRightClick = click;
    }

    /**
     * The left button falls back to onBackPressed when no listener is set; the right button does
     * nothing without one.
     */
    private void setTopBarClick() {

        topCtrlBar.setITopBarClick(new TopCtrlBar.ITopBarClick() {

            @Override
            public void onLeftClick() {
                if (iTopBarLeftClick != null)
                    iTopBarLeftClick.onClick();
                else
                    onBackPressed();
            }

            @Override
            public void onRightClick() {
                if (iTopBarRightClick != null)
                    iTopBarRightClick.onClick();

            }
        });
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs only when HandleBackUtil reports that nothing consumed
        // the press.
        if (!HandleBackUtil.handleBackPress(this)) {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        // Dismissal is only posted, so the dialog actually closes when mHandler handles
        // LOADING_DISMISS after finish returns.
        dismissLoading();
        super.finish();
        overridePendingTransition(R.anim.move_left_in_activity, R.anim.move_right_out_activity);
    }

    /**
     * Finishes without the dismiss message and without the reverse transition.
     */
    public void superfinish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 显示加载提示
     *
     * @param contentText    提示内容
     * @param backPressedCancel 外部点击back点能否取消加载
     * @param touchOutsideCancel 点击外面取消加载
     */
    private void showLoading(CharSequence contentText, boolean backPressedCancel, boolean touchOutsideCancel) {
        // A null text falls back to the opt_going string.
        if (contentText == null)
            contentText = getString(R.string.opt_going);
        if (basePrgDialog == null || !basePrgDialog.isShowing()) {
            basePrgDialog = new ProgressDialog(this, backPressedCancel, touchOutsideCancel, contentText, null);
            // A dialog not showing (also one built by updateLoadingText) is replaced by one on this
            // activity with these listeners. A showing one is kept and only its text is updated.
            basePrgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface arg0) {
                    // Posts LOADING_CANCEL with arg1 0, so the chain reports to the callback
                    // stored under key 0.
                    mHandler.sendEmptyMessage(GlobalParams.ReqBroadCast.LOADING_CANCEL.hashCode());
                }
            });
            basePrgDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface arg0) {
                    mHandler.sendEmptyMessage(GlobalParams.ReqBroadCast.LOADING_DISMISS.hashCode());
                }
            });
        } else {
            // Only posted; the visible text changes when the handler handles it, while the dialog
            // is still showing.
            updateLoadingText(contentText);
        }
        // In the reuse branch the dialog is already showing, so show() runs only for a freshly
        // built one.
        if (!basePrgDialog.isShowing()) {
            basePrgDialog.show();
        }
    }

    /**
     * 设置超时时间显示加载提示
     *
     * @param contentText
     * @param secondTimeout
     * @param backPressedCancel 外部点击back点能否取消加载
     * @param touchOutsideCancel 点击外面取消加载
     */
    public void showTimeOutLoading(CharSequence contentText, int secondTimeout, boolean backPressedCancel, boolean touchOutsideCancel) {
        // Each call adds another timer without removing earlier ones; only LOADING_CANCEL or
        // LOADING_DISMISS clears them.
        showLoading(contentText, backPressedCancel, touchOutsideCancel);
        setProgressTimeout(secondTimeout);
    }

    /**
     * 设置是否允许按返回键取消加载
     */
    public void setLoadingCancelable(boolean flag) {
        // Applies only to the current dialog; one built later by showLoading takes the flags
        // passed to it.
        if (basePrgDialog != null)
            basePrgDialog.setCancelable(flag);
    }

    public void setLoadingCanceledOnTouchOutside(boolean flag) {
        if (basePrgDialog != null)
            basePrgDialog.setCanceledOnTouchOutside(flag);
    }

    /**
     * 更新显示内容
     *
     * @param contentText
     */
    public void updateLoadingText(CharSequence contentText) {
        // Posting through mHandler lets background threads update the text, since the dialog is
        // only touched on the handler's thread.
        Message msg = new Message();
        msg.what = GlobalParams.ReqBroadCast.LOADING_UPDATE_TEXT.hashCode();
        msg.obj = contentText;
        mHandler.sendMessage(msg);
    }

    /**
     * 取消加载中dialog
     */
    public void cancelLoading() {
        mHandler.sendEmptyMessage(GlobalParams.ReqBroadCast.LOADING_CANCEL.hashCode());
    }

    /**
     * 隐藏加载中dialog
     */
    public void dismissLoading() {
        mHandler.sendEmptyMessage(GlobalParams.ReqBroadCast.LOADING_DISMISS.hashCode());
    }

    /**
     * 设置超时时间
     *
     * @param second
     */
    private void setProgressTimeout(int second) {
        // A value of 0 or less means 20 seconds, e.g. 0 → 20 → a 20000 ms delay.
        if (second <= 0) {
            second = 20;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(GlobalParams.ReqBroadCast.LOADING_TIME_OUT.hashCode());
            }
        };
        loadLimitHandler.postDelayed(runnable, second * 1000);
    }

    public void setTranslucentStatus(int rootViewId) {
        // When either vendor method succeeds, the bar turns white and no padding is added.
        // Otherwise, on KITKAT and above, the root view gets a top padding equal to the status bar
        // height, so rootViewId must exist in the current layout.
        if (setMiuiStatusBarDarkMode(this, true) || setMeizuStatusBarDarkIcon(this, true)) {
            StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(android.R.color.white));
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Window window = getWindow();
                StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(android.R.color.white));
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                //白底时设置为黑色字符
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

            } else {
                // Below M the light status flag is not used, so a half-transparent color is used
                // instead of white.
                StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.colTransparentHalf));
            }

            //状态栏下方留出空间，需要加上top padding
            View layoutAll = findViewById(rootViewId);
            layoutAll.setPadding(0, ScreenUtils.getStatusHeight(this), 0, 0);
        }
    }


    /**
     * 修改MIUI的状态栏字体变色
     *
     * @param activity
     * @param darkmode
     * @return
     */

    public static boolean setMiuiStatusBarDarkMode(Activity activity, boolean darkmode) {
        // Any reflection failure, such as a missing class, field or method, is caught, printed and
        // turned into false, so callers can try the next method.
        boolean result = false;
        Class<? extends Window> clazz = activity.getWindow().getClass();
        try {
            int darkModeFlag;
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            // The second argument is the flag itself, and the first is either the flag or 0, so
            // dark mode sets that one bit and light mode clears it.
            extraFlagField.invoke(activity.getWindow(), darkmode ? darkModeFlag : 0, darkModeFlag);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * 设置flyme模式的状态栏颜色
     *
     * @param activity
     * @param dark
     * @return
     */
    public static boolean setMeizuStatusBarDarkIcon(Activity activity,
                                                    boolean dark) {
        // Returns false for a null activity or when either field is missing, since the exception
        // is caught.
        boolean result = false;
        if (activity != null) {
            try {
                WindowManager.LayoutParams lp = activity.getWindow()
                        .getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The flag is read from a static field and the current bits from this window's
                // attributes. For example, with bit 0b0001 and value 0b0100, dark gives 0b0101 and
                // not dark gives 0b0100.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // Writing the attributes back applies the changed bits to the window; changing lp
                // alone does not.
                activity.getWindow().setAttributes(lp);
                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }

}
