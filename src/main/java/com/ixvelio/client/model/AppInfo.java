/*
 * Plain data holder describing an app offered for download, together with where to fetch and save
 * it and how to check it. The full constructor sets every field except extra. The no-argument
 * constructor leaves all fields null, to be filled through the setters.
 */
package com.ixvelio.client.model;

public final class AppInfo {

    // 基本属性
    private String url;
    private String title;
    // 镜像地址集
    private String[] mirrorUrls;
    // 包名
    private String packageName;
    // 版本号
    private String versionName;
    // 保存路径
    private String savePath;
    // 图标url
    private String iconUrl;
    // 附加信息，不由构造方法设置
    private String extra;
    // 文件的md5校验码
    private String md5;

    /**
     * All fields stay null until their setters are called.
     */
    public AppInfo() {
    }

    public AppInfo(String url, String title, String[] mirrorUrls,
                   String packageName, String versionName, String savePath, String iconUrl, String md5) {
        this.url = url;
        this.title = title;
        // The array is stored as given, not copied, so later changes by the caller show through
        // here.
        this.mirrorUrls = mirrorUrls;
        this.packageName = packageName;
        this.versionName = versionName;
        this.savePath = savePath;
        this.iconUrl = iconUrl;
        // extra is left null here; only setExtra assigns it.
        this.md5 = md5;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(final String title) {
        this.title = title;
    }

    public final void setMirrorUrls(final String[] mirrorUrls) {
        this.mirrorUrls = mirrorUrls;
    }

    public final void setPackageName(final String packageName) {
        this.packageName = packageName;
    }

    /**
     * Returns the stored array itself, so callers can change the mirror list in place.
     */
    public final String[] getMirrorUrls() {
        return this.mirrorUrls;
    }

    public final String getPackageName() {
        return this.packageName;
    }

    public final void setVersionName(final String versionName) {
        this.versionName = versionName;
    }

    public final String getVersionName() {
        return this.versionName;
    }

    public final void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public final String getSavePath() {
        return savePath;
    }

    public final void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public final String getIconUrl() {
        return iconUrl;
    }

    public final void setExtra(String extra) {
        this.extra = extra;
    }

    public final String getExtra() {
        return extra;
    }

    public final void setMd5(String md5) {
        // No check is done on the value; an empty or malformed checksum is stored as passed.
        this.md5 = md5;
    }

    public final String getMd5() {
        return md5;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final String getUrl() {
        return url;
    }

}
