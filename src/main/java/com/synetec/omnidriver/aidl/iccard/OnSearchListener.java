/*
 * Defines a Binder callback contract with two events: a card is present, or a failure with an int
 * code. The side that receives events extends Stub, and the side that reports them calls through a
 * Proxy, whose calls are two-way transactions that wait for the listener to return.
 */
package com.synetec.omnidriver.aidl.iccard;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OnSearchListener extends IInterface {

    /**
     * The token that each Proxy call writes first and that Stub verifies before it dispatches the
     * call.
     */
    String DESCRIPTOR = "com.synetec.omnidriver.aidl.iccard.OnSearchListener";

    //判断卡是否在卡座上的回调
    public void onCardInsert() throws RemoteException;

    //判断卡是否在卡座上失败回调
    public void onFail(int what) throws RemoteException;

    /**
     * The receiving-side base class: it implements onCardInsert and onFail, and onTransact routes
     * incoming codes to them.
     */
    public static abstract class Stub extends Binder implements OnSearchListener {

        /**
         * Cast an IBinder object into an OnSearchListener interface,
         * generating a proxy if needed.
         */
        public static OnSearchListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iIn = binder.queryLocalInterface(DESCRIPTOR);
            if ((iIn != null) && (iIn instanceof OnSearchListener)) {
                return (OnSearchListener) iIn;
            }
            return new Proxy(binder);
        }

        public Stub() {
            // Lets asInterface return this object directly to callers in the same process.
            attachInterface(this, DESCRIPTOR);
        }
        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply,
                                  int flags) throws RemoteException {
            // System codes carry no interface token, so only user call codes are checked.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onCardInsert:
                    // This call has no arguments, so the reply holds only the status header.
                    onCardInsert();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onFail:
                    // Reads the int that Proxy.onFail wrote after the token.
                    int _arg0 = data.readInt();
                    onFail(_arg0);
                    reply.writeNoException();
                    return true;
            }

            // Unrecognized codes go to the default Binder handling.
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
            public void onCardInsert() throws RemoteException {

                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes the reporting side block until the listener has handled the
                    // event and replied.
                    mRemote.transact(TRANSACTION_onCardInsert, _data, _reply, 0);
                    // Throws if the listener side wrote an exception into the reply; this is
                    // surfaced through the declared RemoteException.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onFail(int what) throws RemoteException {

                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(what);
                    mRemote.transact(TRANSACTION_onFail, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }

        /**
         * Both sides must use these codes in the same order, or an insert event would be delivered
         * as a failure or the reverse.
         */
        private static final int TRANSACTION_onCardInsert = (IBinder.FIRST_CALL_TRANSACTION + 0);
        private static final int TRANSACTION_onFail = (IBinder.FIRST_CALL_TRANSACTION + 1);

    }

    /**
     * A listener that ignores both events and has no binder.
     */
    class Default implements OnSearchListener {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onCardInsert() {}

        @Override
        public void onFail(int what) {}
    }
}
