/*
 * Defines the callback binder that carries a scan's outcome back to the client. The client
 * subclasses Stub to implement the four outcomes and passes the object to IScanner.startScan. The
 * service side wraps the received binder with asInterface, and each call on the resulting Proxy
 * becomes one transaction that the client's onTransact turns back into a method call. A ScanResult
 * travels with a 1/0 presence marker, and a failure travels as a single int.
 */
package com.synetec.omnidriver.aidl.scanner;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback of a scan: the code read, an error code, a cancel or a timeout.
 */
public interface OnScanListener extends IInterface {

    String DESCRIPTOR = "com.synetec.omnidriver.aidl.scanner.OnScanListener";

    public void onSuccess(ScanResult result) throws RemoteException;

    public void onFail(int error) throws RemoteException;

    public void onCancel() throws RemoteException;

    public void onTimeout() throws RemoteException;

    public static abstract class Stub extends Binder implements OnScanListener {

        public static OnScanListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // In the same process the listener object is returned itself, and callbacks run
            // directly on the caller's thread.
            IInterface iIn = binder.queryLocalInterface(DESCRIPTOR);
            if (iIn instanceof OnScanListener) {
                return (OnScanListener) iIn;
            }
            return new Proxy(binder);
        }

        public Stub() {
            // Attaching under DESCRIPTOR is what allows queryLocalInterface in asInterface to
            // return this object.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply,
                                  int flags) throws RemoteException {
            // Call codes must carry the token that Proxy writes with writeInterfaceToken,
            // otherwise enforceInterface throws. The descriptor query in the switch below is
            // outside that range and carries no token.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onSuccess:
                    // Reads the same 1/0 marker that Proxy.onSuccess writes, so a null result sent
                    // by the service arrives as null.
                    ScanResult result = data.readInt() != 0 ? ScanResult.CREATOR.createFromParcel(data) : null;
                    onSuccess(result);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onFail:
                    int error = data.readInt();
                    onFail(error);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onCancel:
                    onCancel();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onTimeout:
                    onTimeout();
                    reply.writeNoException();
                    return true;
            }

            // Codes not handled above go to Binder, which returns false for anything it does not
            // recognise.
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements OnScanListener {

            private IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onSuccess(ScanResult result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (result != null) {
                        _data.writeInt(1);
                        result.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flags 0 makes the call block until the listener has returned and written its
                    // reply, so the caller waits for the callback to finish.
                    mRemote.transact(TRANSACTION_onSuccess, _data, _reply, 0);
                    // Rethrows any exception reported in the reply header; the parcels are still
                    // recycled in finally.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onFail(int error) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(error);
                    mRemote.transact(TRANSACTION_onFail, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onCancel() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_onCancel, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onTimeout() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_onTimeout, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * These codes are private to Stub, and its nested Proxy shares them, so both ends always
         * agree on the numbering inside this class.
         */
        private static final int TRANSACTION_onSuccess = (IBinder.FIRST_CALL_TRANSACTION + 0);
        private static final int TRANSACTION_onFail = (IBinder.FIRST_CALL_TRANSACTION + 1);
        private static final int TRANSACTION_onCancel = (IBinder.FIRST_CALL_TRANSACTION + 2);
        private static final int TRANSACTION_onTimeout = (IBinder.FIRST_CALL_TRANSACTION + 3);
    }

    /**
     * Ignores every outcome, and asBinder returns null. Passed to startScan, it is written as a
     * null binder, so the service receives a null listener rather than a callback into this
     * object.
     */
    class Default implements OnScanListener {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onSuccess(ScanResult result) {}

        @Override
        public void onFail(int error) {}

        @Override
        public void onCancel() {}

        @Override
        public void onTimeout() {}
    }
}
