/*
 * Holds the Android update check's version code and download URL as Strings filled reflectively.
 * Both start as "", so an unfilled instance never yields null.
 */
package com.torvoro.preschool.entity;

/**
 * Android 版本信息 (version.android). Filled by Gson; new Version() stands for "no update info",
 * which SettingActivity tells by version_code "".
 */
public class Version {
    private String version_code = "";
    private String download_url = "";

    public String getVersion_code() {
        return version_code;
    }

    public String getDownload_url() {
        return download_url;
    }
}
