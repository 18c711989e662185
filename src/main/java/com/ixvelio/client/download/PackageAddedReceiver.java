/*
 * Rescans stored successful downloads whenever any package is added, so the manager can mark the
 * ones now installed; the package named in the intent is not checked.
 */
package com.ixvelio.client.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class PackageAddedReceiver extends BroadcastReceiver {

    private DownloadTaskManager manager;

    PackageAddedReceiver(DownloadTaskManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        this.manager.detectInstalledApps();
    }
}
