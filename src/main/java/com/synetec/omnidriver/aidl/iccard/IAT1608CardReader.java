/*
 * Marshals eighteen calls, each returning a ResultWrapper, across an Android Binder connection
 * between a client and a service. A client passes an IBinder to Stub.asInterface and gets back
 * either the service object itself, when both run in one process, or a Proxy. The Proxy writes the
 * interface token and the arguments into a Parcel and sends them under a per-method transaction
 * code. On the service side Stub.onTransact checks the token, reads the arguments in the same
 * order, calls the concrete implementation, and writes back an exception header, the result and
 * any out wrappers, which the Proxy reads in that order into the caller's own wrapper objects.
 * _Parcel supplies the int marker (1 for present, 0 for null) that precedes each parcelable, and
 * Default returns null from every method.
 */
package com.synetec.omnidriver.aidl.iccard;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.synetec.omnidriver.aidl.type.BytesWrapper;
import com.synetec.omnidriver.aidl.type.IntWrapper;
import com.synetec.omnidriver.aidl.type.ResultWrapper;

/**
 * Every method returns a ResultWrapper, which is null when the reply carries the 0 marker. Wrapper
 * parameters are out parameters: the Proxy never sends them and only fills them from the reply.
 */
public interface IAT1608CardReader extends IInterface {
    /**
     * Written first in every request, checked by enforceInterface in onTransact, and used as the
     * key for attachInterface and queryLocalInterface. Client and service must use the identical
     * string or every call fails the check.
     */
    String DESCRIPTOR = "com.synetec.omnidriver.aidl.iccard.IAT1608CardReader";

    ResultWrapper openDevice(int port);

    ResultWrapper closeDevice();

    /**
     * Only vcc is sent. atr is filled from the reply, so the Proxy needs a non-null wrapper whose
     * readFromParcel it calls only when the reply marks the value present.
     */
    ResultWrapper powerUp(int vcc, BytesWrapper atr);

    ResultWrapper powerDown();

    /**
     * type and key are sent. The IntWrapper is never sent, only filled from the reply after the
     * result.
     */
    ResultWrapper verifyKey(int type, byte[] key, IntWrapper wrapper);

    /**
     * Both arguments go to the service, and nothing but the ResultWrapper comes back.
     */
    ResultWrapper changeKey(int keyFactor, byte[] key);

    ResultWrapper readError(int errorRaw, IntWrapper error);

    /**
     * offset and length travel as two ints in that order. data is out-only and must be non-null
     * for the Proxy to fill it.
     */
    ResultWrapper readCard(int offset, int length, BytesWrapper data);

    /**
     * The byte array is sent whole after offset, and a null array arrives at the service as null.
     */
    ResultWrapper writeCard(int offset, byte[] data);

    /**
     * Takes no input. The status comes back only through the out wrapper written after the result.
     */
    ResultWrapper readAccessStatus(IntWrapper status);

    ResultWrapper changeAccessStatus(int newAccessStatus);

    ResultWrapper setUserZone(int secNum);

    ResultWrapper readFuse(IntWrapper status);

    ResultWrapper writeFuse();

    /**
     * The calculator travels as a binder object, so the service receives a handle through which it
     * can call back into the caller's process. dataSector is out-only.
     */
    ResultWrapper authenticate(byte[] key, GcCalculator calculator, IntWrapper dataSector);

    /**
     * Both parameters are out-only and are read back in the order authSector, then authInfo.
     */
    ResultWrapper readAuthInfo(IntWrapper authSector, BytesWrapper authInfo);

    /**
     * authSector, keyA and keyB are sent in this order, and onTransact reads them back in the same
     * order.
     */
    ResultWrapper writeAuthInfo(int authSector, byte[] keyA, byte[] keyB);

    ResultWrapper ioTest();

