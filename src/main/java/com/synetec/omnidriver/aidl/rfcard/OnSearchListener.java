/*
 * Delivers the outcome of a contactless card search between processes: onCardPass with the card
 * type or onFail with an error code, each a single int. The caller holds a Proxy, which packs the
 * token and the int into a Parcel and sends it with the method's transaction code. The receiving
 * Stub subclass checks the token in onTransact, reads the int and calls its own method. Each call
 * waits for the receiver's reply, and both sides must agree on DESCRIPTOR and on the two codes.
 */
package com.synetec.omnidriver.aidl.rfcard;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback of a contactless card search: the type of the card that passed, or the error
 * code.
 */
public interface OnSearchListener extends IInterface {

    /**
     * Every Proxy call starts with this token, and the Stub refuses calls whose token differs.
     */
    String DESCRIPTOR = "com.synetec.omnidriver.aidl.rfcard.OnSearchListener";

    public void onCardPass(int cardType) throws RemoteException;

    public void onFail(int error) throws RemoteException;

    public static abstract class Stub extends Binder implements OnSearchListener {

        /**
         * Null in, null out; a remote binder gets a fresh Proxy each time.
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
            // Without this registration, queryLocalInterface would find nothing and even local
            // callers would get a Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply,
                                  int flags) throws RemoteException {
            // System codes outside the call range carry no token, so the check is skipped for
            // them.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onCardPass:
                    // Read with readInt to match the Proxy's writeInt, and passed on unchanged.
                    int cardType = data.readInt();
                    onCardPass(cardType);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onFail:
                    int error = data.readInt();
                    onFail(error);
                    reply.writeNoException();
                    return true;
            }

            // Unmatched codes go to Binder, which answers false for those it doesn't handle.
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
            public void onCardPass(int cardType) throws RemoteException {
                // Parcels are pooled and recycled in finally, whether or not the call fails.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(cardType);
                    // Flags 0: this blocks until the receiver's onCardPass has returned and the
                    // reply is written.
                    mRemote.transact(TRANSACTION_onCardPass, _data, _reply, 0);
                    // Throws here any exception the receiver put in the reply.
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
         * FIRST_CALL_TRANSACTION is 1, so onCardPass is code 1 and onFail is code 2.
         */
        private static final int TRANSACTION_onCardPass = (IBinder.FIRST_CALL_TRANSACTION + 0);
        private static final int TRANSACTION_onFail = (IBinder.FIRST_CALL_TRANSACTION + 1);
    }

    /**
     * No-op callbacks, and asBinder returns null, so this object can't be handed to another
     * process.
     */
    class Default implements OnSearchListener {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onCardPass(int cardType) {}

        @Override
        public void onFail(int error) {}
    }
}
