/*
 * Server-side binder base for the download interface. Subclasses supply the five methods, and
 * onTransact unpacks each incoming Parcel in the order DownloadServiceProxy writes it, then writes
 * the result back. asInterface chooses either the local object or a proxy for a given binder.
 */
package com.ixvelio.client.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class DownloadServiceStub extends Binder implements
        IServiceDownload {

    /**
     * Must be identical on both sides. It is written as the interface token and checked by
     * enforceInterface.
     */
    static final String DESCRIPTOR = "com.ixvelio.client.download.IServiceDownload";

    /**
     * These codes must match the ones the proxy sends; changing one side alone routes calls to the
     * wrong method.
     */
    static final int TRANSACTION_startDownload = 1;
    static final int TRANSACTION_pauseDownload = 2;
    static final int TRANSACTION_resumeDownload = 3;
    static final int TRANSACTION_queryStatus = 4;
    static final int TRANSACTION_queryProgress = 5;

    public DownloadServiceStub() {
        // Registering under the descriptor lets queryLocalInterface find this object when client
        // and service share a process.
        attachInterface(this, DESCRIPTOR);
    }

    /**
     * Cast an IBinder object into an IServiceDownload interface, generating a
     * proxy if needed.
     */
    public static IServiceDownload asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface iin = obj
                .queryLocalInterface(DESCRIPTOR);
        if (iin instanceof IServiceDownload) {
            return (IServiceDownload) iin;
        }
        // A binder from another process has no local interface, so calls go through Parcels.
        return new DownloadServiceProxy(obj);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        switch (code) {
        // Framework query for the interface name, answered before the interface token is checked.
        case INTERFACE_TRANSACTION:
            reply.writeString(DESCRIPTOR);
            return true;
        }
        switch (code) {
        case TRANSACTION_startDownload: {
            // Throws SecurityException when the parcel's token is not this descriptor.
            data.enforceInterface(DESCRIPTOR);
            long _result = this.startDownload(data.readString(),
                    data.readString(), data.readString());
            reply.writeNoException();
            reply.writeLong(_result);
            return true;
        }
        case TRANSACTION_pauseDownload: {
            data.enforceInterface(DESCRIPTOR);
            this.pauseDownload(data.readString());
            reply.writeNoException();
            return true;
        }
        case TRANSACTION_resumeDownload: {
            data.enforceInterface(DESCRIPTOR);
            this.resumeDownload(data.readString());
            reply.writeNoException();
            return true;
        }
        case TRANSACTION_queryStatus: {
            data.enforceInterface(DESCRIPTOR);
            long _result = this.queryStatus(data.readString());
            reply.writeNoException();
            reply.writeLong(_result);
            return true;
        }
        case TRANSACTION_queryProgress: {
            data.enforceInterface(DESCRIPTOR);
            long _result = this.queryProgress(data.readString());
            reply.writeNoException();
            reply.writeLong(_result);
            return true;
        }
        }
        // Codes not handled here go to Binder's default handling.
        return super.onTransact(code, data, reply, flags);
    }

}
