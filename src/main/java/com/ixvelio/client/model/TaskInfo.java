/*
 * Mutable record of one download as kept in TaskStore, from queueing through installation.
 * DownloadTaskManager fills it on enqueue, and the receivers later update its status and package
 * name.
 */
package com.ixvelio.client.model;

/**
 * 用于记录在客户端的下载，安装等信息
 */
public final class TaskInfo {

    /**
     * System download id as a decimal string; the status and progress queries parse it back with
     * Long.parseLong.
     */
    private String id;
    /**
     * Passed on with the source URL when an install is recorded.
     */
    private String versionCode;
    /**
     * Encoded form of the URL actually handed to the system downloader; sourceUrl keeps the URL as
     * it was passed in.
     */
    private String downloadUrl;
    private String mimeType;
    private String iconUrl;
    /**
     * Absolute path under the public Downloads directory, used to read the package name and to
     * install the file.
     */
    private String filePath;
    /**
     * Holds DownloadStatus values converted with toString, such as DOWNLOADING, SUCCESS and
     * INSTALLED; TaskStore looks tasks up by it.
     */
    private String status;
    /**
     * Filled from the downloaded file once the download succeeds, and null before that.
     */
    private String packageName;
    private String label;
    private String sourceUrl;

    public final String getId() {
        return this.id;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final String getVersionCode() {
        return this.versionCode;
    }

    public final void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public final String getDownloadUrl() {
        return this.downloadUrl;
    }

    public final void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public final String getMimeType() {
        return this.mimeType;
    }

    public final void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public final String getIconUrl() {
        return this.iconUrl;
    }

    public final void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public final String getFilePath() {
        return this.filePath;
    }

    public final void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public final String getStatus() {
        return this.status;
    }

    public final void setStatus(String status) {
        this.status = status;
    }

    public final String getPackageName() {
        return this.packageName;
    }

    public final void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public final String getLabel() {
        return this.label;
    }
    
    public final void setLabel(String label) {
        this.label = label;
    }

    /**
     * Returns the same label as getLabel, without any change.
     */
    public final String getDisplayLabel() {
        return this.label;
    }

	public final void setSourceUrl(String url) {
		this.sourceUrl = url;		
	}

	public final String getSourceUrl() {		
		return this.sourceUrl;
	}

}
