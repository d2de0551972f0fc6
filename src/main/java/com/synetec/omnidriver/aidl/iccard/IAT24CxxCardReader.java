/*
 * Defines a binder interface for reading, writing and powering a card through a remote service,
 * with each operation returning a ResultWrapper. On the calling side, Proxy writes the interface
 * token and arguments into a Parcel, sends them under a fixed transaction code, then reads any
 * remote exception followed by the result. On the service side, Stub checks the token, unpacks the
 * arguments in the same order, calls the implementation and writes back "no exception" plus the
 * result. Both sides encode each Parcelable through _Parcel as an int presence flag followed by
 * the object, so the read and write order must stay in step.
 */
package com.synetec.omnidriver.aidl.iccard;

import com.synetec.omnidriver.aidl.type.BytesWrapper;

public interface IAT24CxxCardReader extends android.os.IInterface {
    /**
     * Proxy writes this token at the head of every call and Stub checks it, and Stub registers
     * under it so asInterface can find a same-process implementation.
     */
    String DESCRIPTOR = "com.synetec.omnidriver.aidl.iccard.IAT24CxxCardReader";

    /**
     * No-op implementation in which every call returns null without touching its arguments, so
     * readCard leaves the passed BytesWrapper unchanged and asBinder gives no binder.
     */
    class Default implements IAT24CxxCardReader {
        @Override
        public com.synetec.omnidriver.aidl.type.ResultWrapper openDevice(int port) {
            return null;
        }

        @Override
        public com.synetec.omnidriver.aidl.type.ResultWrapper closeDevice() {
            return null;
        }

        @Override
        public com.synetec.omnidriver.aidl.type.ResultWrapper powerUp(int vcc) {
            return null;
        }

        @Override
        public com.synetec.omnidriver.aidl.type.ResultWrapper powerDown() {
            return null;
        }

        @Override
        public com.synetec.omnidriver.aidl.type.ResultWrapper readCard(int addr, int len, BytesWrapper data) {
            return null;
        }

        @Override
        public com.synetec.omnidriver.aidl.type.ResultWrapper writeCard(int addr, byte[] data) {
            return null;
        }

        @Override
        public com.synetec.omnidriver.aidl.type.ResultWrapper setCardType(int type) {
            return null;
        }

        @Override
        public android.os.IBinder asBinder() {
            return null;
        }
    }

    /**
     * Service-side base: a subclass supplies the seven operations, and onTransact turns each
     * incoming Parcel into a direct call on them.
     */
    abstract class Stub extends android.os.Binder implements IAT24CxxCardReader {
        /**
         * Proxy sends these same constants, so changing a value on one side only would route calls
         * to the wrong method; openDevice's 1 equals IBinder.FIRST_CALL_TRANSACTION, so all seven
         * fall inside the checked call range.
         */
        static final int TRANSACTION_closeDevice = 2;
        static final int TRANSACTION_openDevice = 1;
        static final int TRANSACTION_powerDown = 4;
        static final int TRANSACTION_powerUp = 3;
        static final int TRANSACTION_readCard = 5;
        static final int TRANSACTION_setCardType = 7;
        static final int TRANSACTION_writeCard = 6;

