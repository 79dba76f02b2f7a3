/*
 * Gives fragments a progress dialog with an optional timeout, and runs each request's outcome
 * through a chain of messages on mHandler, which onCreate builds. The public loading calls only
 * post codes. The handler turns a timeout into an exception, an exception or a cancel into a
 * failure, a failure or a success into a finish, and a finish into a dismiss. At failure, success
 * and finish, the callbacks kept in GlobalParams.reqMap under msg.arg1 are called, and the entry
 * is removed at finish. loadLimitHandler holds the pending timeouts, which cancel, dismiss and
 * onDestroy clear.
 */
package com.example.lx.commlib.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.lx.commlib.GlobalParams;
import com.example.lx.commlib.R;
import com.example.lx.commlib.utils.CacheSp;
import com.example.lx.commlib.utils.HandleBackInterface;
import com.example.lx.commlib.utils.HandleBackUtil;
import com.example.lx.commlib.view.ProgressDialog;

public class BaseFragment extends Fragment implements HandleBackInterface {

    private Activity activity;

    // 进度条
    protected ProgressDialog basePrgDialog;

    /**
     * Null until onCreate runs, so getHandler and every loading method that posts through it need
     * the fragment to be created first.
     */
    protected Handler mHandler = null;
    /**
     * Holds only the timeout runnables from setProgressTimeout, so
     * removeCallbacksAndMessages(null) drops every pending timeout at once.
     */
    private Handler loadLimitHandler = new Handler();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built here rather than at field setup, so the message chain exists only from onCreate
        // onward.
        mHandler = createHandler();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A pending timeout would run after the fragment has left its activity.
        loadLimitHandler.removeCallbacksAndMessages(null);
        if (basePrgDialog != null && basePrgDialog.isShowing()) {
            basePrgDialog.dismiss();
        }
    }



    private Handler createHandler() {
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {

                // Each message code is the hashCode of its name. The senders below hash the same
                // constants, so a step is handled only while both sides use them.
                // String.hashCode is fixed by the language, so the codes match on every
                // run.
                int LOADING_UPDATE_TEXT = GlobalParams.ReqBroadCast.LOADING_UPDATE_TEXT.hashCode();
                int LOADING_DISMISS = GlobalParams.ReqBroadCast.LOADING_DISMISS.hashCode();
                int LOADING_CANCEL = GlobalParams.ReqBroadCast.LOADING_CANCEL.hashCode();
                int LOADING_FAIL = GlobalParams.ReqBroadCast.LOADING_FAIL.hashCode();
                int LOADING_FINISH = GlobalParams.ReqBroadCast.LOADING_FINISH.hashCode();
                int LOADING_EXCEPTION = GlobalParams.ReqBroadCast.LOADING_EXCEPTION.hashCode();
                int LOADING_TIME_OUT = GlobalParams.ReqBroadCast.LOADING_TIME_OUT.hashCode();
                int LOADING_SUCCESS = GlobalParams.ReqBroadCast.LOADING_SUCCESS.hashCode();


                if (msg.what == LOADING_UPDATE_TEXT) {
                    // A dialog made here is not shown and has no cancel or dismiss listeners, so
                    // showLoading builds its own in its place. If the dialog exists but is hidden,
                    // the new text is dropped.
                    if (basePrgDialog == null) {
                        basePrgDialog = new ProgressDialog(getContext(), false, false,
                                msg.obj.toString(), null);
                    } else if (basePrgDialog.isShowing()) {
                        // 修改文字
                        basePrgDialog.SetContentText(msg.obj.toString());
                    }

                } else if (msg.what == LOADING_TIME_OUT) {// 加载超时
                    // The timeout is sent with sendEmptyMessage, so arg1 is 0 here and is not
                    // copied. The chain then looks up reqMap key 0, and its obj is the timeout
                    // text rather than an Exception.
                    Message flowMsg = new Message();
                    flowMsg.what = LOADING_EXCEPTION;
                    flowMsg.obj = getContext().getString(R.string.opt_timeOut);
                    mHandler.sendMessage(flowMsg);

                } else if (msg.what == LOADING_EXCEPTION) {// 加载过程发生异常
                    // Passes both the request key and the error object unchanged to the failure
                    // step.
                    Message flowMsg = new Message();
                    flowMsg.what = LOADING_FAIL;
                    flowMsg.arg1 = msg.arg1;
                    flowMsg.obj = msg.obj;
                    mHandler.sendMessage(flowMsg);

                } else if (msg.what == LOADING_CANCEL) {

                    // 进度条取消，移除超时检测
                    loadLimitHandler.removeCallbacksAndMessages(null);
                    // Cancelling only a dialog that is showing keeps a hidden or missing dialog
                    // from being touched. The failure is still posted either way.
                    if (basePrgDialog != null && basePrgDialog.isShowing()) {
                        basePrgDialog.cancel();
                    }

                    Message flowMsg = new Message();
                    flowMsg.what = LOADING_FAIL;
                    flowMsg.arg1 = msg.arg1;
                    mHandler.sendMessage(flowMsg);

                } else if (msg.what == LOADING_FAIL) {
                    // Only a registered request gets a callback, but the chain goes on to finish
                    // in every case so the dialog still closes.
                    if (GlobalParams.reqMap.containsKey(msg.arg1)) {
                        // Any obj that is not an Exception, such as the String from the timeout
                        // step, reaches onFail as null.
                        if (msg.obj != null && msg.obj instanceof Exception) {
                            GlobalParams.reqMap.get(msg.arg1).onFail((Exception) msg.obj);
                            // An exception carrying exactly this login-expired text also
                            // overwrites the cached "token" value with an empty string.
                            if ("登录已失效".equals(((Exception) msg.obj).getMessage())) {
                                CacheSp.setString(getActivity().getApplicationContext(), "token", "");
                            }

                        } else {
                            GlobalParams.reqMap.get(msg.arg1).onFail(null);
                        }
                    }
                    Message flowMsg = new Message();
                    flowMsg.what = LOADING_FINISH;
                    flowMsg.arg1 = msg.arg1;
                    mHandler.sendMessage(flowMsg);
                } else if (msg.what == LOADING_SUCCESS) {
                    // Success gets the same lookup as failure and goes on to the same finish step.
                    if (GlobalParams.reqMap.containsKey(msg.arg1)) {
                        GlobalParams.reqMap.get(msg.arg1).onSuccess();
                    }
                    Message flowMsg = new Message();
                    flowMsg.what = LOADING_FINISH;
                    flowMsg.arg1 = msg.arg1;
                    mHandler.sendMessage(flowMsg);
                } else if (msg.what == LOADING_FINISH) {
                    // onFinal runs before the entry is removed, so a second finish for the same
                    // key finds nothing and calls no callback.
                    if (GlobalParams.reqMap.containsKey(msg.arg1)) {
                        GlobalParams.reqMap.get(msg.arg1).onFinal();
                        synchronized (GlobalParams.reqMap) {
                            GlobalParams.reqMap.remove(msg.arg1);
                        }
                    }
                    // Sent as an empty message, so the dismiss step does not depend on which
                    // request finished.
                    mHandler.sendEmptyMessage(LOADING_DISMISS);
                } else if (msg.what == LOADING_DISMISS) {
                    // 进度条取消，移除超时检测
                    loadLimitHandler.removeCallbacksAndMessages(null);
                    if (basePrgDialog != null && basePrgDialog.isShowing()) {
                        basePrgDialog.dismiss();
                    }
                }

                // Runs for every message, known codes included, so subclasses see each step of the
                // chain as well as their own codes.
                otherHandlerMsgMethod(msg);
                super.handleMessage(msg);
            }
        };
    }

    /**
     * Lets other code post codes into the chain. Returns null before onCreate.
     */
    public Handler getHandler() {
        return mHandler;
    }

    // 其他线程消息，由子类实现
    protected void otherHandlerMsgMethod(Message msg) {
    }

    /**
     * 设置加载中布局可见性
     * @param rootView
     * @param visibility
     */
    protected void setLoadingLayoutVisibility(View rootView,int visibility){
        // The lookup is inside rootView, so a layout without this view makes the call do nothing.
        View view = (View) rootView.findViewById(R.id.layout_loading);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * 设置加载失败布局可见性
     * @param rootView
     * @param visibility
     */
    protected void setNetErrLayoutVisibility(View rootView,int visibility){
        View view = (View) rootView.findViewById(R.id.layout_netError);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    protected void setTryAgainOnClickListener(View rootView, View.OnClickListener clickListener) {
        View view = (View) rootView.findViewById(R.id.btn_tryAgain);
        if (view != null) {
            view.setOnClickListener(clickListener);
        }
    }

    // 显示ProgressDialog
    private void showLoading(Activity content, CharSequence contentText, boolean backPressedCancel,
            boolean touchOutsideCancel) {

        // A null text falls back to the default "in progress" string resource.
        if (contentText == null) {
            contentText = getString(R.string.opt_going);
        }

        // A new dialog replaces the reference whenever none exists or the current one is hidden,
        // including one made by the update-text step.
        if (basePrgDialog == null || !basePrgDialog.isShowing()) {

            // 创建对象
            basePrgDialog = new ProgressDialog(content, backPressedCancel, touchOutsideCancel,
                    contentText, null);

            // 设置取消时的动作
            basePrgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface arg0) {
                    // sendEmptyMessage leaves arg1 at 0, so a cancel from the dialog itself
                    // reaches only a reqMap entry keyed 0.
                    BaseFragment.this.mHandler.sendEmptyMessage(GlobalParams.ReqBroadCast.LOADING_CANCEL.hashCode());
                }
            });

            // 设置关闭动作
            basePrgDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface arg0) {
                    BaseFragment.this.mHandler.sendEmptyMessage(GlobalParams.ReqBroadCast.LOADING_DISMISS.hashCode());
                }
            });

        } else {
            // The text change is posted; the dialog is showing, so the handler updates it.
            updateLoadingText(contentText);
        }

        // Show only when not already showing. For a dialog that was already up, only the posted
        // text change applies.
        if (!basePrgDialog.isShowing()) {
            basePrgDialog.show();
        }
    }

    /**
     * 显示带有超时设定的进度条
     *
     * @param state 要显示的文字
     * @param secondTimeout 进度条超时时间，以秒为单位
     * @param backPressedCancel 点击返回键是否取消进度条
     * @param touchOutsideCancel 触摸外部是否取消进度条
     * @param content 上下文
     */
    public void showTimeOutLoading(Activity content, CharSequence state, int secondTimeout,
                                          boolean backPressedCancel, boolean touchOutsideCancel) {

        // 设置进度条
        showLoading(content, state, backPressedCancel, touchOutsideCancel);

        // 设置超时
        setProgressTimeout(secondTimeout);
    }

    /**
     * 设置加载对话框是否可取消
     */
    public void setLoadingCancelable(final boolean flag) {
        // Acts only on the dialog that exists now. A dialog that showLoading creates later takes
        // the flags passed to it instead.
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
        // The change goes through the handler, so it runs on the handler's thread after messages
        // already queued.
        Message msg = new Message();
        msg.what = GlobalParams.ReqBroadCast.LOADING_UPDATE_TEXT.hashCode();
        msg.obj = contentText;
        mHandler.sendMessage(msg);
    }

    public void cancelLoading() {
        // Like the dialog's own cancel listener, this carries arg1 0.
        mHandler.sendEmptyMessage(GlobalParams.ReqBroadCast.LOADING_CANCEL.hashCode());
    }

    public void dismissLoading() {
        mHandler.sendEmptyMessage(GlobalParams.ReqBroadCast.LOADING_DISMISS.hashCode());
    }

    private void setProgressTimeout(int second) {
        // Zero or a negative count falls back to 20 seconds, so 0 gives a delay of 20 * 1000 =
        // 20000 ms.
        if (second <= 0) {
            second = 20;
        }

        Runnable timeout = new Runnable() {
            @Override
            public void run() {
                BaseFragment.this.mHandler.sendEmptyMessage(GlobalParams.ReqBroadCast.LOADING_TIME_OUT.hashCode());
            }
        };
        // Each call adds another timeout. After two calls, the first one to fire starts the chain
        // unless a cancel or dismiss clears both.
        loadLimitHandler.postDelayed(timeout, second * 1000);
    }


    @Override
    public boolean onBackPressed() {
        return HandleBackUtil.handleBackPress(this);
    }
}
