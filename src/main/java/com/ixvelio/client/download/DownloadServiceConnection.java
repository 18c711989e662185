/*
 * Receives the binder from bindService and stores it, wrapped by asInterface, in
 * DownloadServiceClient's static service field.
 */
package com.ixvelio.client.download;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

final class DownloadServiceConnection implements ServiceConnection {

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Log.i("LMGC", "ServiceConnection -> onServiceConnected");
        // In the same process asInterface returns the stub object itself; from another process it
        // returns a DownloadServiceProxy.
        DownloadServiceClient.service = DownloadServiceStub
                .asInterface(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

}
