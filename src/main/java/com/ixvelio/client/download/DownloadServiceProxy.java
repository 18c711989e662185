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
        int TRANSACTION_startDownload = 1;
        try {
            request.writeInterfaceToken("com.ixvelio.client.download.IServiceDownload");
            request.writeString(url);
            request.writeString(title);
            request.writeString(fileName);
            this.mRemote.transact(TRANSACTION_startDownload, request, reply, 0);
            reply.readException();
            result = reply.readLong();
        } finally {
            reply.recycle();
            request.recycle();
        }
        return result;
    }

    @Override
    public void pauseDownload(String taskId) throws RemoteException {
        Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        int TRANSACTION_pauseDownload = 2;
        try {
            request.writeInterfaceToken("com.ixvelio.client.download.IServiceDownload");
            request.writeString(taskId);
            this.mRemote.transact(TRANSACTION_pauseDownload, request, reply, 0);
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
        int TRANSACTION_resumeDownload = 3;
        try {
            request.writeInterfaceToken("com.ixvelio.client.download.IServiceDownload");
            request.writeString(taskId);
            this.mRemote
                    .transact(TRANSACTION_resumeDownload, request, reply, 0);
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
        int TRANSACTION_queryStatus = 4;
        try {
            request.writeInterfaceToken("com.ixvelio.client.download.IServiceDownload");
            request.writeString(taskId);
            this.mRemote.transact(TRANSACTION_queryStatus, request, reply, 0);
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
        int TRANSACTION_queryProgress = 5;
        try {
            request.writeInterfaceToken("com.ixvelio.client.download.IServiceDownload");
            request.writeString(taskId);
            this.mRemote
                    .transact(TRANSACTION_queryProgress, request, reply, 0);
            reply.readException();
            result = reply.readLong();
        } finally {
            reply.recycle();
            request.recycle();
        }
        return result;
    }

}
