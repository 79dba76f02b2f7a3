/*
 * Static helpers with no shared state: parsing JSON into an entity with Gson, choosing a fresh
 * random image-cache file on external storage, converting dp and sp to pixels against the
 * context's display metrics, and mapping an Android dangerous permission to a short Chinese group
 * label.
 */
package com.example.lx.commlib;

import android.Manifest;
import android.content.Context;
import android.os.Environment;
import android.util.TypedValue;

import com.example.lx.commlib.utils.RandomUtils;
import com.google.gson.Gson;

import java.io.File;

public class CommFunc {

    /**
     * json字符串转实体类
     *
     * @param jsonString json字符串
     * @param cls        实体类型
     * @param <T>        实体类型
     * @return 实例
     * @throws Exception 可能的异常
     */
    public static <T> T jsonStr2Entity(String jsonString, Class<T> cls) throws Exception {
        // A new Gson is built on every call, and malformed JSON surfaces as Gson's exception
        // through the throws clause.
        return new Gson().fromJson(jsonString, cls);
    }

    /**
     * Each suffix gets a leading dot and sits between a 16-character random name and ".jpg". For
     * example, suffixes ("a", "b") give "imgCache_langyun/<random>.a.b.jpg", and no suffix gives
     * "<random>.jpg". Only the parent folder is created; the file itself is not, and the context
     * is used only for the error text.
     */
    public static File newFile(Context context, String... suffix) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (String s : suffix) {
            sb.append('.');
            sb.append(s);
        }
        String filePath = Environment.getExternalStorageDirectory().toString() + "/"
                + GlobalParams.Config.IMG_CACHE_PATH + "/" + RandomUtils.getRandomNumbersAndLetters(16)
                + sb.toString() + ".jpg";
        File file = new File(filePath);

        if (!file.getParentFile().exists()) {
            // When mkdirs reports false the folder could not be made, and this is reported with
            // the storage-shortage string resource.
            if (!file.getParentFile().mkdirs()) {
                throw new Exception(context.getString(R.string.memory_is_not_enough));
            }
        }

        return file;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static float dp2px(float dpValue, Context context) {
        float fpx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                context.getResources().getDisplayMetrics());
        // The pixel value is truncated toward zero before being returned as a float, e.g. 10.5dp
        // at density 1.5 gives 15.75 and returns 15.0.
        return (int) fpx;
    }

    /**
     * 根据手机的分辨率从 sp 的单位 转成为 px(像素)
     */
    public static float sp2px(float spValue, Context context) {
        float fpx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue,
                context.getResources().getDisplayMetrics());
        // Uses the display's font-scaled density and the same truncation, e.g. 14sp at a scaled
        // density of 2 returns 28.0.
        return (int) fpx;
    }

    /**
     * 获取危险权限的描述
     *
     * @param dangerousPermision 危险权限
     * @return 危险权限的描述
     */
    public static String getDangerousPermissionGroupDescribe(String dangerousPermision) {
        // Any permission not matched below yields this empty string; a null argument throws
        // NullPointerException at the first equals.
        String describe = "";

        if (dangerousPermision.equals(Manifest.permission.CAMERA)) {
            describe = "相机";
        } else if (dangerousPermision.equals(Manifest.permission.ACCESS_FINE_LOCATION)
                || dangerousPermision.equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            describe = "定位";
        } else if (dangerousPermision.equals(Manifest.permission.READ_CALENDAR)
                || dangerousPermision.equals(Manifest.permission.WRITE_CALENDAR)) {
            describe = "读写日历";
        } else if (dangerousPermision.equals(Manifest.permission.READ_CONTACTS)
                || dangerousPermision.equals(Manifest.permission.WRITE_CONTACTS)
                || dangerousPermision.equals(Manifest.permission.GET_ACCOUNTS)) {
            describe = "读写通讯录";
        } else if (dangerousPermision.equals(Manifest.permission.RECORD_AUDIO)) {
            describe = "录音";
        } else if (dangerousPermision.equals(Manifest.permission.READ_PHONE_STATE)
                || dangerousPermision.equals(Manifest.permission.CALL_PHONE)
                || dangerousPermision.equals(Manifest.permission.READ_CALL_LOG)
                || dangerousPermision.equals(Manifest.permission.WRITE_CALL_LOG)
                || dangerousPermision.equals(Manifest.permission.USE_SIP)
                || dangerousPermision.equals(Manifest.permission.PROCESS_OUTGOING_CALLS)
                || dangerousPermision.equals(Manifest.permission.ADD_VOICEMAIL)) {
            // Call-log, SIP, outgoing-call and voicemail permissions share this phone label with
            // READ_PHONE_STATE.
            describe = "获取手机信息";
        } else if (dangerousPermision.equals(Manifest.permission.BODY_SENSORS)) {
            describe = "获取各传感器数据";
        } else if (dangerousPermision.equals(Manifest.permission.SEND_SMS)
                || dangerousPermision.equals(Manifest.permission.RECEIVE_SMS)
                || dangerousPermision.equals(Manifest.permission.READ_SMS)
                || dangerousPermision.equals(Manifest.permission.RECEIVE_WAP_PUSH)
                || dangerousPermision.equals(Manifest.permission.RECEIVE_MMS)) {
            describe = "读写短信";
        } else if (dangerousPermision.equals(Manifest.permission.READ_EXTERNAL_STORAGE)
                || dangerousPermision.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            describe = "读写手机存储";
        }

        return describe;
    }
}
