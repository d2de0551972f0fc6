/*
 * Defines a cross-process Binder interface for a card reader, with open and close, card search,
 * power-up and power-down, APDU exchange, ioctl and token queries, where every call returns a
 * ResultWrapper. Stub runs in the service process: onTransact reads the arguments for each
 * transaction code, calls the abstract method, and writes the result followed by any out-parameter
 * wrappers. Proxy runs in the client process and mirrors each method: it writes the interface
 * token and inputs, calls transact, then reads the result and copies the out values into the
 * caller's wrapper objects. Both sides must keep the same transaction numbering, argument order
 * and null-flag encoding from _Parcel, or the parcels are misread. Default returns null for every
 * call.
 */
package com.synetec.omnidriver.aidl.iccard;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.synetec.omnidriver.aidl.type.BooleanWrapper;
import com.synetec.omnidriver.aidl.type.BytesWrapper;
import com.synetec.omnidriver.aidl.type.IntWrapper;
import com.synetec.omnidriver.aidl.type.ResultWrapper;

/**
 * IC卡模块
 * <p>CPU卡读取接口定义
 */
public interface ICpuCardReader extends IInterface {
    /**
     * Interface token. Every Proxy call writes it first, and enforceInterface checks it for
     * user-range codes; the INTERFACE_TRANSACTION query also returns it. If the string differs
     * between client and service, every call is rejected.
     */
    String DESCRIPTOR = "com.synetec.omnidriver.aidl.iccard.ICpuCardReader";

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements ICpuCardReader {
        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface in asInterface
            // find it when client and service share a process, so those calls skip parcelling.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.synetec.omnidriver.aidl.iccard.ICpuCardReader interface,
         * generating a proxy if needed.
         */
        public static ICpuCardReader asInterface(IBinder obj) {
            // A null binder, such as a service that failed to connect, yields null rather than a
            // proxy, so callers must check the return value.
            if ((obj == null)) {
                return null;
            }
            // This is non-null only when the binder is a Stub living in this process. In that case
            // the object is returned directly, and wrappers passed to it are the caller's own
            // objects rather than parcelled copies.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ICpuCardReader))) {
                return ((ICpuCardReader) iin);
            }
            // For a remote binder, every method call becomes a transact on this wrapper.
            return new Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // The stub is its own binder. Proxy instead returns the remote handle it wraps.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The token check applies only to the user call range. System codes such as
            // INTERFACE_TRANSACTION fall outside it and are answered without reading a token.
            if ((code >= FIRST_CALL_TRANSACTION) && (code <= LAST_CALL_TRANSACTION)) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                default: {
                    // Unknown codes and system codes other than the interface query go to Binder's
                    // own handling.
                    return super.onTransact(code, data, reply, flags);
                }
                case INTERFACE_TRANSACTION: {
                    // This answers a descriptor query with no token check and no call into the
                    // implementation.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_openDevice: {
                    int _arg0;
                    // Arguments are read in the exact order Proxy.openDevice wrote them after the
                    // token. Here that is a single int.
                    _arg0 = data.readInt();
                    ResultWrapper _result = this.openDevice(_arg0);
                    // This writes the no-exception header that the proxy's readException consumes.
                    // The result then follows with a presence flag, so a null ResultWrapper from
                    // the implementation reaches the client as null. Flag 1 marks the object as a
                    // return value for its writeToParcel.
                    reply.writeNoException();
                    _Parcel.writeTypedValue(reply, _result, 1);
                    return true;
                }
                case TRANSACTION_closeDevice: {
                    ResultWrapper _result = this.closeDevice();
                    reply.writeNoException();
                    _Parcel.writeTypedValue(reply, _result, 1);
                    return true;
                }
                case TRANSACTION_searchCard: {
                    OnSearchListener _arg0;
                    // The listener arrives as a binder and is wrapped so the implementation can
                    // call it back. Those callbacks travel back to the client process.
                    _arg0 = OnSearchListener.Stub.asInterface(data.readStrongBinder());
                    ResultWrapper _result = this.searchCard(_arg0);
                    reply.writeNoException();
                    _Parcel.writeTypedValue(reply, _result, 1);
                    return true;
                }
                case TRANSACTION_stopSearch: {
                    ResultWrapper _result = this.stopSearch();
                    reply.writeNoException();
                    _Parcel.writeTypedValue(reply, _result, 1);
                    return true;
                }
                case TRANSACTION_isCardIn: {
                    BooleanWrapper _arg0;
                    // The client never sends the isIn contents, so the implementation always gets
                    // a fresh BooleanWrapper to fill. Whatever it sets is written after the
                    // result.
                    _arg0 = new BooleanWrapper();
                    ResultWrapper _result = this.isCardIn(_arg0);
                    reply.writeNoException();
                    _Parcel.writeTypedValue(reply, _result, 1);
                    // This out value must follow the result, because the proxy reads the result
                    // first and this wrapper second. The object here is never null, so its flag is
                    // always 1.
                    _Parcel.writeTypedValue(reply, _arg0, 1);
                    return true;
                }
                case TRANSACTION_initModule: {
                    int _arg0;
                    _arg0 = data.readInt();
                    int _arg1;
                    _arg1 = data.readInt();
                    ResultWrapper _result = this.initModule(_arg0, _arg1);
                    reply.writeNoException();
                    _Parcel.writeTypedValue(reply, _result, 1);
                    return true;
                }
                case TRANSACTION_powerUp: {
                    BytesWrapper _arg0;
                    // powerUp has two outputs, each started from a new empty wrapper. Nothing from
                    // the client's atr or length objects is used.
                    _arg0 = new BytesWrapper();
                    IntWrapper _arg1;
                    _arg1 = new IntWrapper();
                    ResultWrapper _result = this.powerUp(_arg0, _arg1);
                    reply.writeNoException();
                    _Parcel.writeTypedValue(reply, _result, 1);
                    // The write order is the ATR bytes, then the length. Proxy.powerUp reads them
                    // in this order, so swapping the two lines would fill the wrong wrappers.
                    _Parcel.writeTypedValue(reply, _arg0, 1);
                    _Parcel.writeTypedValue(reply, _arg1, 1);
                    return true;
                }
                case TRANSACTION_powerDown: {
                    ResultWrapper _result = this.powerDown();
                    reply.writeNoException();
                    _Parcel.writeTypedValue(reply, _result, 1);
                    return true;
                }
                case TRANSACTION_exchangeApdu: {
                    byte[] _arg0;
                    // The command bytes come as a length-prefixed array, and a null array sent by
                    // the proxy arrives here as null.
                    _arg0 = data.createByteArray();
                    BytesWrapper _arg1;
                    _arg1 = new BytesWrapper();
                    ResultWrapper _result = this.exchangeApdu(_arg0, _arg1);
                    reply.writeNoException();
                    _Parcel.writeTypedValue(reply, _result, 1);
                    // Only the response wrapper goes back. The command array is input only and is
                    // not returned.
                    _Parcel.writeTypedValue(reply, _arg1, 1);
                    return true;
                }
                case TRANSACTION_sendApdu: {
                    ApduCommand _arg0;
                    // The command object is preceded by a presence flag, so a null ApduCommand
                    // from the client arrives as null. It is followed by the data array, matching
                    // the proxy's write order.
                    _arg0 = (ApduCommand) _Parcel.readTypedValue(data, ApduCommand.CREATOR);
                    byte[] _arg1;
                    _arg1 = data.createByteArray();
                    ApduResponse _arg2;
                    // The response object is output only and starts empty. The implementation
                    // fills it and it is written back after the result.
                    _arg2 = new ApduResponse();
                    ResultWrapper _result = this.sendApdu(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    _Parcel.writeTypedValue(reply, _result, 1);
                    _Parcel.writeTypedValue(reply, _arg2, 1);
                    return true;
                }
                case TRANSACTION_receiveApdu: {
                    ApduCommand _arg0;
                    _arg0 = (ApduCommand) _Parcel.readTypedValue(data, ApduCommand.CREATOR);
                    ApduResponse _arg1;
                    // receiveApdu returns two outputs: the protocol data first, then the byte
                    // data. Both start as new objects.
                    _arg1 = new ApduResponse();
                    BytesWrapper _arg2;
                    _arg2 = new BytesWrapper();
                    ResultWrapper _result = this.receiveApdu(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    _Parcel.writeTypedValue(reply, _result, 1);
                    _Parcel.writeTypedValue(reply, _arg1, 1);
                    _Parcel.writeTypedValue(reply, _arg2, 1);
                    return true;
                }
                case TRANSACTION_ioctl: {
                    int _arg0;
                    // The command code is read before the input array because Proxy.ioctl writes
                    // the int first.
                    _arg0 = data.readInt();
                    byte[] _arg1;
                    _arg1 = data.createByteArray();
                    BytesWrapper _arg2;
                    // The ioctl output buffer starts empty. Only what the implementation writes
                    // into it returns to the client.
                    _arg2 = new BytesWrapper();
                    ResultWrapper _result = this.ioctl(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    _Parcel.writeTypedValue(reply, _result, 1);
                    _Parcel.writeTypedValue(reply, _arg2, 1);
                    return true;
                }
                case TRANSACTION_getTokenId: {
                    IntWrapper _arg0;
                    // The token id is output only. A fresh IntWrapper is filled by the
                    // implementation and sent back after the result.
                    _arg0 = new IntWrapper();
                    ResultWrapper _result = this.getTokenId(_arg0);
                    reply.writeNoException();
                    _Parcel.writeTypedValue(reply, _result, 1);
                    _Parcel.writeTypedValue(reply, _arg0, 1);
                    return true;
                }
                case TRANSACTION_searchCardWithOption: {
                    Bundle _arg0;
                    // The Bundle, with its presence flag, is read before the listener binder,
                    // matching Proxy.searchCardWithOption. Reversing either side would misread the
                    // stream.
                    _arg0 = (Bundle) _Parcel.readTypedValue(data, Bundle.CREATOR);
                    OnSearchListener _arg1;
                    _arg1 = OnSearchListener.Stub.asInterface(data.readStrongBinder());
                    ResultWrapper _result = this.searchCardWithOption(_arg0, _arg1);
                    reply.writeNoException();
                    _Parcel.writeTypedValue(reply, _result, 1);
                    return true;
                }
            }
        }

        /**
         * Proxy is the client-side half: it turns each interface call into one blocking transact
         * on the remote binder and unpacks the reply.
         */
        public static class Proxy implements ICpuCardReader {
            /**
             * This is the binder handle from asInterface. All calls go through it, and it is never
             * replaced after construction.
             */
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * This reports the same token the proxy writes at the start of each request.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public ResultWrapper openDevice(int module) {
                try {
                    // Both parcels come from the Parcel pool and are returned in the finally
                    // block, even when transact or unmarshalling throws.
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    ResultWrapper _result;
                    try {
                        // The token must come first, because Stub.onTransact checks it before
                        // reading any argument.
                        _data.writeInterfaceToken(DESCRIPTOR);
                        _data.writeInt(module);
                        // Flag 0 makes this a two-way call, so the calling thread blocks until the
                        // service's onTransact returns and the reply is filled.
                        mRemote.transact(TRANSACTION_openDevice, _data, _reply, 0);
                        // This consumes the no-exception header. If the service wrote an exception
                        // instead, it is raised here and no result is read.
                        _reply.readException();
                        // A flag of 0 in the reply gives null, so callers must handle a null
                        // ResultWrapper even when no exception was thrown.
                        _result = (ResultWrapper) _Parcel.readTypedValue(_reply, ResultWrapper.CREATOR);
                    } finally {
                        // The reply is recycled before the return, so anything the proxy needs
                        // must already be copied out into _result or the caller's wrappers.
                        _reply.recycle();
                        _data.recycle();
                    }
                    return _result;
                } catch (Throwable thrown) {
                    // This catches both RemoteException from a dead binder and runtime exceptions
                    // from the reply, and rethrows them unchanged without declaring them.
                    throw rethrow(thrown);
                }
            }

            @Override
            public ResultWrapper closeDevice() {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    ResultWrapper _result;
                    try {
                        _data.writeInterfaceToken(DESCRIPTOR);
                        // closeDevice sends only the interface token. The code selects the
                        // operation.
                        mRemote.transact(TRANSACTION_closeDevice, _data, _reply, 0);
                        _reply.readException();
                        _result = (ResultWrapper) _Parcel.readTypedValue(_reply, ResultWrapper.CREATOR);
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                    return _result;
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            @Override
            public ResultWrapper searchCard(OnSearchListener listener) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    ResultWrapper _result;
                    try {
                        _data.writeInterfaceToken(DESCRIPTOR);
                        // The listener is sent as a strong binder, so the service holds a
                        // reference it can call back into this process. It is written straight
                        // after the token, matching the stub's read order.
                        _data.writeStrongInterface(listener);
                        mRemote.transact(TRANSACTION_searchCard, _data, _reply, 0);
                        _reply.readException();
                        _result = (ResultWrapper) _Parcel.readTypedValue(_reply, ResultWrapper.CREATOR);
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                    return _result;
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            @Override
            public ResultWrapper stopSearch() {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    ResultWrapper _result;
                    try {
                        _data.writeInterfaceToken(DESCRIPTOR);
                        // stopSearch, like closeDevice, carries no arguments beyond the token.
                        mRemote.transact(TRANSACTION_stopSearch, _data, _reply, 0);
                        _reply.readException();
                        _result = (ResultWrapper) _Parcel.readTypedValue(_reply, ResultWrapper.CREATOR);
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                    return _result;
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            @Override
            public ResultWrapper isCardIn(BooleanWrapper isIn) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    ResultWrapper _result;
                    try {
                        _data.writeInterfaceToken(DESCRIPTOR);
                        // isIn is not written to the request. Its current value never reaches the
                        // service, which only fills in a new one.
                        mRemote.transact(TRANSACTION_isCardIn, _data, _reply, 0);
                        _reply.readException();
                        _result = (ResultWrapper) _Parcel.readTypedValue(_reply, ResultWrapper.CREATOR);
                        // If the reply flags an out value, it is copied into the caller's wrapper
                        // in place. The caller must pass a non-null isIn, since readFromParcel is
                        // called on it directly.
                        if ((0 != _reply.readInt())) {
                            isIn.readFromParcel(_reply);
                        }
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                    return _result;
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            @Override
            public ResultWrapper initModule(int module, int type) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    ResultWrapper _result;
                    try {
                        _data.writeInterfaceToken(DESCRIPTOR);
                        // module and type go as two ints in this order. The stub reads them as its
                        // first and second argument in the same order.
                        _data.writeInt(module);
                        _data.writeInt(type);
                        mRemote.transact(TRANSACTION_initModule, _data, _reply, 0);
                        _reply.readException();
                        _result = (ResultWrapper) _Parcel.readTypedValue(_reply, ResultWrapper.CREATOR);
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                    return _result;
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            @Override
            public ResultWrapper powerUp(BytesWrapper atr, IntWrapper length) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    ResultWrapper _result;
                    try {
                        _data.writeInterfaceToken(DESCRIPTOR);
                        // No inputs are sent for powerUp. Both atr and length are filled only from
                        // the reply.
                        mRemote.transact(TRANSACTION_powerUp, _data, _reply, 0);
                        _reply.readException();
                        _result = (ResultWrapper) _Parcel.readTypedValue(_reply, ResultWrapper.CREATOR);
                        // Out values are read in the order the stub wrote them: atr first, then
                        // length. Each is gated by its own presence int, and both wrapper
                        // arguments must be non-null.
                        if ((0 != _reply.readInt())) {
                            atr.readFromParcel(_reply);
                        }
                        if ((0 != _reply.readInt())) {
                            length.readFromParcel(_reply);
                        }
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                    return _result;
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            @Override
            public ResultWrapper powerDown() {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    ResultWrapper _result;
                    try {
                        _data.writeInterfaceToken(DESCRIPTOR);
                        // powerDown carries no arguments and returns only the result.
                        mRemote.transact(TRANSACTION_powerDown, _data, _reply, 0);
                        _reply.readException();
                        _result = (ResultWrapper) _Parcel.readTypedValue(_reply, ResultWrapper.CREATOR);
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                    return _result;
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            @Override
            public ResultWrapper exchangeApdu(byte[] cmdApdu, BytesWrapper recvApdu) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    ResultWrapper _result;
                    try {
                        _data.writeInterfaceToken(DESCRIPTOR);
                        // writeByteArray prefixes the length, so the stub's createByteArray
                        // rebuilds an array of the same size. A null cmdApdu crosses as null.
                        _data.writeByteArray(cmdApdu);
                        mRemote.transact(TRANSACTION_exchangeApdu, _data, _reply, 0);
                        _reply.readException();
                        _result = (ResultWrapper) _Parcel.readTypedValue(_reply, ResultWrapper.CREATOR);
                        if ((0 != _reply.readInt())) {
                            // recvApdu must be non-null. Its previous contents are overwritten
                            // from the reply, not merged.
                            recvApdu.readFromParcel(_reply);
                        }
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                    return _result;
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            @Override
            public ResultWrapper sendApdu(ApduCommand cmdApdu, byte[] inData, ApduResponse recvApdu) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    ResultWrapper _result;
                    try {
                        _data.writeInterfaceToken(DESCRIPTOR);
                        // Flag 0 marks an ordinary input object. The presence int is written
                        // first, so a null command is encoded as a single 0.
                        _Parcel.writeTypedValue(_data, cmdApdu, 0);
                        // The data array follows the command object, which matches the stub
                        // reading the ApduCommand and then createByteArray.
                        _data.writeByteArray(inData);
                        mRemote.transact(TRANSACTION_sendApdu, _data, _reply, 0);
                        _reply.readException();
                        _result = (ResultWrapper) _Parcel.readTypedValue(_reply, ResultWrapper.CREATOR);
                        if ((0 != _reply.readInt())) {
                            // The response is written into the caller's ApduResponse, so recvApdu
                            // must be a non-null object the caller reads after the call returns.
                            recvApdu.readFromParcel(_reply);
                        }
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                    return _result;
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            @Override
            public ResultWrapper receiveApdu(ApduCommand cmdApdu, ApduResponse protoData, BytesWrapper outData) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    ResultWrapper _result;
                    try {
                        _data.writeInterfaceToken(DESCRIPTOR);
                        // Only the command goes out. protoData and outData are output only and are
                        // not written to the request.
                        _Parcel.writeTypedValue(_data, cmdApdu, 0);
                        mRemote.transact(TRANSACTION_receiveApdu, _data, _reply, 0);
                        _reply.readException();
                        _result = (ResultWrapper) _Parcel.readTypedValue(_reply, ResultWrapper.CREATOR);
                        if ((0 != _reply.readInt())) {
                            // protoData is read before outData, in the same order the stub writes
                            // them. Each read is skipped if its presence int is 0, which leaves
                            // the caller's object unchanged.
                            protoData.readFromParcel(_reply);
                        }
                        if ((0 != _reply.readInt())) {
                            outData.readFromParcel(_reply);
                        }
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                    return _result;
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            @Override
            public ResultWrapper ioctl(int command, byte[] input, BytesWrapper outData) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    ResultWrapper _result;
                    try {
                        _data.writeInterfaceToken(DESCRIPTOR);
                        // The command code goes first and the input array second. For example,
                        // command 5 with a 3-byte input is written as the int 5, then length 3 and
                        // the three bytes.
                        _data.writeInt(command);
                        _data.writeByteArray(input);
                        mRemote.transact(TRANSACTION_ioctl, _data, _reply, 0);
                        _reply.readException();
                        _result = (ResultWrapper) _Parcel.readTypedValue(_reply, ResultWrapper.CREATOR);
                        if ((0 != _reply.readInt())) {
                            // The output buffer is filled in place. outData must therefore be
                            // non-null whenever the stub writes a value, which the shown Stub
                            // always does.
                            outData.readFromParcel(_reply);
                        }
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                    return _result;
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            @Override
            public ResultWrapper getTokenId(IntWrapper tokenId) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    ResultWrapper _result;
                    try {
                        _data.writeInterfaceToken(DESCRIPTOR);
                        // The request carries only the token. The id is returned through the
                        // tokenId wrapper, not the return value.
                        mRemote.transact(TRANSACTION_getTokenId, _data, _reply, 0);
                        _reply.readException();
                        _result = (ResultWrapper) _Parcel.readTypedValue(_reply, ResultWrapper.CREATOR);
                        if ((0 != _reply.readInt())) {
                            // The caller's tokenId is overwritten in place and must be non-null.
                            tokenId.readFromParcel(_reply);
                        }
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                    return _result;
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            @Override
            public ResultWrapper searchCardWithOption(Bundle option, OnSearchListener listener) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    ResultWrapper _result;
                    try {
                        _data.writeInterfaceToken(DESCRIPTOR);
                        // The Bundle is written with a presence flag and flag 0, then the listener
                        // binder. This order must match the stub's reads.
                        _Parcel.writeTypedValue(_data, option, 0);
                        _data.writeStrongInterface(listener);
                        mRemote.transact(TRANSACTION_searchCardWithOption, _data, _reply, 0);
                        _reply.readException();
                        _result = (ResultWrapper) _Parcel.readTypedValue(_reply, ResultWrapper.CREATOR);
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                    return _result;
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            /**
             * Rethrows any throwable, such as RemoteException, without declaring it.
             */
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                // At the call sites T is inferred as RuntimeException, so the unchecked cast
                // succeeds by erasure and the original throwable, even a checked RemoteException,
                // propagates unchanged. The RuntimeException return type lets callers write throw
                // rethrow(...), so the compiler treats the catch block as ending there. The method
                // never returns normally.
                throw (T) thrown;
            }
        }

        /**
         * Each code is FIRST_CALL_TRANSACTION plus a fixed offset, from 0 for openDevice to 13 for
         * searchCardWithOption. Client and service must agree on every offset, and inserting a
         * method in the middle would shift all later codes.
         */
        static final int TRANSACTION_openDevice = (FIRST_CALL_TRANSACTION + 0);

        static final int TRANSACTION_closeDevice = (FIRST_CALL_TRANSACTION + 1);

        static final int TRANSACTION_searchCard = (FIRST_CALL_TRANSACTION + 2);

        static final int TRANSACTION_stopSearch = (FIRST_CALL_TRANSACTION + 3);

        static final int TRANSACTION_isCardIn = (FIRST_CALL_TRANSACTION + 4);

        static final int TRANSACTION_initModule = (FIRST_CALL_TRANSACTION + 5);

        static final int TRANSACTION_powerUp = (FIRST_CALL_TRANSACTION + 6);

        static final int TRANSACTION_powerDown = (FIRST_CALL_TRANSACTION + 7);

        static final int TRANSACTION_exchangeApdu = (FIRST_CALL_TRANSACTION + 8);

        static final int TRANSACTION_sendApdu = (FIRST_CALL_TRANSACTION + 9);

        static final int TRANSACTION_receiveApdu = (FIRST_CALL_TRANSACTION + 10);

        static final int TRANSACTION_ioctl = (FIRST_CALL_TRANSACTION + 11);

        static final int TRANSACTION_getTokenId = (FIRST_CALL_TRANSACTION + 12);

        /**
         * The highest offset is 13, so these codes stay within the range where onTransact enforces
         * the token.
         */
        static final int TRANSACTION_searchCardWithOption = (FIRST_CALL_TRANSACTION + 13);
    }

    /**
     * Default does nothing: each call returns a null ResultWrapper and leaves every out wrapper
     * untouched, so callers see the same null a reply with a 0 presence flag would give.
     */
    class Default implements ICpuCardReader {
        @Override
        public IBinder asBinder() {
            // With no binder, a Default object cannot be passed across processes or used to link
            // to a remote death.
            return null;
        }

        @Override
        public ResultWrapper openDevice(int module) {
            return null;
        }

        @Override
        public ResultWrapper closeDevice() {
            return null;
        }

        @Override
        public ResultWrapper searchCard(OnSearchListener listener) {
            return null;
        }

        @Override
        public ResultWrapper stopSearch() {
            return null;
        }

        @Override
        public ResultWrapper isCardIn(BooleanWrapper isIn) {
            return null;
        }

        @Override
        public ResultWrapper initModule(int module, int type) {
            return null;
        }

        @Override
        public ResultWrapper powerUp(BytesWrapper atr, IntWrapper length) {
            return null;
        }

        @Override
        public ResultWrapper powerDown() {
            return null;
        }

        @Override
        public ResultWrapper exchangeApdu(byte[] cmdApdu, BytesWrapper recvApdu) {
            return null;
        }

        @Override
        public ResultWrapper sendApdu(ApduCommand cmdApdu, byte[] inData, ApduResponse recvApdu) {
            return null;
        }

        @Override
        public ResultWrapper receiveApdu(ApduCommand cmdApdu, ApduResponse protoData, BytesWrapper outData) {
            return null;
        }

        @Override
        public ResultWrapper ioctl(int command, byte[] input, BytesWrapper outData) {
            return null;
        }

        @Override
        public ResultWrapper getTokenId(IntWrapper tokenId) {
            return null;
        }

        @Override
        public ResultWrapper searchCardWithOption(Bundle option, OnSearchListener listener) {
            return null;
        }
    }

    /**
     * The encoding shared by both sides is an int presence flag followed by the object: 1 and the
     * object's own fields, or just 0 for null. Every Parcelable argument, result and out value in
     * this file crosses the binder this way.
     */
    public class _Parcel {
        private static <T> T readTypedObject(Parcel parcel,
                                             Parcelable.Creator<T> c) {
            // A non-zero flag means an object follows, and the Creator builds it from the bytes
            // that come next. A 0 flag consumes nothing further and yields null.
            if (parcel.readInt() != 0) {
                return c.createFromParcel(parcel);
            } else {
                return null;
            }
        }

        private static <T extends Parcelable> void writeTypedObject(Parcel parcel, T value, int parcelableFlags) {
            if (value != null) {
                // The flag must come before the object's fields, because readTypedObject reads the
                // int first to decide whether to call the Creator.
                parcel.writeInt(1);
                value.writeToParcel(parcel, parcelableFlags);
            } else {
                parcel.writeInt(0);
            }
        }

        /**
         * The raw Creator type makes the result an Object. Each call site casts it to the type its
         * Creator produces, such as ResultWrapper or Bundle.
         */
        public static Object readTypedValue(Parcel parcel, Parcelable.Creator c) {
            return readTypedObject(parcel, c);
        }

        /**
         * The stub passes flag 1 for results and out values, and the proxy passes 0 for inputs.
         * The flag goes unchanged to the object's writeToParcel.
         */
        public static void writeTypedValue(Parcel parcel, Parcelable value, int parcelableFlags) {
            writeTypedObject(parcel, value, parcelableFlags);
        }
    }

    /**
     * 打开读卡器模块
     *
     * @param module [in]
     *               读卡器模块
     * @return 0 - 成功 其它 - 错误码
     */
    public ResultWrapper openDevice(int module);

    /**
     * 关闭读卡器模块
     *
     * @return 0 - 成功 其它 - 错误码
     */
    public ResultWrapper closeDevice();

    /**
     * 寻卡方法
     *
     * @param listener OnSearchListener 接口
     * @return 0 - 成功 其它 - 错误码
     */
    public ResultWrapper searchCard(OnSearchListener listener);

    /**
     * 停止寻卡
     *
     * @return 0 - 成功 其它 - 错误码
     */
    public ResultWrapper stopSearch();

    /**
     * 检测卡是否存在
     *
     * @param isIn [out]
     *             卡是否存在
     * @return 0 - 成功 其它 - 错误码
     */
    public ResultWrapper isCardIn(BooleanWrapper isIn);

    /**
     * 初始化模块
     *
     * @param module [in]
     *               操作模块
     * @param delay  [in]
     *               延迟值
     * @return 0 - 成功 其它 - 错误码
     */
    public ResultWrapper initModule(int module, int delay);

    /**
     * 卡片上电并返回复位信息
     *
     * @param reset  [out]
     *               复位信息
     * @param length [out]
     *               复位信息长度
     * @return 0 - 成功 其它 - 错误码
     */
    public ResultWrapper powerUp(BytesWrapper reset, IntWrapper length);

    /**
     * 卡片下电
     *
     * @return 0 - 成功 其它 - 错误码
     */
    public ResultWrapper powerDown();

    /**
     * 以APDU方式发送接收指令
     *
     * @param cmdApdu  [in]
     *                 APDU指令
     * @param recvApdu [out]
     *                 接收指令
     * @return 0 - 成功 其它 - 错误码
     */
    public ResultWrapper exchangeApdu(byte[] cmdApdu, BytesWrapper recvApdu);

    /**
     * CPU卡内部函数发送APDU指令
     *
     * @param cmdApdu  [in]
     *                 APDU指令
     * @param indata   [in]
     *                 发送数据
     * @param recvApdu [out]
     *                 接收指令
     * @return 0 - 成功 其它 - 错误码
     */
    public ResultWrapper sendApdu(ApduCommand cmdApdu, byte[] indata, ApduResponse recvApdu);

    /**
     * 接触卡内部函数发送APDU指令
     *
     * @param cmdApdu   [in]
     *                  APDU指令
     * @param protoData [out]
     *                  通讯协议信息
     * @param outData   [out]
     *                  接收数据
     * @return 0 - 成功 其它 - 错误码
     */
    public ResultWrapper receiveApdu(ApduCommand cmdApdu, ApduResponse protoData, BytesWrapper outData);

    /**
     * CPU卡设置读卡器内部参数的接口函数
     *
     * @param command [in]
     *                IOCTL 命令码
     * @param input   [in]
     *                输入数据
     * @param outData [out]
     *                输出数据
     * @return 0 - 成功 其它 - 错误码
     */
    public ResultWrapper ioctl(int command, byte[] input, BytesWrapper outData);

    /**
     * 获取授权模块的序列号
     *
     * @param tokenId [out]
     *                授权模块序列
     * @return 0 - 成功 其它 - 错误码
     */
    public ResultWrapper getTokenId(IntWrapper tokenId);

    /**
     * 寻卡方法
     *
     * @param option   [in]
     *                 参数载荷
     * @param listener OnSearchListener 接口
     * @return 0 - 成功 其它 - 错误码
     */
    public ResultWrapper searchCardWithOption(Bundle option, OnSearchListener listener);
}
