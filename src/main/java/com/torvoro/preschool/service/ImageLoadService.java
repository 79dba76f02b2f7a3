/*
 * A bound service whose onBind returns a new, empty Binder subclass on each call; it holds no
 * state.
 */
package com.torvoro.preschool.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * 图片加载服务. MainActivity只持有它的Binder, 没有其他功能.
 */
public class ImageLoadService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return new MyBinder();
    }

    public class MyBinder extends Binder {
    }
}
