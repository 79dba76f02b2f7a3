/*
 * Sends app-wide Android broadcasts through the context held in MyApplication.mContext, optionally
 * with a JPush payload under the extra key "JPUSH". Callers share one lazily created instance, and
 * both send methods do nothing while that context is null.
 */
package com.torvoro.preschool.helper;

import android.content.Intent;

import com.torvoro.preschool.MyApplication;
import com.torvoro.preschool.entity.JPush;

/**
 * 广播发送帮助类
 */
public class BroadCastHelper {
	private static BroadCastHelper instance;
	public static BroadCastHelper getInstance(){
		if(instance == null){
			instance = new BroadCastHelper();
		}
		return instance;
	}
	
	public void sendBrocast(String action,JPush jpushData){
        if(MyApplication.mContext!=null){
            Intent broadcast = new Intent(action);
            // A null payload still sends the broadcast, only without the JPUSH extra.
            if(jpushData != null){
                broadcast.putExtra("JPUSH",jpushData);
            }
            MyApplication.mContext.sendBroadcast(broadcast);
        }
	}
    public void sendBrocast(String action){
        if(MyApplication.mContext!=null){
            Intent broadcast = new Intent(action);
            MyApplication.mContext.sendBroadcast(broadcast);
        }
    }
}
