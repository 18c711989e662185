/*
 * Contract shared by the local stub and the remote proxy. Task ids are decimal download ids, and
 * the two query methods return a DownloadManager status code and a whole percentage.
 */
package com.ixvelio.client.download;

import android.os.IInterface;
import android.os.RemoteException;

public interface IServiceDownload extends IInterface {

    public long startDownload(String url, String title, String fileName)
            throws RemoteException;

    public void pauseDownload(String taskId) throws RemoteException;

    public void resumeDownload(String taskId) throws RemoteException;

    public long queryStatus(String taskId) throws RemoteException;

    public long queryProgress(String taskId) throws RemoteException;

}
