/*
 * Reports the end of a print job across processes as a Binder callback, either onFinish or onFail
 * with an error code. A Proxy on the sending side turns each call into a transaction carrying the
 * interface token and any argument. The receiving Stub subclass checks the token, reads the
 * argument back, calls its own implementation and then replies. DESCRIPTOR and the two transaction
 * numbers are the contract both sides must share.
 */
package com.synetec.omnidriver.aidl.printer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback the service calls when a print job ends: onFinish when all was printed, onFail
 * with the printer's error code.
 */
public interface OnPrintListener extends IInterface {

    /**
     * A call whose token differs from this string fails in the Stub's enforceInterface before any
     * callback runs.
     */
    String DESCRIPTOR = "com.synetec.omnidriver.aidl.printer.OnPrintListener";

    public void onFinish() throws RemoteException;

    public void onFail(int error) throws RemoteException;

    public static abstract class Stub extends Binder implements OnPrintListener {

        /**
         * Returns null for a null binder and a new Proxy for each remote binder.
         */
        public static OnPrintListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // In the same process the listener object is returned itself, and callbacks run
            // directly on the caller's thread.
            IInterface iIn = binder.queryLocalInterface(DESCRIPTOR);
            if (iIn instanceof OnPrintListener) {
                return (OnPrintListener) iIn;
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
            // The range test leaves system transactions such as INTERFACE_TRANSACTION unchecked,
            // since they carry no token.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onFinish:
                    // onFinish takes no argument, so nothing is read past the token.
                    onFinish();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onFail:
                    // One int, matching the single writeInt in the Proxy's onFail.
                    int error = data.readInt();
                    onFail(error);
                    reply.writeNoException();
                    return true;
            }

            // Any other code is left to Binder, which returns false when it doesn't recognise it.
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements OnPrintListener {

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
            public void onFinish() throws RemoteException {
                // Pooled parcels; the finally block returns them even when the transaction throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Only the token is written, and flags 0 makes the sender wait until the
                    // receiver's onFinish has returned and replied.
                    mRemote.transact(TRANSACTION_onFinish, _data, _reply, 0);
                    // Turns an exception reported in the reply back into one thrown here.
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
         * Codes 1 and 2, counted from FIRST_CALL_TRANSACTION; the Proxy and the Stub share these
         * constants, so a call lands on the right method only if the other process uses the same
         * values.
         */
        private static final int TRANSACTION_onFinish = (IBinder.FIRST_CALL_TRANSACTION + 0);
        private static final int TRANSACTION_onFail = (IBinder.FIRST_CALL_TRANSACTION + 1);
    }

    /**
     * Empty callbacks, and asBinder returns null, so it has no binder to send to another process.
     */
    class Default implements OnPrintListener {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onFinish() {}

        @Override
        public void onFail(int error) {}
    }
}
