/*
 * Static state shared across screens: the login flag plus the user id and name as mutable fields,
 * and folder paths built under GlobalParams.BASE_FILE_URL. The login fields are plain statics with
 * no persistence here, so they return to their defaults whenever the process restarts.
 */
package com.torvoro.preschool.utils;

import com.example.lx.commlib.GlobalParams;

import java.io.File;

/**
 * 全局参数: 登录状态和本地文件夹
 */
public class GlobalParamsUtils {

    /**
     * 是否已登录
     */
    public static boolean ISLOGIN = false;
    /**
     * 登录用户的id和昵称
     */
    public static String ID = "";
    public static String NAME = "";

    /**
     * 保存的录音(*.mp3), 录音列表读取这个文件夹
     */
    public static final String FILE_RECORD_PATH = GlobalParams.BASE_FILE_URL + File.separator + "record";
    /**
     * 视频(K歌)模式的录音 {title}.mp3, 就是录音列表的文件夹, 录好的歌在列表里; 发布后删除这首歌的文件
     */
    public static final String FILE_RECORD_PATH_MP3 = FILE_RECORD_PATH;
    /**
     * 绘本模式的录音 {title}/{n}.mp3, 合成为 {title}/{title}.mp3
     */
    public static final String FILE_RECORD_PATH_STORY = GlobalParams.BASE_FILE_URL + File.separator + "record_story";
    /**
     * 下载的升级安装包
     */
    public static final String APK_DOWNLOAD = GlobalParams.BASE_FILE_URL + File.separator + "apk";
}
