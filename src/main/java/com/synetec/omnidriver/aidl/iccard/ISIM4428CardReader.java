/*
 * Defines a Binder remote interface for card-reader operations (open, power, key checks, reads,
 * writes, status) where each call returns a ResultWrapper and some also fill a caller-supplied
 * BytesWrapper or IntWrapper. On the client side, Stub.asInterface hands back either the local
 * object or a Proxy, and each Proxy method writes the descriptor token and its arguments into a
 * Parcel, sends it under a fixed transaction code and reads the result back. On the service side,
 * Stub.onTransact reads the same fields in the same order, calls the concrete implementation and
 * writes the result, then any out-wrapper. Both sides share the TRANSACTION_ codes, DESCRIPTOR and
 * the _Parcel helpers, so the write order in a Proxy method and the read order in its onTransact
 * case must stay identical. Default is a do-nothing implementation whose methods all return null.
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
 * Every method returns a ResultWrapper, and over a Proxy that value can be null if the service
 * side produced a null result, because the typed-object encoding carries a null marker.
 */
public interface ISIM4428CardReader extends IInterface
{

    ResultWrapper 	openDevice(	int 				socket		);
    ResultWrapper 	closeDevice(												);
    /**
     * bw is an out-parameter: its contents are never sent, and the service fills a fresh
     * BytesWrapper that the Proxy then copies back into this instance.
     */
    ResultWrapper 	powerUp(	int 				voltage		,	BytesWrapper	bw		);
    ResultWrapper 	powerDown(													);
    /**
     * iw is out-only like bw above; bKey travels as a byte array, and a null array survives the
     * trip as null, because Parcel encodes it with a negative length.
     */
    ResultWrapper 	verifyKey(	byte[] 			bKey		,	IntWrapper      iw      );
    ResultWrapper 	changeKey(	byte[] 			bKey		);
    ResultWrapper 	readError(	IntWrapper      bfErrCnt	);
    ResultWrapper 	lockCard(													);
    ResultWrapper 	readCard(	int 				address		,   int         len     , BytesWrapper  bw      );
    ResultWrapper 	writeCard(	int 				address		,   int         len     , byte[] 		wdata   );
    ResultWrapper 	readStatus(	int 				address		,   IntWrapper  bfStatus                        );
    ResultWrapper 	checkData(	int 				address		,   byte        dataLen                         );

    /**
     * Service implementations extend Stub and supply the twelve card methods; Stub itself only
     * provides the binder plumbing and the dispatch in onTransact.
     */
    abstract class Stub extends Binder implements ISIM4428CardReader {