        public Stub() {
            // Registering this object under DESCRIPTOR is what lets queryLocalInterface in
            // asInterface return the Stub itself when caller and service share a process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IAT24CxxCardReader asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A non-null match means the binder is a local Stub, so calls go straight to it with
            // no parceling; a remote binder gives null here.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IAT24CxxCardReader))) {
                return ((IAT24CxxCardReader) iin);
            }
            // Remote binders are wrapped so every method call is marshalled through transact.
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            java.lang.String descriptor = DESCRIPTOR;
            // The token written by Proxy is checked only for codes in the call range; a mismatch
            // makes enforceInterface throw instead of dispatching.
            if ((code >= android.os.IBinder.FIRST_CALL_TRANSACTION && code <= android.os.IBinder.LAST_CALL_TRANSACTION)) {
                data.enforceInterface(descriptor);
            }
            switch (code) {
                // INTERFACE_TRANSACTION lies outside the call range, so it is answered here with
                // the descriptor before the token would matter.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
            }
            switch (code) {
                case TRANSACTION_openDevice: {
                    int _arg0;
                    _arg0 = data.readInt();
                    com.synetec.omnidriver.aidl.type.ResultWrapper _result = this.openDevice(_arg0);
                    // The "no exception" marker must come before the result, because Proxy calls
                    // readException first and only then reads the ResultWrapper.
                    reply.writeNoException();
                    _Parcel.writeParcelable(reply, _result);
                    break;
                }
                case TRANSACTION_closeDevice: {
                    com.synetec.omnidriver.aidl.type.ResultWrapper _result = this.closeDevice();
                    reply.writeNoException();
                    _Parcel.writeParcelable(reply, _result);
                    break;
                }
                case TRANSACTION_powerUp: {
                    int _arg0;
                    _arg0 = data.readInt();
                    com.synetec.omnidriver.aidl.type.ResultWrapper _result = this.powerUp(_arg0);
                    reply.writeNoException();
                    _Parcel.writeParcelable(reply, _result);
                    break;
                }
                case TRANSACTION_powerDown: {
                    com.synetec.omnidriver.aidl.type.ResultWrapper _result = this.powerDown();
                    reply.writeNoException();
                    _Parcel.writeParcelable(reply, _result);
                    break;
                }
                case TRANSACTION_readCard: {
                    int _arg0;
                    _arg0 = data.readInt();
                    int _arg1;
                    _arg1 = data.readInt();
                    BytesWrapper _arg2;
                    // readCard's data is output only: the caller's contents are never sent, so the
                    // service fills a fresh BytesWrapper that is returned after the result.
                    _arg2 = new BytesWrapper();
                    com.synetec.omnidriver.aidl.type.ResultWrapper _result = this.readCard(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    _Parcel.writeParcelable(reply, _result);
                    // Written after the result with its own presence flag, matching the order in
                    // which Proxy.readCard reads the reply.
                    _Parcel.writeParcelable(reply, _arg2);
                    break;
                }
                case TRANSACTION_writeCard: {
                    int _arg0;
                    _arg0 = data.readInt();
                    byte[] _arg1;
                    // createByteArray gives null when the sender wrote a null array, so writeCard
                    // may receive null data.
                    _arg1 = data.createByteArray();
                    com.synetec.omnidriver.aidl.type.ResultWrapper _result = this.writeCard(_arg0, _arg1);
                    reply.writeNoException();
                    _Parcel.writeParcelable(reply, _result);
                    break;
                }
                case TRANSACTION_setCardType: {
                    int _arg0;
                    _arg0 = data.readInt();
                    com.synetec.omnidriver.aidl.type.ResultWrapper _result = this.setCardType(_arg0);
                    reply.writeNoException();
                    _Parcel.writeParcelable(reply, _result);
                    break;
                }
                default: {
                    // Codes not listed here are left to Binder's own handling rather than treated
                    // as errors.
                    return super.onTransact(code, data, reply, flags);
                }
            }
            // Returning true tells the binder that the code was handled and the reply is complete.
            return true;
        }

        public static class Proxy implements IAT24CxxCardReader {
            private android.os.IBinder mRemote;

