/*
 * The three states a task's stored status string can take.
 */
package com.ixvelio.client.constant;

/**
 * 下载任务的状态
 */
public enum DownloadStatus {
    DOWNLOADING, SUCCESS, INSTALLED
}
