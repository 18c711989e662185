/*
 * Server-side implementation of the download interface. It forwards each call to the static
 * manager in AppDownloadService, so calls work only after that service's onCreate has run.
 */
package com.ixvelio.client.download;

final class DownloadBinder extends DownloadServiceStub {

    DownloadBinder(AppDownloadService service) {
    }

    @Override
    public final long startDownload(String url, String title, String fileName) {
        return AppDownloadService.manager.enqueueDownload(url, title, fileName);
    }

    @Override
    public final void pauseDownload(String taskId) {
        // taskId is not passed on: pauseAll and resumeAll set the control column on every row this
        // app owns in the download provider.
        AppDownloadService.manager.pauseAll();
    }

    @Override
    public final void resumeDownload(String taskId) {
        AppDownloadService.manager.resumeAll();
    }

    @Override
    public final long queryStatus(String taskId) {
        // The int status code is widened to long to fit the interface.
        return AppDownloadService.manager.getStatusCode(taskId);
    }

    @Override
    public final long queryProgress(String taskId) {
        return AppDownloadService.manager.getProgressCode(taskId);
    }

}
