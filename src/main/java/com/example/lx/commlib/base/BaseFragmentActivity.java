/*
 * Gives activities the same progress dialog and request-outcome chain as the fragment base: the
 * public calls post hashCode message codes to mHandler, which onCreate builds. The chain goes from
 * timeout to exception to failure to finish to dismiss, and calls and then removes the callbacks
 * kept in GlobalParams.reqMap under msg.arg1. The class also finds the layout's TopCtrlBar once
 * and routes its left and right clicks to settable callbacks, with back as the left default.
 * Starts and finishes play fixed slide animations, finish first posts a dismiss, and two helpers
 * style the status bar.
 */
package com.example.lx.commlib.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.example.lx.commlib.GlobalParams;
import com.example.lx.commlib.R;
import com.example.lx.commlib.utils.CacheSp;
import com.example.lx.commlib.utils.ScreenUtils;
import com.example.lx.commlib.utils.SystemStatusManager;
import com.example.lx.commlib.view.ProgressDialog;
import com.example.lx.commlib.view.TopCtrlBar;
import com.jaeger.library.StatusBarUtil;

/**
 * 本类是Activity的基类
 */
public class BaseFragmentActivity extends FragmentActivity {

    // 进度条
    protected ProgressDialog basePrgDialog;

    /**
     * Null until onCreate, so the loading methods, including the dismiss that finish posts, need
     * the activity to be created first.
     */
    protected Handler mHandler = null;
    /**
     * Holds only timeout runnables, so removeCallbacksAndMessages(null) in the cancel and dismiss
     * steps clears every pending timeout.
     */
    private Handler loadLimitHandler = new Handler();

    /**
     * Cached after the first lookup that finds it. Stays null while the current layout has no view
     * with this id.
     */
    private TopCtrlBar topCtrlBar;
    /**
     * The lookup runs on demand, so this also works before onStart, but it returns null for a
     * layout without the bar.
     */
    public TopCtrlBar getTopCtrlBar() {
        findTopCtrlBar();
        return topCtrlBar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The chain exists only from here on. Messages posted earlier would hit a null handler.
        mHandler = createHandler();
    }


