package com.example.lx.commlib.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.Iterator;
import java.util.List;

public class AppUtils
{
    private AppUtils()
    {
        throw new AssertionError();
    }

    /**
     * 判断当前进程是否为指定名称的进程
     *
     * @param context
     * @param processName App进程名
     * @return
     */
    public static boolean isNamedProcess(Context context, String processName)
    {
        boolean isStart = false;
        if (context != null)
        {
            int pid = android.os.Process.myPid();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processInfoList = activityManager.getRunningAppProcesses();
            if (processInfoList == null || processInfoList.size() == 0)
            {
                return isStart;
            }
            for (ActivityManager.RunningAppProcessInfo processInfo : processInfoList)
            {
                if (processInfo != null)
                {
                    if (processInfo.pid == pid && processName.equals(processInfo.processName))
                    {
                        isStart = true;
                        break;
                    }
                }
            }
        }
        return isStart;
    }

    /**
     * 获取App是否被切换到后台
     *
     * @param context
     * @return true--切换到后台；false--在前台
     */
    public static boolean isApplicationInBackground(Context context)
    {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
        if (taskList != null && !taskList.isEmpty())
        {
            ComponentName topActivity = taskList.get(0).topActivity;
            if (topActivity != null && !topActivity.getPackageName().equals(context.getPackageName()))
            {
                return true;
            }
        }
        return false;
    }
}
