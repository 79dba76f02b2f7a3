/*
 * Record of one received push, with every field carrying a ParamsType annotation from the commlib
 * db helper; jpushId and jpushType are marked with Type.KEY. The read state is kept as the int
 * readFlag and exposed as a boolean through isRead and setReadFlag.
 */
package com.torvoro.preschool.entity;

import com.example.lx.commlib.db.help.ParamsType;

import java.io.Serializable;

public class JPush implements Serializable{
	@ParamsType(ParamsType.Type.KEY)
	private String jpushId;
	@ParamsType(ParamsType.Type.KEY)
	private String jpushType;
	@ParamsType
	private int pushCount;
	/*** 推送时间 */
	@ParamsType
	private long pushTime;
	@ParamsType
	private String extra;
	/*** 已经读的标志 */
	@ParamsType
	private int readFlag;
	@ParamsType
	private String other;
	
	public JPush() {
		// A new record starts with pushCount 1, while pushTime stays 0 until it is set.
		pushCount = 1;
	}
	
	
	public String getJpushId() {
		return jpushId;
	}

	public void setJpushId(String jpushId) {
		this.jpushId = jpushId;
	}
	public String getJpushType() {
		return jpushType;
	}

	public void setJpushType(String jpushType) {
		this.jpushType = jpushType;
	}
	public int getPushCount() {
		return pushCount;
	}
	public void setPushCount(int pushCount) {
		this.pushCount = pushCount;
	}
	
	public long getPushTime() {
		return pushTime;
	}

	public void setPushTime(long pushTime) {
		this.pushTime = pushTime;
	}
	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}
	
	public String getOther() {
		return other;
	}

	public void setOther(String other) {
		this.other = other;
	}

	/**
	 * Only a stored value of exactly 1 counts as read; any other value, for example 2, reads as
	 * false.
	 */
	public boolean isRead() {
		return readFlag == 1;
	}
	/**
	 * Maps true to 1 and false to 0, so records written through this setter only ever hold those
	 * two values.
	 */
	public void setReadFlag(boolean read) {
		if (read) {
			this.readFlag = 1;
		} else {
			this.readFlag = 0;
		}
	}
}