    /**
     * Same message steps as the fragment base, but error text and the token cache use the
     * application context.
     */
    private Handler createHandler() {
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {

                // Codes are the hashCode of these names and must match the constants used by the
                // senders in this class.
                int LOADING_UPDATE_TEXT = GlobalParams.ReqBroadCast.LOADING_UPDATE_TEXT.hashCode();
                int LOADING_DISMISS = GlobalParams.ReqBroadCast.LOADING_DISMISS.hashCode();
                int LOADING_CANCEL = GlobalParams.ReqBroadCast.LOADING_CANCEL.hashCode();
                int LOADING_FAIL = GlobalParams.ReqBroadCast.LOADING_FAIL.hashCode();
                int LOADING_FINISH = GlobalParams.ReqBroadCast.LOADING_FINISH.hashCode();
                int LOADING_EXCEPTION = GlobalParams.ReqBroadCast.LOADING_EXCEPTION.hashCode();
                int LOADING_TIME_OUT = GlobalParams.ReqBroadCast.LOADING_TIME_OUT.hashCode();
                int LOADING_SUCCESS = GlobalParams.ReqBroadCast.LOADING_SUCCESS.hashCode();


                if (msg.what == LOADING_UPDATE_TEXT) {
                    // This dialog is built on the application context, not on this activity as in
                    // showLoading. It is not shown and gets no cancel or dismiss listeners, so
                    // showLoading builds its own in its place.
                    if (basePrgDialog == null) {
                        basePrgDialog = new ProgressDialog(getApplicationContext(), false, false,
                                msg.obj.toString(), null);
                    } else if (basePrgDialog.isShowing()) {
                        // 修改文字
                        basePrgDialog.SetContentText(msg.obj.toString());
                    }

                } else if (msg.what == LOADING_TIME_OUT) {// 加载超时
                    // The timeout arrives as an empty message, so arg1 is 0. The failure step then
                    // looks up reqMap key 0 with a String, not an Exception, as its object.
                    Message flowMsg = new Message();
                    flowMsg.what = LOADING_EXCEPTION;
                    flowMsg.obj = getApplicationContext().getString(R.string.opt_timeOut);
                    mHandler.sendMessage(flowMsg);

                } else if (msg.what == LOADING_EXCEPTION) {// 加载过程发生异常
                    // Forwards the request key and error object as they are to the failure step.
                    Message flowMsg = new Message();
                    flowMsg.what = LOADING_FAIL;
                    flowMsg.arg1 = msg.arg1;
                    flowMsg.obj = msg.obj;
                    mHandler.sendMessage(flowMsg);

                } else if (msg.what == LOADING_CANCEL) {

                    // 进度条取消，移除超时检测
                    loadLimitHandler.removeCallbacksAndMessages(null);
                    // Cancels only a showing dialog. The failure is posted whether or not a dialog
                    // was up.
                    if (basePrgDialog != null && basePrgDialog.isShowing()) {
                        basePrgDialog.cancel();
                    }

                    Message flowMsg = new Message();
                    flowMsg.what = LOADING_FAIL;
                    flowMsg.arg1 = msg.arg1;
                    mHandler.sendMessage(flowMsg);

                } else if (msg.what == LOADING_FAIL) {
                    // Without a registered callback, the failure still moves on to finish so the
                    // dialog is closed.
                    if (GlobalParams.reqMap.containsKey(msg.arg1)) {
                        if (msg.obj != null && msg.obj instanceof Exception) {
                            GlobalParams.reqMap.get(msg.arg1).onFail((Exception) msg.obj);
                            // Only this exact login-expired message also overwrites the cached
                            // "token" with an empty string.
                            if ("登录已失效".equals(((Exception) msg.obj).getMessage())) {
                                CacheSp.setString(getApplicationContext(), "token", "");
                            }
                        } else {
                            GlobalParams.reqMap.get(msg.arg1).onFail(null);
                        }
                    }

                    // arg1 is carried on so the finish step can find and remove the same reqMap
                    // entry.
                    Message flowMsg = new Message();
                    flowMsg.what = LOADING_FINISH;
                    flowMsg.arg1 = msg.arg1;
                    mHandler.sendMessage(flowMsg);

                } else if (msg.what == LOADING_SUCCESS) {
                    // A success with no registered key skips the callback but still goes to
                    // finish.
                    if (GlobalParams.reqMap.containsKey(msg.arg1)) {
                        GlobalParams.reqMap.get(msg.arg1).onSuccess();
                    }

                    Message flowMsg = new Message();
                    flowMsg.what = LOADING_FINISH;
                    flowMsg.arg1 = msg.arg1;
                    mHandler.sendMessage(flowMsg);

                } else if (msg.what == LOADING_FINISH) {
                    // onFinal is called before removal, so a repeated finish for one key calls no
                    // second callback.
                    if (GlobalParams.reqMap.containsKey(msg.arg1)) {
                        GlobalParams.reqMap.get(msg.arg1).onFinal();
                        synchronized (GlobalParams.reqMap) {
                            GlobalParams.reqMap.remove(msg.arg1);
                        }
                    }
                    // Sent empty, because closing the dialog does not depend on the request key.
                    mHandler.sendEmptyMessage(LOADING_DISMISS);
                } else if (msg.what == LOADING_DISMISS) {
                    // 进度条取消，移除超时检测
                    loadLimitHandler.removeCallbacksAndMessages(null);
                    // Only a showing dialog is dismissed. Its own dismiss listener then posts one
                    // more dismiss, which finds it hidden.
                    if (basePrgDialog != null && basePrgDialog.isShowing()) {
                        basePrgDialog.dismiss();
                    }
                }

                // Called after every message, handled codes included, so subclasses can react to
                // each step or to codes of their own.
                otherHandlerMsgMethod(msg);
                super.handleMessage(msg);
            }
        };
    }

    /**
     * Exposes the chain so other classes can post codes to it. Null before onCreate.
     */
    public Handler getHandler() {
        return mHandler;
    }

    // 其他线程消息，由子类实现
    protected void otherHandlerMsgMethod(Message msg) {
    }

    /**
     * overridePendingTransition right after the start call sets the slide used for that
     * transition: the new screen enters from the right and this one leaves to the left.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
    }

    /**
     * The variant with options gets the same slide pair as the plain start.
     */
    @Override
    public void startActivity(Intent intent, Bundle options) {
        super.startActivity(intent, options);
        overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
    }

    /**
     * Starts for a result use the same forward slide.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
    }

    /**
     * 设置加载中布局可见性
     * @param visibility
     */
    protected void setLoadingLayoutVisibility(int visibility){
        // Searches the whole content view. If the layout has no such view, nothing changes.
        View view = (View) findViewById(R.id.layout_loading);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * 设置加载失败布局可见性
     * @param visibility
     */
    protected void setNetErrLayoutVisibility(int visibility){
        View view = (View) findViewById(R.id.layout_netError);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * No-op when the layout lacks the retry button.
     */
    protected void setTryAgainOnClickListener(View.OnClickListener clickListener) {
        View view = (View) findViewById(R.id.btn_tryAgain);
        if (view != null) {
            view.setOnClickListener(clickListener);
        }
    }

    /**
     * Left null, a left click falls back to onBackPressed and a right click does nothing. The
     * wired listener reads these fields at click time, so they can be set at any point.
     */
    private ITopBarLeftClick iTopBarLeftClick = null;
    private ITopBarRightClick iTopBarRightClick = null;

    @Override
    protected void onStart() {
        super.onStart();
        // Done in onStart so that a layout set in onCreate is already in place when the bar is
        // first looked up.
        findTopCtrlBar();
    }
    /**
     * The bar is looked up and its click callback wired only while the cached reference is null.
     * Later calls reuse the cached view. A layout without the bar leaves it null.
     */
    private void findTopCtrlBar() {
        if (topCtrlBar == null) {
            topCtrlBar = (TopCtrlBar) findViewById(R.id.topCtrlBar);
            if (topCtrlBar != null)
                setTopBarClick();
        }
    }

    /**
     * Every top-bar setter first runs the lazy lookup, so it works before onStart. The layout must
     * contain the bar, or the call on the null reference throws a NullPointerException.
     */
    protected void setTopBarBackgroudRs(int resId) {
        findTopCtrlBar();
        // resId must be a color resource, because it is resolved with getColor rather than used as
        // a drawable.
        topCtrlBar.getLayout_topCtrlBar().setBackgroundColor(
                getResources().getColor(resId));
    }

    /**
     * Makes the bar's layout fully transparent through the platform transparent color.
     */
    protected void clearTopBarBackgroud() {
        findTopCtrlBar();
        topCtrlBar.getLayout_topCtrlBar().setBackgroundColor(
                getResources().getColor(android.R.color.transparent));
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

    /**
     * Only stores the callback. The bar's listener was wired once in setTopBarClick and reads this
     * field on each click.
     */
    protected void SetTopBarLeftClick(ITopBarLeftClick click) {
        iTopBarLeftClick = click;
    }

    protected void SetTopBarRightClick(ITopBarRightClick click) {
        iTopBarRightClick = click;
    }

    /**
     * Called only from findTopCtrlBar when the bar is first found, so one listener serves for the
     * bar's lifetime.
     */
    private void setTopBarClick() {
        topCtrlBar
                .setITopBarClick(new TopCtrlBar.ITopBarClick() {

                    @Override
                    public void onLeftClick() {
                        // With no custom callback, the left button acts as back.
                        if (iTopBarLeftClick != null)
                            iTopBarLeftClick.onClick();
                        else
                            onBackPressed();
                    }

                    @Override
                    public void onRightClick() {
                        // The right button has no default action.
                        if (iTopBarRightClick != null)
                            iTopBarRightClick.onClick();
                    }
                });
    }

    /**
     * Back goes through onBackPressed(), so a fragment back stack is popped before finishing.
     * Other keys, volume among them, get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // android返回键响应
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            onBackPressed();
            return true;
        }
        // Every key other than back keeps the framework's default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Single-method callbacks for the bar buttons, stored by SetTopBarLeftClick and
     * SetTopBarRightClick.
     */
    public interface ITopBarLeftClick {
        public void onClick();
    }

    public interface ITopBarRightClick {
        public void onClick();
    }

    /**
     * Closing posts a dismiss first and then plays the reverse slide: the previous screen enters
     * from the left and this one leaves to the right.
     */
    @Override
    public void finish() {
        // Only posted here. The dialog closes when the handler runs the message, after finish has
        // been called.
        dismissLoading();
        super.finish();
        overridePendingTransition(R.anim.move_left_in_activity,
                R.anim.move_right_out_activity);
    }

    /**
     * Finishes without the posted dismiss and without the custom reverse animation.
     */
    public void superfinish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    // 显示ProgressDialog
    private void showLoading(CharSequence contentText, boolean backPressedCancel, boolean touchOutsideCancel) {

        // A null text falls back to the default "in progress" string resource.
        if (contentText == null) {
            contentText = getString(R.string.opt_going);
        }

        // A new dialog, tied to this activity, replaces the reference when none exists or the
        // current one is hidden. This includes one the update-text step built on the application
        // context.
        if (basePrgDialog == null || !basePrgDialog.isShowing()) {

            // 创建对象
            basePrgDialog = new ProgressDialog(BaseFragmentActivity.this, backPressedCancel, touchOutsideCancel,
                    contentText, null);

            // 设置取消时的动作
            basePrgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface arg0) {
                    // sendEmptyMessage leaves arg1 at 0, so a cancel from the back key or an
                    // outside touch reaches only reqMap key 0.
                    BaseFragmentActivity.this.mHandler.sendEmptyMessage(GlobalParams.ReqBroadCast.LOADING_CANCEL.hashCode());
                }
            });

            // 设置关闭动作
            basePrgDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface arg0) {
                    // Any dismiss, including the one inside cancel, posts a dismiss step that
                    // clears the timeouts.
                    BaseFragmentActivity.this.mHandler.sendEmptyMessage(GlobalParams.ReqBroadCast.LOADING_DISMISS.hashCode());
                }
            });

        } else {
            // Posted; the dialog is showing, so the handler updates its text.
            updateLoadingText(contentText);
        }

        // Skipped for a dialog already up. Its text change arrives later through the handler.
        if (!basePrgDialog.isShowing()) {
            basePrgDialog.show();
        }
    }

    /**
     * 显示带有超时设定的进度条
     *
     * @param content 要显示的文字
     * @param secondTimeout 进度条超时时间，以秒为单位
     * @param backPressedCancel 点击返回键是否取消进度条
     * @param touchOutsideCancel 触摸外部是否取消进度条
     */
    public void showTimeOutLoading(CharSequence content,int secondTimeout,
                                   boolean backPressedCancel, boolean touchOutsideCancel) {

        // 设置进度条
        showLoading(content, backPressedCancel, touchOutsideCancel);

        // 设置超时
        setProgressTimeout(secondTimeout);
    }

    /**
     * 设置加载对话框是否可取消
     */
    public void setLoadingCancelable(final boolean flag) {
        // Acts only on the current dialog. Before any dialog exists this does nothing.
        if(basePrgDialog != null)
            basePrgDialog.setCancelable(flag);
    }

    /**
     * 设置对话框触屏取消
     */
    public void setLoadingCanceledOnTouchOutside(final boolean flag) {
        if(basePrgDialog != null)
            basePrgDialog.setCanceledOnTouchOutside(flag);
    }

    /**
     * 更新文字
     *
     * @param contentText 要显示的文字
     */
    public void updateLoadingText(CharSequence contentText) {
        // Posted, so the update runs on the handler's thread after messages already queued, and it
        // changes only a showing dialog.
        Message msg = new Message();
        msg.what = GlobalParams.ReqBroadCast.LOADING_UPDATE_TEXT.hashCode();
        msg.obj = contentText;
        mHandler.sendMessage(msg);
    }

    public void cancelLoading() {
        // The cancel step posts a failure with arg1 0 and then a finish.
        mHandler.sendEmptyMessage(GlobalParams.ReqBroadCast.LOADING_CANCEL.hashCode());
    }

    public void dismissLoading() {
        // Clears the timeouts and closes a showing dialog without passing through the failure or
        // finish steps.
        mHandler.sendEmptyMessage(GlobalParams.ReqBroadCast.LOADING_DISMISS.hashCode());
    }

    /**
     * 设置进度条超时
     *
     * @param second 超时时间，以秒为单位
     */
    private void setProgressTimeout(int second) {
        // Zero or negative falls back to 20 seconds. For example, 0 becomes 20, which posts the
        // timeout after 20000 ms.
        if (second <= 0) {
            second = 20;
        }

        Runnable timeout = new Runnable() {
            @Override
            public void run() {
                BaseFragmentActivity.this.mHandler.sendEmptyMessage(GlobalParams.ReqBroadCast.LOADING_TIME_OUT.hashCode());
            }
        };
        // Each call adds a timeout of its own. Only a cancel or dismiss step removes them, all at
        // once.
        loadLimitHandler.postDelayed(timeout, second * 1000);
    }

    /**
     * 设置透明状态栏
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void setTranslucentStatus(int resId, int rootViewId) {
        // Below KitKat the window, tint and padding are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window win = getWindow();
            // 透明状态栏
            WindowManager.LayoutParams winParams = win.getAttributes();
            // ORing the flag keeps the window's other flags as they were.
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            win.setAttributes(winParams);

            // A tint object for the status bar, set to the color resource resId.
            SystemStatusManager tintManager = new SystemStatusManager(
                    BaseFragmentActivity.this);
            // 激活状态栏
            tintManager.setStatusBarTintEnabled(true);
            // 状态栏颜色
            tintManager.setStatusBarTintResource(resId);

            // 全屏布局 StatusBar的高度
            View layoutAll = findViewById(rootViewId);
            // With a translucent status bar the content is drawn beneath it, so the root view is
            // padded on top by the status bar height. rootViewId must exist in the layout, or this
            // throws a NullPointerException.
            layoutAll.setPadding(0, ScreenUtils.getStatusHeight(this), 0, 0);
        }
    }

    /**
     * 设置沉浸式状态栏
     *
     *
     * @param activity
     */
    public void setStatusBar(Activity activity) {

        // The two BaseActivity calls run in order, and the second runs only if the first returns
        // false. If either returns true, the else branch applies. If both return false on SDK 22,
        // neither branch styles the bar.
        if (!BaseActivity.setMiuiStatusBarDarkMode(activity, true)// 小米
                && !BaseActivity.setMeizuStatusBarDarkIcon(activity, true)// 魅族
                && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {// 判断是否高于5.0
            // From Marshmallow (SDK 23) on, the bar is set to white, the window draws the system
            // bar background, and the light-status-bar flag gives dark status icons.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// 判断是否显示黑色字体

                Window window = getWindow();
                StatusBarUtil.setColorNoTranslucent(activity, getResources().getColor(android.R.color.white));
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        } else {
            // Reached when either vendor call returns true or the SDK is Lollipop (21) or lower.
            // It sets the app's white color resource.
            StatusBarUtil.setColorNoTranslucent(activity, getResources().getColor(R.color.colWhite));
        }
    }
}
