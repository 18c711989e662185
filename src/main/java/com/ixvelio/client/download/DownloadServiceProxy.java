/*
 * Client-side half of the download interface. Each method packs its arguments into a pooled Parcel
 * behind the interface token and sends them to the remote binder under a transaction code shared
 * with DownloadServiceStub. It then reads back either a remote exception or the long result.
 * Argument order and codes must match what the stub's onTransact reads, or the call is rejected or
 * misread.
 */
package com.ixvelio.client.download;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class DownloadServiceProxy implements IServiceDownload {

    private IBinder mRemote;

    DownloadServiceProxy(IBinder remote) {
        mRemote = remote;
    }

    @Override
    public IBinder asBinder() {
        return mRemote;
    }

    @Override
    public long startDownload(String url, String title, String fileName)
            throws RemoteException {
        Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        long result;
        try {
            // The token lets the stub's enforceInterface reject parcels written for another
            // interface.
            request.writeInterfaceToken(DownloadServiceStub.DESCRIPTOR);
            // The three strings must stay in this order, because the stub reads them in sequence
            // as url, title and file name.
            request.writeString(url);
            request.writeString(title);
            request.writeString(fileName);
            // Flag 0 makes this a blocking two-way call, so reply is filled by the time transact
            // returns.
            this.mRemote.transact(DownloadServiceStub.TRANSACTION_startDownload, request, reply, 0);
            // Rethrows an exception that the stub recorded. It must come before readLong, because
            // the stub writes the no-exception header ahead of the result.
            reply.readException();
            result = reply.readLong();
        } finally {
            // Both parcels go back to the pool in finally, even when transact or readException
            // throws.
            reply.recycle();
            request.recycle();
        }
        return result;
    }

    @Override
    public void pauseDownload(String taskId) throws RemoteException {
        Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            request.writeInterfaceToken(DownloadServiceStub.DESCRIPTOR);
            request.writeString(taskId);
            this.mRemote.transact(DownloadServiceStub.TRANSACTION_pauseDownload, request, reply, 0);
            // pause returns nothing, so only the exception header is read.
            reply.readException();
        } finally {
            reply.recycle();
            request.recycle();
        }
    }

    @Override
    public void resumeDownload(String taskId) throws RemoteException {
        Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            request.writeInterfaceToken(DownloadServiceStub.DESCRIPTOR);
            request.writeString(taskId);
            this.mRemote
                    .transact(DownloadServiceStub.TRANSACTION_resumeDownload, request, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            request.recycle();
        }
    }

    @Override
    public long queryStatus(String taskId) throws RemoteException {
        Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        long result;
        try {
            request.writeInterfaceToken(DownloadServiceStub.DESCRIPTOR);
            request.writeString(taskId);
            this.mRemote.transact(DownloadServiceStub.TRANSACTION_queryStatus, request, reply, 0);
            reply.readException();
            result = reply.readLong();
        } finally {
            reply.recycle();
            request.recycle();
        }
        return result;
    }

    @Override
    public long queryProgress(String taskId) throws RemoteException {

        Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        long result;
        try {
            request.writeInterfaceToken(DownloadServiceStub.DESCRIPTOR);
            request.writeString(taskId);
            this.mRemote
                    .transact(DownloadServiceStub.TRANSACTION_queryProgress, request, reply, 0);
            reply.readException();
            // Carries the stub's whole-percentage progress value.
            result = reply.readLong();
        } finally {
            reply.recycle();
            request.recycle();
        }
        return result;
    }

}