    /**
     * Writes and reads a nullable parcelable behind a leading int marker. The Proxy decodes the
     * same layout by hand for out wrappers.
     */
    class _Parcel {
        /**
         * PARCELABLE_WRITE_RETURN_VALUE tells writeToParcel that the object is being returned from
         * a call. onTransact writes both the result and the out wrappers through this path.
         */
        public static <T extends Parcelable> void writeParcelable(Parcel out, T value){
            writeTypedObject(out, value, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        }
        public static <T> T readParcelable(Parcel p, Parcelable.Creator<T> creator) {
            return readTypedObject(p, creator);
        }

        /**
         * Reads the marker first. A reply holding 0 yields null without touching the creator,
         * while 1 makes creator.createFromParcel consume the fields that follow.
         */
        private static <T> T readTypedObject(Parcel p, Parcelable.Creator<T> creator) {
            if (p.readInt() != 0) {
                return creator.createFromParcel(p);
            }
            return null;
        }

        /**
         * A null value produces only the int 0. Otherwise 1 is followed by the object's own
         * fields, so the reader must consume exactly what writeToParcel wrote, or every later item
         * in the reply is read from the wrong position.
         */
        private static <T extends Parcelable> void writeTypedObject(Parcel out, T value, int flags) {
            if (value != null) {
                out.writeInt(1);
                value.writeToParcel(out, flags);
                return;
            }
            out.writeInt(0);
        }
    }

