/*
 * Keeps small app state in one private SharedPreferences file named by LOGIN_USER_INFO, accessed
 * through a lazily created shared instance: first-run and first-login flags, the last login phone
 * number, and the install time. Every method opens that file through MyApplication.mContext, so
 * the context must be set before any call. Writers use commit, which saves synchronously before
 * returning.
 */
package com.torvoro.preschool.helper;

import android.app.Activity;
import android.content.SharedPreferences;

import com.torvoro.preschool.MyApplication;
import com.torvoro.preschool.entity.KeyValue;

public class SpHelper
{
    /**
     * 登陆用户信息
     */
    private final String LOGIN_USER_INFO = "LOGIN_USER_INFO";
    /**
     * These strings are the keys actually stored on the device; renaming one makes values saved
     * earlier unreadable under the new key.
     */
    private final String IS_FRIST_RUN = "IS_FRIST_RUN";
    private final String IS_FRIST_LOGIN = "IS_FRIST_LOGIN";
    private final String LOGIN_USER_PHONE_NUM = "LOGIN_USER_PHONE_NUM";
    private final String LOGIN_USER_PWD = "LOGIN_USER_PWD";
    private final String INSTALL_TIME = "INSTALL_TIME";

    /**
     * The single instance, created on first use by getInstance.
     */
    private static SpHelper instance;

    public static SpHelper getInstance() {
        if (instance == null) {
            instance = new SpHelper();
        }
        return instance;
    }

    /**
     * 是否第一次运行app
     */
    public boolean IsFristRun() {
        SharedPreferences sp = MyApplication.mContext.getSharedPreferences(LOGIN_USER_INFO, Activity.MODE_PRIVATE);
        // The default of true means a fresh install counts as a first run until SetFirstRunFlag
        // stores a value.
        return sp.getBoolean(IS_FRIST_RUN, true);
    }

    /**
     * 保存是否第一次运行状态
     */
    public void SetFirstRunFlag(boolean flag) {
        SharedPreferences sp = MyApplication.mContext.getSharedPreferences(LOGIN_USER_INFO, Activity.MODE_PRIVATE);
        SharedPreferences.Editor e = sp.edit();
        e.putBoolean(IS_FRIST_RUN, flag);
        e.commit();
    }

    /**
     * 是否第一次登陆
     */
    public boolean IsFristLogin() {
        SharedPreferences sp = MyApplication.mContext.getSharedPreferences(LOGIN_USER_INFO, Activity.MODE_PRIVATE);
        // As with the first-run flag, a missing value reads as true.
        return sp.getBoolean(IS_FRIST_LOGIN, true);
    }

    /**
     * 保存是否第一次登陆状态
     */
    public void SetFirstLoginFlag(boolean flag) {
        SharedPreferences sp = MyApplication.mContext.getSharedPreferences(LOGIN_USER_INFO, Activity.MODE_PRIVATE);
        SharedPreferences.Editor e = sp.edit();
        e.putBoolean(IS_FRIST_LOGIN, flag);
        e.commit();
    }

    /**
     * 保存用户登陆信息，只保存登录手机号；密码不存到本地，以前存下的密码一并清除
     */
    public void SaveUserLoginInfo(String phoneNum, String pwd) {
        SharedPreferences sp = MyApplication.mContext.getSharedPreferences(LOGIN_USER_INFO, Activity.MODE_PRIVATE);
        SharedPreferences.Editor e = sp.edit();
        e.putString(LOGIN_USER_PHONE_NUM, phoneNum);
        // Removes any previously saved password in the same commit as the new phone number, so
        // both changes are written together.
        e.remove(LOGIN_USER_PWD);
        e.commit();
    }

    /**
     * 获取前一个登录用户信息,key值为手机号，value为空（密码不再保存）
     */
    public KeyValue GetUserLoginInfo() {
        KeyValue entity = new KeyValue();
        SharedPreferences sp = MyApplication.mContext.getSharedPreferences(LOGIN_USER_INFO, Activity.MODE_PRIVATE);
        entity.setKey(sp.getString(LOGIN_USER_PHONE_NUM, ""));
        // The password key is removed by SaveUserLoginInfo, so after any save this reads back the
        // default given here.
        entity.setValue(sp.getString(LOGIN_USER_PWD, ""));
        return entity;
    }

    /**
     * 设置APP安装时间
     */
    public void setInstallTime(long time)
    {
        SharedPreferences sp = MyApplication.mContext.getSharedPreferences(LOGIN_USER_INFO, Activity.MODE_PRIVATE);
        SharedPreferences.Editor e = sp.edit();
        e.putLong(INSTALL_TIME, time);
        e.commit();
    }

    /**
     * 获取APP安装时间，单位为秒
     */
    public long getInstallTime()
    {
        SharedPreferences sp = MyApplication.mContext.getSharedPreferences(LOGIN_USER_INFO, Activity.MODE_PRIVATE);
        // Stored values are divided by 1000, so setInstallTime must receive milliseconds; for
        // example, a stored 90,000 returns 90. If nothing has been stored, the current time stands
        // in, giving now in seconds.
        return sp.getLong(INSTALL_TIME, System.currentTimeMillis()) / 1000;
    }
}