        /**
         * Returns null for a null binder; for a binder in the same process, queryLocalInterface
         * finds the Stub registered by the constructor, so calls run directly without parceling.
         */
        public static ISIM4428CardReader asInterface(IBinder obj)
        {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ISIM4428CardReader))) {
                return (ISIM4428CardReader) iin;
            }
            // Any other binder is treated as remote and wrapped, so every later call is marshalled
            // through transact.
            return new Proxy(obj);
        }

        /**
         * Registering this object with DESCRIPTOR is what lets asInterface recognise a
         * same-process caller and skip the Proxy.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Client-side marshaller: each method mirrors one onTransact case, writing arguments in
         * the order that case reads them.
         */
        public static class Proxy implements ISIM4428CardReader
        {

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * The remote binder every call is sent through; asBinder exposes it so callers can,
             * for example, register death notifications on it.
             */
            private IBinder mRemote;

            @Override
            public ResultWrapper openDevice( int socket ) {
                try {
                    // Both parcels come from the Parcel pool and are handed back in the finally
                    // block, even when transact or readException throws.
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try
                    {
                        // The interface token must come first because onTransact calls
                        // enforceInterface on it before reading any argument; a mismatched
                        // descriptor makes the service reject the call.
                        _data.writeInterfaceToken(DESCRIPTOR);
                        _data.writeInt(socket);
                        // Flags 0 makes this a blocking two-way call, so the reply parcel is fully
                        // filled once transact returns.
                        mRemote.transact(Stub.TRANSACTION_openDevice_	, _data, _reply, 0);
                        // Consumes the status header that the service writes with writeNoException
                        // and rethrows any exception the service reported, so it must be read
                        // before the result.
                        _reply.readException();
                        // The result is encoded as an int presence marker followed by the object,
                        // and a marker of 0 yields null.
                        return (ResultWrapper) _Parcel.readTypedParcelable(_reply, ResultWrapper.CREATOR);
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable thrown) {
                    // Checked failures such as RemoteException are rethrown unchanged even though
                    // the interface methods declare none; throwing the return value keeps the
                    // compiler satisfied that the method ends here.
                    throw sneakyThrow(thrown);
                }
            }

            @Override
            public ResultWrapper closeDevice() {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try
                    {
                        _data.writeInterfaceToken(DESCRIPTOR);
                        mRemote.transact(Stub.TRANSACTION_closeDevice_	, _data, _reply, 0);
                        _reply.readException();
                        return (ResultWrapper) _Parcel.readTypedParcelable(_reply, ResultWrapper.CREATOR);
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }

            /**
             * The reply carries the ResultWrapper first and then the BytesWrapper, matching the
             * write order in the powerUp case of onTransact.
             */
            @Override
            public ResultWrapper powerUp( int voltage, BytesWrapper bw ) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    ResultWrapper _result = null;
                    try
                    {
                        _data.writeInterfaceToken(DESCRIPTOR);
                        _data.writeInt(voltage);
                        mRemote.transact(Stub.TRANSACTION_powerUp_, _data, _reply, 0);
                        _reply.readException();
                        _result = (ResultWrapper) _Parcel.readTypedParcelable(_reply, ResultWrapper.CREATOR);
                        // A non-zero marker means the service wrote the wrapper, which it does for
                        // every powerUp call, so bw must be non-null; on a zero marker bw keeps
                        // its previous contents.
                        if ((0 != _reply.readInt())) {
                            bw.readFromParcel(_reply);
                        }
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                    // Returned after the finally block, so both parcels are already recycled; the
                    // result object itself was built from the reply and stays valid.
                    return _result;
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }

            @Override
            public ResultWrapper powerDown() {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try
                    {
                        _data.writeInterfaceToken(DESCRIPTOR);
                        mRemote.transact(Stub.TRANSACTION_powerDown_	, _data, _reply, 0);
                        _reply.readException();
                        return (ResultWrapper) _Parcel.readTypedParcelable(_reply, ResultWrapper.CREATOR);
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }

            @Override
            public ResultWrapper verifyKey( byte[] srcKey, IntWrapper iw ) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    ResultWrapper res = null;
                    try
                    {
                        _data.writeInterfaceToken(DESCRIPTOR);
                        _data.writeByteArray( srcKey   );
                        mRemote.transact(Stub.TRANSACTION_verifyKey_	, _data, _reply, 0);
                        _reply.readException();
                        res = (ResultWrapper) _Parcel.readTypedParcelable(_reply, ResultWrapper.CREATOR);
                        // Same presence-marker pattern as powerUp: the out-wrapper follows the
                        // result in the reply, and iw is only overwritten when the marker is
                        // non-zero.
                        if ((0 != _reply.readInt())) {
                            iw.readFromParcel(_reply);
                        }
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                    return res;
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }

            @Override
            public ResultWrapper changeKey( byte[] newKey ) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try
                    {
                        _data.writeInterfaceToken(DESCRIPTOR);
                        _data.writeByteArray(newKey);
                        mRemote.transact(Stub.TRANSACTION_changeKey_	, _data, _reply, 0);
                        _reply.readException();
                        return (ResultWrapper) _Parcel.readTypedParcelable(_reply, ResultWrapper.CREATOR);
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }

            /**
             * Only the interface token is sent; the service side creates the IntWrapper it fills
             * and returns after the result.
             */
            @Override
            public ResultWrapper readError( IntWrapper iw ) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    ResultWrapper res = null;
                    try
                    {
                        _data.writeInterfaceToken(DESCRIPTOR);
                        mRemote.transact(Stub.TRANSACTION_readError_	, _data, _reply, 0);
                        _reply.readException();
                        res = (ResultWrapper) _Parcel.readTypedParcelable(_reply, ResultWrapper.CREATOR);
                        if ((0 != _reply.readInt())) {
                            iw.readFromParcel(_reply);
                        }
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                    return res;
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }

            @Override
            public ResultWrapper lockCard() {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try
                    {
                        _data.writeInterfaceToken(DESCRIPTOR);
                        mRemote.transact(Stub.TRANSACTION_lockCard_		, _data, _reply, 0);
                        _reply.readException();
                        return (ResultWrapper) _Parcel.readTypedParcelable(_reply, ResultWrapper.CREATOR);
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }

            /**
             * address and len go as two ints in that order, and the bytes come back in a
             * BytesWrapper appended after the result, copied into bw.
             */
            @Override
            public ResultWrapper readCard( int address, int len, BytesWrapper bw ) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    ResultWrapper _result = null;
                    try
                    {
                        _data.writeInterfaceToken(DESCRIPTOR);
                        _data.writeInt(address);
                        _data.writeInt(len);
                        mRemote.transact(Stub.TRANSACTION_readCard_		, _data, _reply, 0);
                        _reply.readException();
                        _result = (ResultWrapper) _Parcel.readTypedParcelable(_reply, ResultWrapper.CREATOR);
                        if ((0 != _reply.readInt())) {
                            bw.readFromParcel(	_reply );
                        }
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                    return _result;
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }

            /**
             * len and the array are sent as separate fields, and the array carries its own length
             * prefix, so the service receives both values exactly as given here.
             */
            @Override
            public ResultWrapper writeCard( int address, int len, byte[] data ) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try
                    {
                        _data.writeInterfaceToken(DESCRIPTOR);
                        _data.writeInt(address);
                        _data.writeInt(len);
                        _data.writeByteArray(data);
                        mRemote.transact(Stub.TRANSACTION_writeCard_	, _data, _reply, 0);
                        _reply.readException();
                        return (ResultWrapper) _Parcel.readTypedParcelable(_reply, ResultWrapper.CREATOR);
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }

            /**
             * Sends one int address; the status value comes back in an IntWrapper after the
             * result, using the same marker check as readCard.
             */
            @Override
            public ResultWrapper readStatus( int address, IntWrapper iw ) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    ResultWrapper result = null;
                    try
                    {
                        _data.writeInterfaceToken(DESCRIPTOR);
                        _data.writeInt(address);
                        mRemote.transact(Stub.TRANSACTION_readStatus_	, _data, _reply, 0);
                        _reply.readException();
                        result = (ResultWrapper) _Parcel.readTypedParcelable(_reply, ResultWrapper.CREATOR);
                        if ((0 != _reply.readInt())) {
                            iw.readFromParcel(_reply);
                        }
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                    return result;
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }

            @Override
            public ResultWrapper checkData( int address, byte dataLen ) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    ResultWrapper result = null;
                    try
                    {
                        _data.writeInterfaceToken(DESCRIPTOR);
                        _data.writeInt(address);
                        // dataLen is sent as a single byte with writeByte and read back with
                        // readByte, so the two sides must keep this field a byte.
                        _data.writeByte(dataLen);
                        mRemote.transact(Stub.TRANSACTION_checkData_	, _data, _reply, 0);
                        _reply.readException();
                        // checkData has no out-wrapper, so nothing follows the result in the reply
                        // and no further marker is read.
                        result = (ResultWrapper) _Parcel.readTypedParcelable(_reply, ResultWrapper.CREATOR);
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                    return result;
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }

            // Rethrows any throwable (e.g. RemoteException) without declaring it.
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }

        /**
         * Codes are consecutive offsets from FIRST_CALL_TRANSACTION, which is 1, so for example
         * readCard is 1 + 8 = 9; client and service must be built from the same numbering or calls
         * reach the wrong case.
         */
        static final int TRANSACTION_openDevice_		= (IBinder.FIRST_CALL_TRANSACTION);
        static final int TRANSACTION_closeDevice_		= (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_powerUp_			= (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_powerDown_			= (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_verifyKey_			= (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_changeKey_			= (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_readError_			= (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_lockCard_			= (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_readCard_			= (IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_writeCard_			= (IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_readStatus_		= (IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_checkData_			= (IBinder.FIRST_CALL_TRANSACTION + 11);

        /**
         * Service-side dispatch: for each code it reads arguments in Proxy order, calls the
         * implementation, and writes the no-exception header, then the result, then any
         * out-wrapper.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            // The token check applies only to user call codes; system codes such as
            // INTERFACE_TRANSACTION lie outside this range and are answered without it.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(descriptor);
            }
            switch (code) {
                // Answers descriptor queries, which Binder.getInterfaceDescriptor on a remote
                // binder relies on to report which interface it speaks.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_openDevice_: {
                    int socket	= data.readInt();
                    ResultWrapper result = openDevice( socket );
                    // writeNoException must precede the result because the Proxy calls
                    // readException before reading anything else.
                    reply.writeNoException();
                    _Parcel.writeTypedParcelable(reply, result);
                    return true;
                }
                case TRANSACTION_closeDevice_: {
                    ResultWrapper result = closeDevice();
                    reply.writeNoException();
                    _Parcel.writeTypedParcelable(reply,result);
                    return true;
                }
                case TRANSACTION_powerUp_: {
                    int voltage	= data.readInt();
                    // The out-wrapper is created here rather than read from the caller, so the
                    // implementation always starts from a new BytesWrapper.
                    BytesWrapper bw = new BytesWrapper();
                    ResultWrapper result	= powerUp(voltage,bw);
                    reply.writeNoException();
                    _Parcel.writeTypedParcelable( reply, result );
                    // Written after the result so the Proxy reads it second; a non-null wrapper
                    // gets marker 1, which the Proxy tests before calling readFromParcel.
                    _Parcel.writeTypedParcelable( reply, bw 	);
                    return true;
                }
                case TRANSACTION_powerDown_: {
                    ResultWrapper result = powerDown();
                    reply.writeNoException();
                    _Parcel.writeTypedParcelable(reply, result);
                    return true;
                }
                case TRANSACTION_verifyKey_: {
                    // createByteArray returns null when the Proxy wrote a null array, so the
                    // implementation must tolerate a null key.
                    byte[] newKey	= data.createByteArray();
                    IntWrapper iw 	= new IntWrapper();
                    ResultWrapper result = verifyKey(newKey, iw );
                    reply.writeNoException();
                    _Parcel.writeTypedParcelable( 	reply, result );
                    _Parcel.writeTypedParcelable(	reply, iw 	);
                    return true;
                }
                case TRANSACTION_changeKey_: {
                    byte[] bKey = data.createByteArray();
                    ResultWrapper result = changeKey(bKey);
                    reply.writeNoException();
                    _Parcel.writeTypedParcelable(reply, result);
                    return true;
                }
                case TRANSACTION_readError_: {
                    IntWrapper iw = new IntWrapper();
                    ResultWrapper result = readError(iw);
                    reply.writeNoException();
                    _Parcel.writeTypedParcelable(reply, result);
                    _Parcel.writeTypedParcelable(reply, iw);
                    return true;
                }
                case TRANSACTION_lockCard_: {
                    ResultWrapper result = lockCard();
                    reply.writeNoException();
                    _Parcel.writeTypedParcelable(reply, result);
                    return true;
                }
                case TRANSACTION_readCard_: {
                    int addr	= data.readInt();
                    int len		= data.readInt();
                    BytesWrapper bytesWrapper = new BytesWrapper();
                    ResultWrapper result = readCard(	addr , len, bytesWrapper );
                    reply.writeNoException();
                    _Parcel.writeTypedParcelable(reply, result);
                    _Parcel.writeTypedParcelable(reply, bytesWrapper);
                    return true;
                }
                case TRANSACTION_writeCard_: {
                    int addr = data.readInt();
                    int len = data.readInt();
                    // The array is read after the two ints, matching writeCard in the Proxy.
                    byte[] bData = data.createByteArray();
                    ResultWrapper result = writeCard(addr, len, bData);
                    reply.writeNoException();
                    _Parcel.writeTypedParcelable(reply, result);
                    return true;
                }
                case TRANSACTION_readStatus_: {
                    int address 	= data.readInt();
                    IntWrapper iw 	= new IntWrapper();
                    ResultWrapper result = readStatus( address, iw );
                    reply.writeNoException();
                    _Parcel.writeTypedParcelable( 	reply, result 	);
                    _Parcel.writeTypedParcelable( 	reply, iw 		);
                    return true;
                }
                case TRANSACTION_checkData_: {
                    int address = data.readInt();
                    byte dLen	= data.readByte();
                    ResultWrapper result = checkData( address, dLen );
                    reply.writeNoException();
                    _Parcel.writeTypedParcelable(reply, result);
                    return true;
                }
                // Unknown codes fall through to Binder, which handles other system transactions
                // and returns false for anything it does not recognise.
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }
    }

    /**
     * Placeholder implementation: asBinder returns null and every card method returns null without
     * touching its out-wrappers, so callers must handle a null ResultWrapper.
     */
    static class Default implements ISIM4428CardReader {

        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public ResultWrapper openDevice( int socket ) {
            return null;
        }

        @Override
        public ResultWrapper closeDevice() {
            return null;
        }

        @Override
        public ResultWrapper powerUp( int voltage, BytesWrapper bw ) {
            return null;
        }

        @Override
        public ResultWrapper powerDown() {
            return null;
        }

        @Override
        public ResultWrapper verifyKey( byte[] bKey, IntWrapper result ) {
            return null;
        }

        @Override
        public ResultWrapper changeKey( byte[] bKey ) {
            return null;
        }

        @Override
        public ResultWrapper readError( IntWrapper iw ) {
            return null;
        }

        @Override
        public ResultWrapper lockCard() {
            return null;
        }

        @Override
        public ResultWrapper readCard( int addr, int len, BytesWrapper bw ) {
            return null;
        }

        @Override
        public ResultWrapper writeCard( int addr, int len, byte[] bData ) {
            return null;
        }

        @Override
        public ResultWrapper readStatus( int address, IntWrapper bfStatus ) {
            return null;
        }

        @Override
        public ResultWrapper checkData( int address, byte dataLen ) {
            return null;
        }
    }

    /**
     * Helpers for encoding a nullable Parcelable as an int marker followed by its data; Stub and
     * Proxy both use them, so the format is the same in both directions.
     */
    class _Parcel {
        /**
         * Reads the marker and only calls the creator when it is non-zero, returning null for 0.
         */
        static private <T> T readTypedObject( Parcel reply, Parcelable.Creator<T> CREATOR ) {
            if (reply.readInt() != 0) {
                return CREATOR.createFromParcel(reply);
            } else {
                return null;
            }
        }

        /**
         * Writes 1 and then the object, or 0 alone for null; readTypedObject and the Proxy's
         * inline marker checks both expect exactly this layout.
         */
        static private <T extends Parcelable> void writeTypedObject( Parcel reply, T result, int parcelableFlags ) {
            if (result != null) {
                reply.writeInt(1);
                result.writeToParcel(reply, parcelableFlags);
            } else {
                reply.writeInt(0);
            }
        }

        static public void writeTypedParcelable( Parcel reply, Parcelable d ) {
            // Flag 1 equals Parcelable.PARCELABLE_WRITE_RETURN_VALUE, marking the object as a
            // return value written into a reply.
            writeTypedObject(reply, d, 1);
        }

        /**
         * Returns Object, so every Proxy call site casts the result to ResultWrapper.
         */
        static public Object readTypedParcelable( Parcel parcel, ResultWrapper.CREATOR creator ) {
            return readTypedObject(parcel, creator);
        }
    }

    /**
     * A field in an interface is implicitly public static final; this string is written as the
     * token by every Proxy call and checked by enforceInterface, so both ends must use the same
     * value.
     */
    String  DESCRIPTOR = "com.synetec.omnidriver.aidl.iccard.ISIM4428CardReader";

}
