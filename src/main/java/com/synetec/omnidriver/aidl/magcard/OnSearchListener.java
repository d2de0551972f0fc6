/*
 * Carries the outcome of a magnetic card search from one process to another as a Binder callback.
 * The sending side holds a Proxy, which writes the interface token and the arguments into a Parcel
 * and sends them under a transaction code. The receiving Stub subclass checks the token in
 * onTransact, reads the same fields in the same order and runs its own onCardSwipe or onFail. Both
 * ends must share DESCRIPTOR and the TRANSACTION_ numbers, or calls are refused or reach the wrong
 * method.
 */
package com.synetec.omnidriver.aidl.magcard;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.Bundle;

/**
 * Callback of a magnetic card search: the swiped tracks, or the error code.
 */
public interface OnSearchListener extends IInterface {

    /**
     * The Proxy writes this string at the start of every call, and the Stub rejects a call whose
     * token differs, so changing it on one side alone stops delivery.
     */
    String DESCRIPTOR = "com.synetec.omnidriver.aidl.magcard.OnSearchListener";

    public void onCardSwipe(Bundle tracks) throws RemoteException;

    public void onFail(int error) throws RemoteException;

    public static abstract class Stub extends Binder implements OnSearchListener {

        /**
         * A null binder gives null, and a binder from another process is wrapped in a fresh Proxy
         * on every call, so two calls return two different objects.
         */
        public static OnSearchListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // In the same process the listener object is returned itself, and callbacks run
            // directly on the caller's thread.
            IInterface iIn = binder.queryLocalInterface(DESCRIPTOR);
            if (iIn instanceof OnSearchListener) {
                return (OnSearchListener) iIn;
            }
            return new Proxy(binder);
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply,
                                  int flags) throws RemoteException {
            // Only call codes carry a token; system codes such as INTERFACE_TRANSACTION come
            // without one and skip the check.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onCardSwipe:
                    // The int marker comes first, and 0 means the Proxy sent null, so tracks can
                    // be null here and onCardSwipe has to accept that.
                    Bundle tracks = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    onCardSwipe(tracks);
                    // The Proxy blocks until this reply arrives, so a slow onCardSwipe holds up
                    // the sender.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onFail:
                    int error = data.readInt();
                    onFail(error);
                    reply.writeNoException();
                    return true;
            }

            // Codes not handled above fall through to Binder's own handling, which returns false
            // for codes it doesn't know.
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements OnSearchListener {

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
            public void onCardSwipe(Bundle tracks) throws RemoteException {
                // Both parcels are taken from a pool and always recycled in finally, even when
                // transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (tracks != null) {
                        _data.writeInt(1);
                        tracks.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flags 0 makes the call two-way: transact returns only after the receiver's
                    // onTransact has written its reply.
                    mRemote.transact(TRANSACTION_onCardSwipe, _data, _reply, 0);
                    // Rethrows an exception the receiver reported; on success it only consumes the
                    // reply header.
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
        }

        /**
         * Numbered from FIRST_CALL_TRANSACTION, which is 1, so onCardSwipe is code 1 and onFail is
         * code 2, and sender and receiver must use the same numbering.
         */
        private static final int TRANSACTION_onCardSwipe = (IBinder.FIRST_CALL_TRANSACTION + 0);
        private static final int TRANSACTION_onFail = (IBinder.FIRST_CALL_TRANSACTION + 1);
    }

    /**
     * Both callbacks do nothing and asBinder returns null, so an instance has no binder to pass to
     * another process.
     */
    class Default implements OnSearchListener {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onCardSwipe(Bundle tracks) {}

        @Override
        public void onFail(int error) {}
    }
}