            public Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public com.synetec.omnidriver.aidl.type.ResultWrapper openDevice(int port) {
                try {
                    // Both Parcels come from the shared pool and must be recycled once the call
                    // ends, success or failure.
                    android.os.Parcel _data = android.os.Parcel.obtain();
                    android.os.Parcel _reply = android.os.Parcel.obtain();
                    com.synetec.omnidriver.aidl.type.ResultWrapper _result = null;
                    try {
                        _data.writeInterfaceToken(DESCRIPTOR);
                        _data.writeInt(port);
                        // Flags 0 makes a blocking two-way call, so the reply Parcel is filled
                        // when transact returns.
                        mRemote.transact(TRANSACTION_openDevice, _data, _reply, 0);
                        // Rethrows an exception raised by the service implementation before the
                        // result is read; a null reply object comes back as null.
                        _reply.readException();
                        _result = (com.synetec.omnidriver.aidl.type.ResultWrapper) _Parcel.readParcelable(_reply, com.synetec.omnidriver.aidl.type.ResultWrapper.CREATOR);
                        return _result;
                    } finally {
                        // Runs after the return value is taken, so the pooled Parcels go back even
                        // when transact or unmarshalling throws.
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (java.lang.Throwable thrown) {
                    // Any failure, including RemoteException from a dead service, escapes
                    // unchecked because these methods declare no throws clause.
                    throw rethrow(thrown);
                }
            }

            @Override
            public com.synetec.omnidriver.aidl.type.ResultWrapper closeDevice() {
                try {
                    android.os.Parcel _data = android.os.Parcel.obtain();
                    android.os.Parcel _reply = android.os.Parcel.obtain();
                    com.synetec.omnidriver.aidl.type.ResultWrapper _result = null;
                    try {
                        _data.writeInterfaceToken(DESCRIPTOR);
                        mRemote.transact(TRANSACTION_closeDevice, _data, _reply, 0);
                        _reply.readException();
                        _result = (com.synetec.omnidriver.aidl.type.ResultWrapper) _Parcel.readParcelable(_reply, com.synetec.omnidriver.aidl.type.ResultWrapper.CREATOR);
                        return _result;
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (java.lang.Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            @Override
            public com.synetec.omnidriver.aidl.type.ResultWrapper powerUp(int vcc) {
                try {
                    android.os.Parcel _data = android.os.Parcel.obtain();
                    android.os.Parcel _reply = android.os.Parcel.obtain();
                    com.synetec.omnidriver.aidl.type.ResultWrapper _result = null;
                    try {
                        _data.writeInterfaceToken(DESCRIPTOR);
                        _data.writeInt(vcc);
                        mRemote.transact(TRANSACTION_powerUp, _data, _reply, 0);
                        _reply.readException();
                        _result = (com.synetec.omnidriver.aidl.type.ResultWrapper) _Parcel.readParcelable(_reply, com.synetec.omnidriver.aidl.type.ResultWrapper.CREATOR);
                        return _result;
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (java.lang.Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            @Override
            public com.synetec.omnidriver.aidl.type.ResultWrapper powerDown() {
                try {
                    android.os.Parcel _data = android.os.Parcel.obtain();
                    android.os.Parcel _reply = android.os.Parcel.obtain();
                    com.synetec.omnidriver.aidl.type.ResultWrapper _result = null;
                    try {
                        _data.writeInterfaceToken(DESCRIPTOR);
                        mRemote.transact(TRANSACTION_powerDown, _data, _reply, 0);
                        _reply.readException();
                        _result = (com.synetec.omnidriver.aidl.type.ResultWrapper) _Parcel.readParcelable(_reply, com.synetec.omnidriver.aidl.type.ResultWrapper.CREATOR);
                        return _result;
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (java.lang.Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            @Override
            public com.synetec.omnidriver.aidl.type.ResultWrapper readCard(int addr, int len, BytesWrapper data) {
                try {
                    android.os.Parcel _data = android.os.Parcel.obtain();
                    android.os.Parcel _reply = android.os.Parcel.obtain();
                    com.synetec.omnidriver.aidl.type.ResultWrapper _result = null;
                    try {
                        _data.writeInterfaceToken(DESCRIPTOR);
                        _data.writeInt(addr);
                        _data.writeInt(len);
                        mRemote.transact(TRANSACTION_readCard, _data, _reply, 0);
                        _reply.readException();
                        _result = (com.synetec.omnidriver.aidl.type.ResultWrapper) _Parcel.readParcelable(_reply, com.synetec.omnidriver.aidl.type.ResultWrapper.CREATOR);
                        // A zero flag means the service sent no BytesWrapper, leaving the caller's
                        // object unchanged; when the flag is set, data must be non-null to receive
                        // the contents.
                        if ((0 != _reply.readInt())) {
                            data.readFromParcel(_reply);
                        }
                        return _result;
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (java.lang.Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            @Override
            public com.synetec.omnidriver.aidl.type.ResultWrapper writeCard(int addr, byte[] data) {
                try {
                    android.os.Parcel _data = android.os.Parcel.obtain();
                    android.os.Parcel _reply = android.os.Parcel.obtain();
                    com.synetec.omnidriver.aidl.type.ResultWrapper _result = null;
                    try {
                        _data.writeInterfaceToken(DESCRIPTOR);
                        _data.writeInt(addr);
                        // writeByteArray accepts null and marks it so the Stub side rebuilds null;
                        // the length travels with the bytes, so no separate count is sent.
                        _data.writeByteArray(data);
                        mRemote.transact(TRANSACTION_writeCard, _data, _reply, 0);
                        _reply.readException();
                        _result = (com.synetec.omnidriver.aidl.type.ResultWrapper) _Parcel.readParcelable(_reply, com.synetec.omnidriver.aidl.type.ResultWrapper.CREATOR);
                        return _result;
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (java.lang.Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            @Override
            public com.synetec.omnidriver.aidl.type.ResultWrapper setCardType(int type) {
                try {
                    android.os.Parcel _data = android.os.Parcel.obtain();
                    android.os.Parcel _reply = android.os.Parcel.obtain();
                    com.synetec.omnidriver.aidl.type.ResultWrapper _result = null;
                    try {
                        _data.writeInterfaceToken(DESCRIPTOR);
                        _data.writeInt(type);
                        mRemote.transact(TRANSACTION_setCardType, _data, _reply, 0);
                        _reply.readException();
                        _result = (com.synetec.omnidriver.aidl.type.ResultWrapper) _Parcel.readParcelable(_reply, com.synetec.omnidriver.aidl.type.ResultWrapper.CREATOR);
                        return _result;
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (java.lang.Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            // Rethrows any throwable (e.g. RemoteException) without declaring it
            @SuppressWarnings("unchecked")
            private static <T extends java.lang.Throwable> java.lang.RuntimeException rethrow(java.lang.Throwable thrown) throws T {
                // Returning RuntimeException lets callers write "throw rethrow(...)", so the
                // compiler sees the call site as never completing and needs no return value after
                // it.
                throw (T) thrown;
            }
        }
    }

    /**
     * Helpers that put an int flag before each optional Parcelable so a null can cross the binder
     * and be told apart from an object.
     */
    static class _Parcel {
        static private <T> T readTypedObject(android.os.Parcel parcel, android.os.Parcelable.Creator<T> c) {
            // A flag of 0 yields null without calling the creator; any other value means an object
            // follows and is built by the given creator.
            if ((0 != parcel.readInt())) {
                return c.createFromParcel(parcel);
            } else {
                return null;
            }
        }

        static private <T extends android.os.Parcelable> void writeTypedObject(android.os.Parcel parcel, T value, int parcelableFlags) {
            if ((value != null)) {
                // Flag 1 then the object's own fields; readTypedObject and Proxy.readCard's flag
                // check rely on this exact layout.
                parcel.writeInt(1);
                value.writeToParcel(parcel, parcelableFlags);
            } else {
                parcel.writeInt(0);
            }
        }

        public static void writeParcelable(android.os.Parcel parcel, android.os.Parcelable value) {
            // PARCELABLE_WRITE_RETURN_VALUE marks the object as a return value being written into
            // a reply, and both uses of this helper are in Stub replies.
            _Parcel.writeTypedObject(parcel, value, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        }

        /**
         * Typed to the ResultWrapper creator but returning Object, so each Proxy method casts the
         * result; a null-flagged reply gives null.
         */
        public static Object readParcelable(android.os.Parcel parcel, android.os.Parcelable.Creator<com.synetec.omnidriver.aidl.type.ResultWrapper> c) {
            return (java.lang.Object) _Parcel.readTypedObject(parcel, c);
        }
    }

    /**
     * Every operation reports through a ResultWrapper, which may be null when the service returns
     * none or the Default implementation is in use.
     */
    com.synetec.omnidriver.aidl.type.ResultWrapper openDevice(int port);

    com.synetec.omnidriver.aidl.type.ResultWrapper closeDevice();

    com.synetec.omnidriver.aidl.type.ResultWrapper powerUp(int vcc);

    com.synetec.omnidriver.aidl.type.ResultWrapper powerDown();

    /**
     * data is an output parameter filled by the service and copied back into this object; addr and
     * len are passed through as given.
     */
    com.synetec.omnidriver.aidl.type.ResultWrapper readCard(int addr, int len, BytesWrapper data);

    com.synetec.omnidriver.aidl.type.ResultWrapper writeCard(int addr, byte[] data);

    com.synetec.omnidriver.aidl.type.ResultWrapper setCardType(int type);
}
