/*
 * Process-wide constants and mutable static state shared by the library: storage paths, default
 * screen metrics, the in-flight request registry used by AutoReqManager, message names whose
 * hashCode values serve as Message.what codes, the image cache folder, network settings, activity
 * request codes, intent extra keys and the shared image-selection list. AutoReqManager locks
 * reqMap only around its put; the other mutable fields have no locking here.
 */
package com.example.lx.commlib;

import android.os.Environment;

import com.example.lx.commlib.view.imgchoose.ImgEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GlobalParams {

    /**
     * Computed once at class load from the external storage root.
     */
    public static final String BASE_FILE_URL = Environment.getExternalStorageDirectory()
            + File.separator + "ilanglang";
    /**
     * Not final, so it can be reassigned after being derived from BASE_FILE_URL at load.
     */
    public static String FILE_THUMBNAIL = BASE_FILE_URL + File.separator + "thumbnail";

    /**
     * 与屏幕有关的参数, 包括分辨率和像素密度
     */
    public static int iScreenWidth = 720;
    /**
     * These defaults hold until assigned elsewhere; the dp and sp helpers read DisplayMetrics
     * instead of these fields.
     */
    public static int iSreenHeight = 1080;
    public static float fScreenDensity = 1;

    /**
     * 用于支持多个请求并行防止重复请求 注意, 这里的key由包名+功能名的hashcode组成, 所以添加功能时要对其
     * 唯一性多加注意(尤其是在功能较多时) 目前的实现只是简单的hashmap
     */
    public static Map<Integer, AutoReqManager> reqMap = new HashMap<Integer, AutoReqManager>();

    /**
     * AutoReqManager sends LOADING_SUCCESS, LOADING_EXCEPTION and LOADING_DISMISS as msg.what
     * equal to the name's hashCode(), so handlers must compare against the same hashCode values.
     * Static final String constants are allowed in this non-static inner class because they are
     * compile-time constants.
     */
    @SuppressWarnings("SpellCheckingInspection")
    public class ReqBroadCast {

        /** 请求异常 */
        public static final String LOADING_EXCEPTION = "LOADING_EXCEPTION";

        /** 加载异常（例如服务器返回异常状态结果） */
        public static final String LOADING_FAIL = "LOADING_FAIL";

        /** 加载成功 */
        public static final String LOADING_SUCCESS = "LOADING_SUCCESS";

        /** 加载超时 */
        public static final String LOADING_TIME_OUT = "LOADING_TIME_OUT";

        /** 更新加载對話方塊的顯示文字 */
        public static final String LOADING_UPDATE_TEXT = "LOADING_UPDATE_TEXT";

        /** 取消加载(用户有意取消) */
        public static final String LOADING_CANCEL = "LOADING_CANCEL";

        /**
         * 加载结束(在一次请求结束并正常处理完成后调用)
         */
        public static final String LOADING_FINISH = "LOADING_FINISH";

        /**
         * 强制解除对话框(在 {@link AutoReqManager#onPrepare()} 返回false不发起请求时发送, 此消息
         * 应该被谨慎使用, 且只可在框架内部使用)
         */
        public static final String LOADING_DISMISS = "LOADING_DISMISS";
    }

    /**
     * CommFunc.newFile puts cache images in this folder directly under the external storage root,
     * not under BASE_FILE_URL.
     */
    public class Config {
        /**
         * 缓存路径
         */
        public static final String IMG_CACHE_PATH = "imgCache_langyun";
    }

    /**
     * 网络请求的超时
     */
    public class NetWork {
        public static final int NTE_CONNECT_TIMEOUT = 15000;
        /**
         * Reuses the connect value of 15000, so changing that value changes both.
         */
        public static final int NTE_READ_TIMEOUT = NTE_CONNECT_TIMEOUT;
        public static final int NTE_READ_BUFFER_SIZE = 1024;
    }

    /**
     * Three consecutive distinct codes, 0x9001 to 0x9003 (36865 to 36867), keep camera, album and
     * crop results apart.
     */
    public class ActivityResultCode {
        /**
         * 相机获取图片
         */
        public static final int GET_IMG_FROM_CAMERA = 0x9001;
        /**
         * 相册获取图片
         */
        public static final int GET_IMG_FROM_ALBUM = 0x9002;
        /**
         * 图片裁剪
         */
        public static final int GET_IMG_NEED_CROP = 0x9003;
    }

    /**
     * 未登录状态码
     */
    public static final int NEED_LOGIN = 209;
    /**
     * 今日已签到状态码
     */
    public static final int ALREADY_SIGN = 216;

    /**
     * 跨Activity传递请求的key
     */
    public class IntentExtra {
        /**
         * 相册中点击查看大图时传递给图片浏览器的已选择图片集合
         */
        public static final String EXTRA_IMAGE_LIST_CHOOSED = "EXTRA_IMAGE_LIST_CHOOSED";
        /**
         * 相册中点击查看大图时传递给图片浏览器的全部图片集合
         */
        public static final String EXTRA_IMAGE_LIST = "EXTRA_IMAGE_LIST";
        /**
         * 相册中点击查看大图时通过List中的position获取到当前图片、
         * 传递给图片浏览器的图片位置
         */
        public static final String EXTRA_CURRENT_IMG_POSITION = "EXTRA_CURRENT_IMG_POSITION";
        /**
         * 图片选择是否完成后返回的标记
         */
        public static final String EXTRA_IMAGE_CHOOSE_FINISHED = "EXTRA_IMAGE_CHOOSE_FINISHED";
        /**
         * 传递相册冊名稱
         */
        public static final String EXTRA_ALBUM_NAME = "EXTRA_ALBUM_NAME";
        /**
         * 传递相册可用来选择的图片数量
         */
        public static final String EXTRA_CAN_ADD_IMAGE_SIZE = "EXTRA_CAN_ADD_IMAGE_SIZE";
        /**
         * 图片选择完成返回时, 要传递回去的图片选择数量
         */
        public static final String EXTRA_ALBUM_IMAGE_SIZE_SELECTED =
                "EXTRA_ALBUM_IMAGE_SIZE_SELECTED";
        /**
         * 用于图片浏览器标记是否要自动播放图片
         */
        public static final String EXTRA_IMAGE_AUTO_PLAY = "EXTRA_IMAGE_AUTO_PLAY";
    }

    /**
     * 最多可上传的图片数
     */
    public static int MAX_IMAGE_SIZE = 9;

    /**
     * 用户已选的图片 (相册选图和添加 adapter共享)
     */
    public static List<ImgEntity> imgChooseList = new ArrayList<>();
}
