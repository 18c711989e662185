/*
 * Plain mutable holder for a task's local path, icon path, status, remark, app name and download
 * URL. Every field starts null, and each setter stores its argument exactly as given, with no
 * checks.
 */
package com.ixvelio.client.model;

public final class TaskRecord {

    private String localPath;
    private String iconPath;
    private String status;
    private String remark;
    private String appName;
    private String downloadUrl;

    public final String getLocalPath() {
        return localPath;
    }

    public final void setLocalPath(String local_path) {
        this.localPath = local_path;
    }

    public final String getIconPath() {
        return iconPath;
    }

    public final void setIconPath(String icon_path) {
        this.iconPath = icon_path;
    }

    public final String getStatus() {
        return status;
    }

    public final void setStatus(String status) {
        this.status = status;
    }

    public final String getRemark() {
        return remark;
    }

    public final void setRemark(String remark) {
        this.remark = remark;
    }

    public final String getAppName() {
        return appName;
    }

    public final void setAppName(String app_name) {
        this.appName = app_name;
    }
    
    public final String getDownloadUrl() {
        return this.downloadUrl;
    }

    public final void setDownloadUrl(String url) {
        this.downloadUrl = url;
    }

}
