/*
 * Holds process-wide state for the app. onCreate runs once when the process starts: it stores the
 * application Context in a static field, lets a system property replace ServerHelper.GSURL,
 * initialises xUtils and the image loader, and builds the database config. The static player is
 * created on demand by init or getmService, so callers need not call init first. The database and
 * the OSS client belong to the instance, so callers reach them through the Application object, and
 * getOss builds its client once and then returns that same client.
 */
package com.torvoro.preschool;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.torvoro.preschool.helper.ServerHelper;
import com.torvoro.preschool.service.MusicPlayService;

import org.xutils.DbManager;
import org.xutils.x;

/**
 * 全局Application: 保存应用Context, 全局共用的音乐播放服务, xUtils数据库和OSS上传客户端
 */
public class MyApplication extends Application {

    /**
     * OSS默认地址(青岛), 上传后的文件地址是 https://llchanpin.oss-cn-qingdao.aliyuncs.com/
     */
    private static final String OSS_ENDPOINT = "https://oss-cn-qingdao.aliyuncs.com";

    /**
     * Set in onCreate. init fills it only while it is still null, so a Context passed to init
     * later never replaces the one from onCreate.
     */
    public static Context mContext;
    /**
     * 全局共用的播放器, 可直接赋值; getmService() 保证不为空
     */
    public static MusicPlayService mService;

    /**
     * Built in onCreate and passed to x.getDb by getDb, so getDb must not be called before
     * onCreate has run.
     */
    private DbManager.DaoConfig daoConfig;
    /**
     * Null until the first getOss call, which creates the client and reuses it after that.
     */
    private OSS oss;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();

        // The system property "preschool.server" points the app at another backend; without it
        // the address in ServerHelper stays.
        String server = System.getProperty("preschool.server");
        // TextUtils.isEmpty treats a missing property and a zero-length one alike, so either case
        // leaves GSURL untouched.
        if (!TextUtils.isEmpty(server)) {
            ServerHelper.GSURL = server;
        }

        //xUtils
        x.Ext.init(this);
        // Only the config is built here; the database itself is reached through x.getDb in getDb.
        daoConfig = new DbManager.DaoConfig()
                .setDbName("preschool.db")
                .setDbVersion(1);

        //universal-image-loader (启动页广告图)
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    /**
     * 初始化全局播放器, 可重复调用
     */
    public static void init(Context ctx) {
        // A fallback for a call made before onCreate has set the Context.
        if (mContext == null) {
            mContext = ctx;
        }
        if (mService == null) {
            mService = new MusicPlayService();
        }
    }

    /**
     * 全局播放器, 同步返回, 不需要等待bindService
     */
    public static MusicPlayService getmService() {
        // Builds the player on first use in the same way init does, so this never returns null.
        if (mService == null) {
            mService = new MusicPlayService();
        }
        return mService;
    }

    /**
     * xUtils数据库(省市区Location表)
     */
    public DbManager getDb() {
        return x.getDb(daoConfig);
    }

    /**
     * OSS上传客户端, 第一次使用时创建
     */
    public OSS getOss() {
        // The client is cached, so changing the system properties after the first call has no
        // effect.
        if (oss == null) {
            // The system property "preschool.oss" names another OSS endpoint.
            String endpoint = System.getProperty("preschool.oss", OSS_ENDPOINT);
            String accessKey = System.getProperty("preschool.oss.key");
            String accessSecret = System.getProperty("preschool.oss.secret");
            OSSCredentialProvider credentialProvider;
            // Both key and secret must be non-empty for the plain-text provider; if one is set
            // without the other, the else branch is taken.
            if (!TextUtils.isEmpty(accessKey) && !TextUtils.isEmpty(accessSecret)) {
                credentialProvider = new OSSPlainTextAKSKCredentialProvider(accessKey, accessSecret);
            } else {
                // No key configured: requests go out unsigned. A real bucket refuses them; a
                // store that ignores signatures accepts them.
                credentialProvider = new OSSCustomSignerCredentialProvider() {
                    @Override
                    public String signContent(String content) {
                        return "";
                    }
                };
            }
            ClientConfiguration conf = new ClientConfiguration();
            // An IP endpoint (such as the stand-in store) takes its Host header from here.
            conf.setIpWithHeader(java.net.URI.create(endpoint).getAuthority());
            oss = new OSSClient(getApplicationContext(), endpoint, credentialProvider, conf);
        }
        return oss;
    }
}