    /**
     * Base for the service-side implementation: a subclass supplies the interface methods, and
     * this class turns incoming transactions into calls on them.
     */
    public static abstract class Stub extends Binder implements IAT1608CardReader{
        /**
         * Codes are offsets 0 to 17 from FIRST_CALL_TRANSACTION, one per method. The Proxy sends
         * the same constants that onTransact switches on, so a client and service built with
         * different numbering would run the wrong method.
         */
        static final int TRANSACTION_openDevice = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_closeDevice = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_powerUp = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_powerDown = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_verifyKey = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_changeKey = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_readError = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_readCard = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_writeCard = (IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_readAccessStatus = (IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_changeAccessStatus = (IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_setUserZone = (IBinder.FIRST_CALL_TRANSACTION + 11);
        static final int TRANSACTION_readFuse = (IBinder.FIRST_CALL_TRANSACTION + 12);
        static final int TRANSACTION_writeFuse = (IBinder.FIRST_CALL_TRANSACTION + 13);
        static final int TRANSACTION_authenticate = (IBinder.FIRST_CALL_TRANSACTION + 14);
        static final int TRANSACTION_readAuthInfo = (IBinder.FIRST_CALL_TRANSACTION + 15);
        static final int TRANSACTION_writeAuthInfo = (IBinder.FIRST_CALL_TRANSACTION + 16);
        static final int TRANSACTION_ioTest = (IBinder.FIRST_CALL_TRANSACTION + 17);
        /**
         * attachInterface records this object under DESCRIPTOR, so queryLocalInterface in
         * asInterface finds it when the caller is in the same process.
         */
        public Stub(){
            this.attachInterface(this, DESCRIPTOR);
        }
        /**
         * Returns null for a null binder, and the local object itself when the binder belongs to
         * this process and implements this interface. Otherwise it returns a new Proxy. In the
         * local case calls are plain Java calls and no Parcel is used, so the implementation fills
         * the caller's wrappers directly.
         */
        public static IAT1608CardReader asInterface(IBinder obj){
            if (obj == null) {
                return null;
            }
            IInterface iface = obj.queryLocalInterface(DESCRIPTOR);
            if ((iface != null) && (iface instanceof IAT1608CardReader)) {
                return (IAT1608CardReader) iface;
            }
            // A new Proxy is made on each call. A Proxy holds nothing but the binder, so several
            // proxies for one binder behave alike.
            return new Proxy(obj);
        }

        /**
         * The stub is its own binder, so this returns the object itself rather than a separate
         * one.
         */
        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Runs for each incoming remote call. Every handled case returns true, and any code not
         * listed goes to Binder.onTransact.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only application call codes carry the token. System codes such as
            // INTERFACE_TRANSACTION fall outside the range and skip the check. enforceInterface
            // consumes the token, so it must come before any argument is read.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                // Answers a descriptor query with the string alone, with no exception header.
                case INTERFACE_TRANSACTION:{
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_openDevice:{
                    // Arguments are read in exactly the order the Proxy wrote them. The Parcel has
                    // no field names, so swapping two reads would silently swap their values.
                    int port = data.readInt();
                    ResultWrapper rtnValue = this.openDevice(port);
                    // The Proxy's readException consumes this header before anything else. If the
                    // implementation method throws, this line is not reached.
                    reply.writeNoException();
                    // The result goes out behind its marker, and a null result is sent as the
                    // single int 0.
                    _Parcel.writeParcelable(reply,rtnValue);
                    return true;
                }
                case TRANSACTION_closeDevice:{
                    ResultWrapper rtnValue = this.closeDevice();
                    reply.writeNoException();
                    _Parcel.writeParcelable(reply,rtnValue);
                    return true;
                }
                case TRANSACTION_powerUp:{
                    int vcc = data.readInt();
                    // The out wrapper is created here rather than read from data, because the
                    // Proxy never sends it. The implementation fills it, and it is written after
                    // the result.
                    BytesWrapper atrWrapper = new BytesWrapper();
                    ResultWrapper rtnValue = this.powerUp(vcc, atrWrapper);
                    reply.writeNoException();
                    _Parcel.writeParcelable(reply,rtnValue);
                    // atrWrapper is non-null here, so it always goes out with marker 1, which the
                    // Proxy's readInt check sees as present.
                    _Parcel.writeParcelable(reply,atrWrapper);
                    return true;
                }
                case TRANSACTION_powerDown:{
                    ResultWrapper rtnValue = this.powerDown();
                    reply.writeNoException();
                    _Parcel.writeParcelable(reply,rtnValue);
                    return true;
                }
                case TRANSACTION_verifyKey:{
                    int type = data.readInt();
                    // createByteArray gives null when the Proxy wrote a null array, so the
                    // implementation may receive a null key.
                    byte[] key = data.createByteArray();
                    IntWrapper triesWrapper = new IntWrapper();
                    ResultWrapper rtnValue = this.verifyKey(type, key, triesWrapper);
                    reply.writeNoException();
                    _Parcel.writeParcelable(reply,rtnValue);
                    // The reply holds the result, then the wrapper, which is the order
                    // Proxy.verifyKey reads them.
                    _Parcel.writeParcelable(reply,triesWrapper);
                    return true;
                }
                case TRANSACTION_changeKey:{
                    int keyFactor = data.readInt();
                    byte[] newKey = data.createByteArray();
                    ResultWrapper rtnValue = this.changeKey(keyFactor, newKey);
                    reply.writeNoException();
                    _Parcel.writeParcelable(reply,rtnValue);
                    return true;
                }
                case TRANSACTION_readError:{
                    int errorRaw = data.readInt();
                    IntWrapper rawWrapper = new IntWrapper();
                    // The implementation fills rawWrapper, which becomes the caller's error
                    // wrapper on the Proxy side.
                    ResultWrapper rtnValue = this.readError(errorRaw, rawWrapper);
                    reply.writeNoException();
                    _Parcel.writeParcelable(reply,rtnValue);
                    _Parcel.writeParcelable(reply,rawWrapper);
                    return true;
                }
                case TRANSACTION_readCard:{
                    // offset is read before length, mirroring the Proxy's two writeInt calls.
                    int offset = data.readInt();
                    int length = data.readInt();
                    BytesWrapper dataWrapper = new BytesWrapper();
                    ResultWrapper rtnValue = this.readCard(offset, length, dataWrapper);
                    reply.writeNoException();
                    _Parcel.writeParcelable(reply,rtnValue);
                    _Parcel.writeParcelable(reply,dataWrapper);
                    return true;
                }
                case TRANSACTION_writeCard:{
                    int offset = data.readInt();
                    byte[] bytes = data.createByteArray();
                    ResultWrapper rtnValue = this.writeCard(offset, bytes);
                    reply.writeNoException();
                    _Parcel.writeParcelable(reply,rtnValue);
                    return true;
                }
                case TRANSACTION_readAccessStatus:{
                    IntWrapper accessStatusWrapper = new IntWrapper();
                    ResultWrapper rtnValue = this.readAccessStatus(accessStatusWrapper);
                    reply.writeNoException();
                    _Parcel.writeParcelable(reply,rtnValue);
                    _Parcel.writeParcelable(reply,accessStatusWrapper);
                    return true;
                }
                case TRANSACTION_changeAccessStatus:{
                    // A single int, passed to the implementation as read.
                    int newAccessStatus = data.readInt();
                    ResultWrapper rtnValue = this.changeAccessStatus(newAccessStatus);
                    reply.writeNoException();
                    _Parcel.writeParcelable(reply,rtnValue);
                    return true;
                }
                case TRANSACTION_setUserZone:{
                    int secNum = data.readInt();
                    ResultWrapper rtnValue = this.setUserZone(secNum);
                    reply.writeNoException();
                    _Parcel.writeParcelable(reply,rtnValue);
                    return true;
                }
                case TRANSACTION_readFuse:{
                    IntWrapper fuseWrapper = new IntWrapper();
                    ResultWrapper rtnValue = this.readFuse(fuseWrapper);
                    reply.writeNoException();
                    _Parcel.writeParcelable(reply,rtnValue);
                    _Parcel.writeParcelable(reply,fuseWrapper);
                    return true;
                }
                case TRANSACTION_writeFuse:{
                    ResultWrapper rtnValue = this.writeFuse();
                    reply.writeNoException();
                    _Parcel.writeParcelable(reply,rtnValue);
                    return true;
                }
                case TRANSACTION_authenticate:{
                    // The array comes first and the binder second, the order in which the Proxy
                    // writes them.
                    byte[] rndA = data.createByteArray();
                    // readStrongBinder yields the binder the caller sent, and
                    // GcCalculator.Stub.asInterface wraps it in an object the implementation can
                    // invoke during authenticate.
                    GcCalculator calculator = GcCalculator.Stub.asInterface(data.readStrongBinder());
                    IntWrapper dataSectorWrapper = new IntWrapper();
                    ResultWrapper rtnValue = this.authenticate(rndA, calculator, dataSectorWrapper);
                    reply.writeNoException();
                    _Parcel.writeParcelable(reply,rtnValue);
                    _Parcel.writeParcelable(reply,dataSectorWrapper);
                    return true;
                }
                case TRANSACTION_readAuthInfo:{
                    // Two out wrappers are created here and written after the result in the order
                    // authSector, authInfo. Proxy.readAuthInfo reads them back with two separate
                    // marker checks.
                    IntWrapper authSectorWrapper = new IntWrapper();
                    BytesWrapper authInfoWrapper = new BytesWrapper();
                    ResultWrapper rtnValue = this.readAuthInfo(authSectorWrapper, authInfoWrapper);
                    reply.writeNoException();
                    _Parcel.writeParcelable(reply,rtnValue);
                    _Parcel.writeParcelable(reply,authSectorWrapper);
                    _Parcel.writeParcelable(reply,authInfoWrapper);
                    return true;
                }
                case TRANSACTION_writeAuthInfo:{
                    int authSector = data.readInt();
                    // Two arrays are read back to back. Each carries its own length, so the first
                    // read stops exactly where the second begins.
                    byte[] newKeyA = data.createByteArray();
                    byte[] newKeyB = data.createByteArray();
                    ResultWrapper rtnValue = this.writeAuthInfo(authSector, newKeyA, newKeyB);
                    reply.writeNoException();
                    _Parcel.writeParcelable(reply,rtnValue);
                    return true;
                }
                // Takes no arguments, and only the result is written.
                case TRANSACTION_ioTest:{
                    ResultWrapper rtnValue = this.ioTest();
                    reply.writeNoException();
                    _Parcel.writeParcelable(reply,rtnValue);
                    return true;
                }
                default:{
                    // Unknown codes fall through to Binder, which handles its own system codes and
                    // returns false for the rest.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static class Proxy implements IAT1608CardReader{
            /**
             * Every call is sent through this remote binder, and asBinder returns it.
             */
            private IBinder mRemote;

            public Proxy(IBinder obj){
                mRemote = obj;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Answered locally from the constant, with no transaction.
             */
            public String getInterfaceDescriptor(){
                return DESCRIPTOR;
            }
            @Override
            public ResultWrapper openDevice(int port) {
                try {
                    // Both parcels come from the pool, and the finally block returns them even
                    // when transact or readException throws.
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try{
                        // The token must be written first, because onTransact's enforceInterface
                        // reads it before the arguments.
                        _data.writeInterfaceToken(DESCRIPTOR);
                        _data.writeInt(port);
                        // Flags 0 makes this a two-way call that waits for the service to fill
                        // _reply.
                        mRemote.transact(Stub.TRANSACTION_openDevice, _data, _reply, 0);
                        // Throws whatever exception the service side reported in the header,
                        // before any result is read.
                        _reply.readException();
                        // The result is decoded here, before the finally block recycles the reply.
                        return _Parcel.readParcelable(_reply, ResultWrapper.CREATOR);
                    }finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable thrown) {
                    // rethrow declares RuntimeException as its return type, so this line can be
                    // written as a throw and the compiler sees that the method cannot fall through
                    // without a return.
                    throw rethrow(thrown);
                }
            }

            @Override
            public ResultWrapper closeDevice() {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try{
                        _data.writeInterfaceToken(DESCRIPTOR);
                        mRemote.transact(Stub.TRANSACTION_closeDevice, _data, _reply, 0);
                        _reply.readException();
                        return _Parcel.readParcelable(_reply, ResultWrapper.CREATOR);
                    }finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            @Override
            public ResultWrapper powerUp(int vcc, BytesWrapper atr) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try{
                        _data.writeInterfaceToken(DESCRIPTOR);
                        _data.writeInt(vcc);
                        mRemote.transact(Stub.TRANSACTION_powerUp, _data, _reply, 0);
                        _reply.readException();
                        ResultWrapper _result = _Parcel.readParcelable(_reply, ResultWrapper.CREATOR);
                        // The marker is decoded here instead of through _Parcel, so the caller's
                        // own wrapper is filled. With marker 0 the wrapper is left untouched.
                        if(_reply.readInt()!=0){
                            atr.readFromParcel(_reply);
                        }
                        return _result;
                    }finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            @Override
            public ResultWrapper powerDown() {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try{
                        _data.writeInterfaceToken(DESCRIPTOR);
                        mRemote.transact(Stub.TRANSACTION_powerDown, _data, _reply, 0);
                        _reply.readException();
                        return _Parcel.readParcelable(_reply, ResultWrapper.CREATOR);
                    }finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            @Override
            public ResultWrapper verifyKey(int type, byte[] key, IntWrapper tries) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try{
                        _data.writeInterfaceToken(DESCRIPTOR);
                        _data.writeInt(type);
                        _data.writeByteArray(key);
                        mRemote.transact(Stub.TRANSACTION_verifyKey, _data, _reply, 0);
                        _reply.readException();
                        ResultWrapper _result = _Parcel.readParcelable(_reply, ResultWrapper.CREATOR);
                        // Same marker handling as powerUp: tries is updated in place only when the
                        // service sent a value.
                        if(_reply.readInt() != 0){
                            tries.readFromParcel(_reply);
                        }
                        return _result;
                    }finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            @Override
            public ResultWrapper changeKey(int keyFactor, byte[] newKey) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try{
                        _data.writeInterfaceToken(DESCRIPTOR);
                        _data.writeInt(keyFactor);
                        _data.writeByteArray(newKey);
                        mRemote.transact(Stub.TRANSACTION_changeKey, _data, _reply, 0);
                        _reply.readException();
                        return _Parcel.readParcelable(_reply, ResultWrapper.CREATOR);
                    }finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            @Override
            public ResultWrapper readError(int errorRaw, IntWrapper raw) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try{
                        _data.writeInterfaceToken(DESCRIPTOR);
                        _data.writeInt(errorRaw);
                        mRemote.transact(Stub.TRANSACTION_readError, _data, _reply, 0);
                        _reply.readException();
                        ResultWrapper _result = _Parcel.readParcelable(_reply, ResultWrapper.CREATOR);
                        // raw receives what the service wrote into its rawWrapper.
                        if(_reply.readInt()!=0){
                            raw.readFromParcel(_reply);
                        }
                        return _result;
                    }finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            @Override
            public ResultWrapper readCard(int offset, int length, BytesWrapper data) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try{
                        _data.writeInterfaceToken(DESCRIPTOR);
                        _data.writeInt(offset);
                        _data.writeInt(length);
                        mRemote.transact(Stub.TRANSACTION_readCard, _data, _reply, 0);
                        _reply.readException();
                        ResultWrapper _result = _Parcel.readParcelable(_reply, ResultWrapper.CREATOR);
                        // The wrapper filled here is the caller's parameter named data. _data is
                        // the request parcel.
                        if(_reply.readInt() != 0 ){
                            data.readFromParcel(_reply);
                        }
                        return _result;
                    }finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            @Override
            public ResultWrapper writeCard(int offset, byte[] data) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(DESCRIPTOR);
                        _data.writeInt(offset);
                        // writeByteArray records the length before the bytes, or a negative length
                        // for null, and the service side decodes this with createByteArray.
                        _data.writeByteArray(data);
                        mRemote.transact(Stub.TRANSACTION_writeCard, _data, _reply, 0);
                        _reply.readException();
                        return _Parcel.readParcelable(_reply, ResultWrapper.CREATOR);
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            @Override
            public ResultWrapper readAccessStatus(IntWrapper accessStatus) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(DESCRIPTOR);
                        mRemote.transact(Stub.TRANSACTION_readAccessStatus, _data, _reply, 0);
                        _reply.readException();
                        ResultWrapper _result = _Parcel.readParcelable(_reply, ResultWrapper.CREATOR);
                        // Nothing but the token was sent, so the status arrives only as the out
                        // wrapper following the result.
                        if (_reply.readInt() != 0) {
                            accessStatus.readFromParcel(_reply);
                        }
                        return _result;
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            @Override
            public ResultWrapper changeAccessStatus(int newAccessStatus) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(DESCRIPTOR);
                        _data.writeInt(newAccessStatus);
                        mRemote.transact(Stub.TRANSACTION_changeAccessStatus, _data, _reply, 0);
                        _reply.readException();
                        return _Parcel.readParcelable(_reply, ResultWrapper.CREATOR);
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            @Override
            public ResultWrapper setUserZone(int secNum) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(DESCRIPTOR);
                        _data.writeInt(secNum);
                        mRemote.transact(Stub.TRANSACTION_setUserZone, _data, _reply, 0);
                        _reply.readException();
                        return _Parcel.readParcelable(_reply, ResultWrapper.CREATOR);
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            @Override
            public ResultWrapper readFuse(IntWrapper fuse) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(DESCRIPTOR);
                        mRemote.transact(Stub.TRANSACTION_readFuse, _data, _reply, 0);
                        _reply.readException();
                        ResultWrapper _result = _Parcel.readParcelable(_reply, ResultWrapper.CREATOR);
                        if (_reply.readInt() != 0) {
                            fuse.readFromParcel(_reply);
                        }
                        return _result;
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            @Override
            public ResultWrapper writeFuse() {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(DESCRIPTOR);
                        mRemote.transact(Stub.TRANSACTION_writeFuse, _data, _reply, 0);
                        _reply.readException();
                        return _Parcel.readParcelable(_reply, ResultWrapper.CREATOR);
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            @Override
            public ResultWrapper authenticate(byte[] rndA, GcCalculator calculator, IntWrapper dataSector) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(DESCRIPTOR);
                        _data.writeByteArray(rndA);
                        // writeStrongInterface sends calculator's binder, or a null binder when
                        // calculator is null. Through it the service can call back into this
                        // process while handling authenticate.
                        _data.writeStrongInterface(calculator);
                        mRemote.transact(Stub.TRANSACTION_authenticate, _data, _reply, 0);
                        _reply.readException();
                        ResultWrapper _result = _Parcel.readParcelable(_reply, ResultWrapper.CREATOR);
                        if (_reply.readInt() != 0) {
                            dataSector.readFromParcel(_reply);
                        }
                        return _result;
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            @Override
            public ResultWrapper readAuthInfo(IntWrapper authSector, BytesWrapper authInfo) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(DESCRIPTOR);
                        mRemote.transact(Stub.TRANSACTION_readAuthInfo, _data, _reply, 0);
                        _reply.readException();
                        ResultWrapper _result = _Parcel.readParcelable(_reply, ResultWrapper.CREATOR);
                        // Each wrapper has its own marker, read in the order onTransact wrote
                        // them. Skipping this check would make the next readInt take the wrong
                        // value as authInfo's marker.
                        if (_reply.readInt() != 0) {
                            authSector.readFromParcel(_reply);
                        }
                        if (_reply.readInt() != 0) {
                            authInfo.readFromParcel(_reply);
                        }
                        return _result;
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            @Override
            public ResultWrapper writeAuthInfo(int authSector, byte[] newKeyA, byte[] newKeyB) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(DESCRIPTOR);
                        _data.writeInt(authSector);
                        // keyA is written before keyB, and onTransact reads newKeyA, then newKeyB,
                        // in the same order.
                        _data.writeByteArray(newKeyA);
                        _data.writeByteArray(newKeyB);
                        mRemote.transact(Stub.TRANSACTION_writeAuthInfo, _data, _reply, 0);
                        _reply.readException();
                        return _Parcel.readParcelable(_reply, ResultWrapper.CREATOR);
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            @Override
            public ResultWrapper ioTest() {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(DESCRIPTOR);
                        // Sends nothing but the token and returns only the result.
                        mRemote.transact(Stub.TRANSACTION_ioTest, _data, _reply, 0);
                        _reply.readException();
                        return _Parcel.readParcelable(_reply, ResultWrapper.CREATOR);
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            // Rethrows checked exceptions such as RemoteException unchanged, since the interface methods do not declare them.
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                // The cast to T is unchecked and erased, so no cast happens at runtime and the
                // original throwable, whatever its type, propagates. The method never returns
                // normally.
                throw (T) thrown;
            }
        }
    }

    /**
     * Returns null from every interface method and from asBinder, and touches none of the out
     * wrappers.
     */
    class Default implements IAT1608CardReader {
        @Override
        public ResultWrapper openDevice(int port) {
            return null;
        }

        @Override
        public ResultWrapper closeDevice() {
            return null;
        }

        @Override
        public ResultWrapper powerUp(int vcc, BytesWrapper atr) {
            return null;
        }

        @Override
        public ResultWrapper powerDown() {
            return null;
        }

        @Override
        public ResultWrapper verifyKey(int type, byte[] key, IntWrapper tries) {
            return null;
        }

        @Override
        public ResultWrapper changeKey(int keyFactor, byte[] newKey) {
            return null;
        }

        @Override
        public ResultWrapper readError(int errorRaw, IntWrapper raw) {
            return null;
        }

        @Override
        public ResultWrapper readCard(int offset, int length, BytesWrapper data) {
            return null;
        }

        @Override
        public ResultWrapper writeCard(int offset, byte[] data) {
            return null;
        }

        @Override
        public ResultWrapper readAccessStatus(IntWrapper accessStatus) {
            return null;
        }

        @Override
        public ResultWrapper changeAccessStatus(int newAccessStatus) {
            return null;
        }

        @Override
        public ResultWrapper setUserZone(int secNum) {
            return null;
        }

        @Override
        public ResultWrapper readFuse(IntWrapper fuse) {
            return null;
        }

        @Override
        public ResultWrapper writeFuse() {
            return null;
        }

        @Override
        public ResultWrapper authenticate(byte[] key, GcCalculator calculator, IntWrapper dataSector) {
            return null;
        }

        @Override
        public ResultWrapper readAuthInfo(IntWrapper authSector, BytesWrapper authInfo) {
            return null;
        }

        @Override
        public ResultWrapper writeAuthInfo(int authSector, byte[] keyA, byte[] keyB) {
            return null;
        }

        @Override
        public ResultWrapper ioTest() {
            return null;
        }

        @Override
        public IBinder asBinder() {
            // With a null binder, writeStrongInterface on this object would send a null binder
            // rather than a handle to it.
            return null;
        }
    }
}
