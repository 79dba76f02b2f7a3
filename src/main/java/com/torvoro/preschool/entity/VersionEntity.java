/*
 * Holds update information together with the installed version string and decides whether an
 * upgrade is needed by comparing two dotted version strings. compareVersion() guards against
 * missing values and delegates to the two-argument form, which compares up to three numeric parts
 * and stores its answer in needUpgrade. Until one of them runs, needUpgrade stays false unless it
 * is set directly.
 */
package com.torvoro.preschool.entity;

import java.util.List;

public class VersionEntity {
    /**
     * 手机型号
     */
    private String phoneType;
    /**
     * 更新时间
     */
    private String uptime;
    /**
     * 当前安装版本号
     */
    private String localVersion = "";
    /**
     * 服务器传过来的新版本号
     */
    private String version;
    /**
     * 版本名字
     */
    private String bName;
    /**
     * 版本内容
     */
    private String versionContent;
    /**
     * 下载路径
     */
    private List<DownUrlBean> downUrl;
    private boolean needUpgrade = false;

    public String getLocalVersion() {
        return localVersion;
    }

    public void setLocalVersion(String localVersion) {
        this.localVersion = localVersion;
    }

    public boolean isNeedUpgrade() {
        return needUpgrade;
    }

    public void setNeedUpgrade(boolean needUpgrade) {
        this.needUpgrade = needUpgrade;
    }

    /**
     * 以本地版本号和服务器传过来的版本号进行比较
     */
    public boolean compareVersion() throws Exception {
        // A null or empty version on either side counts as no upgrade, which also keeps an empty
        // string away from Integer.parseInt, where it would throw.
        if (version == null || "".equals(version) || localVersion == null || "".equals(localVersion)) {
            needUpgrade = false;
        } else {
            needUpgrade = compareVersion(localVersion, version);
        }
        return needUpgrade;
    }

    /**
     * 比较本地版本号和服务器传过来的版本号,比较版本号是否需要更新
     */
    public boolean compareVersion(String version1, String version2)
            throws Exception {
        // version2 is the server value and version1 the local one, so versionArr1 holds the server
        // parts and versionArr2 the local parts; swapping the arguments changes the answer.
        String[] versionArr1 = version2.split("\\.");// 注意此处为正则匹配，不能用"."；
        String[] versionArr2 = version1.split("\\.");
        boolean updat = false;
        // Parts are compared left to right and the first larger server part gives true: local
        // 1.2.3 against server 1.3.0 is true at the second part, local 2.0 against server 1.9 is
        // false at the first, and local 1.2 against server 1.2.1 is false because a third part is
        // compared only when both strings have one. Parts after the third are ignored, and a
        // non-numeric part such as 3-beta throws NumberFormatException.
        if (versionArr1.length >= 1 && versionArr2.length >= 1) {
            // 比较第一位
            if (Integer.parseInt(versionArr1[0]) > Integer.parseInt(versionArr2[0])) {
                updat = true;
            } else if (Integer.parseInt(versionArr1[0]) == Integer.parseInt(versionArr2[0])) {
                // 比较第二位
                if (versionArr1.length >= 2 && versionArr2.length >= 2) {
                    if (Integer.parseInt(versionArr1[1]) > Integer.parseInt(versionArr2[1])) {
                        updat = true;
                    } else if (Integer.parseInt(versionArr1[1]) == Integer.parseInt(versionArr2[1])) {
                        // 比较第三位
                        if (versionArr1.length >= 3 && versionArr2.length >= 3) {
                            if (Integer.parseInt(versionArr1[2]) > Integer.parseInt(versionArr2[2])) {
                                updat = true;
                            }
                        }
                    }
                }
            }
        }

        // Also stores the result in needUpgrade, so calling this form directly with any two
        // strings overwrites the flag.
        return needUpgrade = updat;
    }

    public String getPhoneType() {
        return phoneType;
    }

    public void setPhoneType(String phoneType) {
        this.phoneType = phoneType;
    }

    public String getUptime() {
        return uptime;
    }

    public void setUptime(String uptime) {
        this.uptime = uptime;
    }

    public String getBName() {
        return bName;
    }

    public void setBName(String bName) {
        this.bName = bName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersionContent() {
        return versionContent;
    }

    public void setVersionContent(String versionContent) {
        this.versionContent = versionContent;
    }

    public List<DownUrlBean> getDownUrl() {
        return downUrl;
    }

    public void setDownUrl(List<DownUrlBean> downUrl) {
        this.downUrl = downUrl;
    }

    /**
     * Pairs a download URL with a file name; it has no JSON constructor, so both fields stay null
     * until the setters run.
     */
    public static class DownUrlBean {
        private String url;
        private String filename;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getFilename() {
            return filename;
        }

        public void setFilename(String filename) {
            this.filename = filename;
        }
    }
}
