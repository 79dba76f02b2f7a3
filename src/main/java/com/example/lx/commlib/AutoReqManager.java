/*
 * Runs one request per key on a background thread and reports the outcome to a Handler as a
 * Message. Callers invoke start, which refuses to run while the key's hash is already in
 * GlobalParams.reqMap, asks onPrepare whether to go ahead, registers itself, then runs onRequest
 * off the calling thread. Within start, onFinal is reached only when onPrepare refuses, and
 * onSuccess and onFail are not called here.
 */
package com.example.lx.commlib;

import android.os.Handler;
import android.os.Message;

public abstract class AutoReqManager {

    private Handler handler = null;
    /**
     * start uses key.hashCode() both as the reqMap key and as Message.arg1, so two managers whose
     * keys hash equally block each other.
     */
    private String key = "";

    public AutoReqManager(String packageNameAndFuncName) {
        key = packageNameAndFuncName;
    }

    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * 要重写这个方法进行一些请求的准备或异常判断， handler 自行在相应位置发出
     * ReqBroadCast.LOADING_* 对应的反馈
     *
     * @return 返回false则不发起请求
     */
    public abstract boolean onPrepare();

    /**
     * 在这里操作网络请求
     *
     * @return 失败原因, 返回null或空字符串表示成功
     * @throws Exception 可以通过抛出异常来抛出请求失败原因
     */
    public abstract String onRequest() throws Exception;

    public abstract void onFail(Exception e);

    public abstract void onSuccess();

    public abstract void onFinal();

    /**
     * 真正开始请求
     *
     * @param handler 下载处理完成后, 通过handler传回结果
     * @return 返回false表示没有发起请求, 因为已有相同的请求或onPrepare返回了false
     */
    public boolean start(final Handler handler) {

        this.handler = handler;

        if (GlobalParams.reqMap.containsKey(key.hashCode())) {
            return false;
        }

        if (!onPrepare()) {
            onFinal();
            // The message code is the hash of the constant's text, so the receiving handler must
            // compare msg.what against the same hashCode() value.
            handler.sendEmptyMessage(GlobalParams.ReqBroadCast.LOADING_DISMISS.hashCode());
            return false;
        }

        synchronized (GlobalParams.reqMap) {
            GlobalParams.reqMap.put(key.hashCode(), this);
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String failStr = onRequest();
                    // A non-empty return becomes an exception, so both failure styles reach the
                    // handler alike, e.g. returning "timeout" yields a LOADING_EXCEPTION message
                    // whose obj has message "timeout".
                    if (failStr != null && !"".equals(failStr)) {
                        throw new Exception(failStr);
                    }
                    Message msg = new Message();
                    msg.what = GlobalParams.ReqBroadCast.LOADING_SUCCESS.hashCode();
                    msg.arg1 = key.hashCode();
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    Message msg = new Message();
                    msg.what = GlobalParams.ReqBroadCast.LOADING_EXCEPTION.hashCode();
                    msg.obj = e;
                    msg.arg1 = key.hashCode();
                    handler.sendMessage(msg);
                }
            }
        }).start();

        return true;
    }
}
