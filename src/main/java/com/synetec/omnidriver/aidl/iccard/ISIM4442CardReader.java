/*
 * Defines the Binder contract for a card reader with twelve operations, each returning a
 * ResultWrapper. Clients call a Proxy, which writes the interface token and the input arguments
 * into a Parcel and makes a blocking transaction with a fixed code. The service subclasses Stub,
 * whose onTransact reads the arguments in the same order, calls the implementation and writes back
 * a status header and the result. For operations with a wrapper out-parameter, the stub also
 * writes that wrapper, and the proxy copies it into the caller's object. _Parcel supplies the
 * flag-then-body encoding that both directions use for nullable Parcelables.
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
 * 同步方法
 */
public interface ISIM4442CardReader extends IInterface {

    /**
     * The token that every Proxy call writes first and that Stub checks with enforceInterface; it
     * is also the key for queryLocalInterface, so changing it on only one side makes each call
     * fail the check.
     */
    String DESCRIPTOR = "com.synetec.omnidriver.aidl.iccard.ISIM4442CardReader";

    /**
     * @param port 端口号
     */
    ResultWrapper openDevice(int port);

    /**
     * The proxy sends only the interface token for this call, and the result comes back as the
     * sole payload.
     */
    ResultWrapper closeDevice();

    /**
     * 冷复位
     *
     * @param info atr数据
     */
    ResultWrapper powerUp(int mode, BytesWrapper info);

    /**
     * 下电
     */
    ResultWrapper powerDown();

    /**
     * 验证密码
     *
     * @param tries 剩余尝试次数
     */
    ResultWrapper verifyKey(byte[] key, IntWrapper tries);

    /**
     * 更改密码
     */
    ResultWrapper changeKey(byte[] key);

    /**
     * 读剩余验证次数
     *
     * @param err 剩余次数
     */
    ResultWrapper readError(IntWrapper err);

    /**
     * 禁止密码校验卡
     */
    ResultWrapper lockCard();

    /**
     * 读卡
     */
    ResultWrapper readCard(int address, int length, BytesWrapper data);

    /**
     * 写卡
     */
    ResultWrapper writeCard(int address, byte[] at09_1data);

    /**
     * 读安全存储器
     *
     * @param addr   安全存储器地址
     * @param status 状态
     */
    ResultWrapper readStatus(int addr, IntWrapper status);

    /**
     * 验证数据
     *
     * @param addr 安全存储器地址
     * @param data 数据
     */
    ResultWrapper checkData(int addr, byte data);

    /**
     * The server-side base class: a service extends it and implements the twelve operations, and
     * onTransact turns incoming Parcels into those calls.
     */
    abstract class Stub extends Binder implements ISIM4442CardReader {

        public Stub() {
            // Registers this object under DESCRIPTOR, so that queryLocalInterface in the same
            // process returns it and asInterface skips parceling entirely.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an ISIM4442CardReader interface,
         * generating a proxy if needed.
         */
        public static ISIM4442CardReader asInterface(IBinder binder) {
            // A null binder gives a null interface rather than a proxy wrapping null.
            if (binder == null) {
                return null;
            }
            // A binder from this process yields the Stub itself, while a remote binder returns
            // null here and falls through to a new Proxy.
            IInterface iIn = binder.queryLocalInterface(DESCRIPTOR);
            if ((iIn != null) && (iIn instanceof ISIM4442CardReader)) {
                return (ISIM4442CardReader) iIn;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // Only user call codes carry an interface token; system codes such as
            // INTERFACE_TRANSACTION are handled without one, so they skip the check.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                // Answers a descriptor query from the remote side with the same token the proxies
                // send.
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                // Each case reads its arguments in exactly the order the matching Proxy method
                // wrote them, because a Parcel has no field names and is read positionally.
                case TRANSACTION_openDevice:
                    ResultWrapper _arg0 = this.openDevice(data.readInt());
                    reply.writeNoException();
                    _Parcel.writeParcelable(reply, _arg0);
                    return true;
                case TRANSACTION_closeDevice:
                    ResultWrapper _result_1 = this.closeDevice();
                    reply.writeNoException();
                    _Parcel.writeParcelable(reply, _result_1);
                    return true;
                case TRANSACTION_powerUp:
                    int _arg0_2 = data.readInt();
                    // The caller's wrapper contents are never sent, so a fresh empty wrapper is
                    // passed for the implementation to fill as an out-parameter.
                    BytesWrapper _arg1_2 = new BytesWrapper();
                    ResultWrapper _result_2 = this.powerUp(_arg0_2, _arg1_2);
                    reply.writeNoException();
                    _Parcel.writeParcelable(reply, _result_2);
                    // The out-wrapper is written after the result, matching Proxy.powerUp, which
                    // reads the result first and then the wrapper; swapping these two writes would
                    // misparse both values.
                    _Parcel.writeParcelable(reply, _arg1_2);
                    return true;
                case TRANSACTION_powerDown:
                    ResultWrapper _result_3 = this.powerDown();
                    reply.writeNoException();
                    _Parcel.writeParcelable(reply, _result_3);
                    return true;
                case TRANSACTION_verifyKey:
                    // createByteArray gives null when the proxy wrote a null array, so
                    // implementations must accept a null key.
                    byte[] _arg0_5 = data.createByteArray();
                    IntWrapper _arg1_5 = new IntWrapper();
                    ResultWrapper _result_5 = this.verifyKey(_arg0_5, _arg1_5);
                    reply.writeNoException();
                    _Parcel.writeParcelable(reply, _result_5);
                    _Parcel.writeParcelable(reply, _arg1_5);
                    return true;
                case TRANSACTION_changeKey:
                    byte[] _arg0_6 = data.createByteArray();
                    ResultWrapper _result_6 = this.changeKey(_arg0_6);
                    reply.writeNoException();
                    _Parcel.writeParcelable(reply, _result_6);
                    return true;
                case TRANSACTION_readError:
                    // readError takes no input, so its only argument is a fresh out-wrapper that
                    // is written back after the result.
                    IntWrapper _arg0_7 = new IntWrapper();
                    ResultWrapper _result_7 = this.readError(_arg0_7);
                    reply.writeNoException();
                    _Parcel.writeParcelable(reply, _result_7);
                    _Parcel.writeParcelable(reply, _arg0_7);
                    return true;
                case TRANSACTION_lockCard:
                    ResultWrapper _result_8 = this.lockCard();
                    reply.writeNoException();
                    _Parcel.writeParcelable(reply, _result_8);
                    return true;
                case TRANSACTION_readCard:
                    int _arg0_9 = data.readInt();
                    int _arg1_9 = data.readInt();
                    BytesWrapper _arg2_9 = new BytesWrapper();
                    ResultWrapper _result_9 = this.readCard(_arg0_9, _arg1_9, _arg2_9);
                    reply.writeNoException();
                    _Parcel.writeParcelable(reply, _result_9);
                    _Parcel.writeParcelable(reply, _arg2_9);
                    return true;
                case TRANSACTION_writeCard:
                    int _arg0_10 = data.readInt();
                    byte[] _arg1_10 = data.createByteArray();
                    ResultWrapper _result_10 = this.writeCard(_arg0_10, _arg1_10);
                    reply.writeNoException();
                    _Parcel.writeParcelable(reply, _result_10);
                    return true;
                case TRANSACTION_readStatus:
                    int _arg0_11 = data.readInt();
                    IntWrapper _arg1_11 = new IntWrapper();
                    ResultWrapper _result_11 = this.readStatus(_arg0_11, _arg1_11);
                    reply.writeNoException();
                    _Parcel.writeParcelable(reply, _result_11);
                    _Parcel.writeParcelable(reply, _arg1_11);
                    return true;
                case TRANSACTION_checkData:
                    int _arg0_12 = data.readInt();
                    // readByte pairs with the single writeByte in Proxy.checkData; reading an int
                    // here would consume the wrong number of bytes.
                    byte _arg1_12 = data.readByte();
                    ResultWrapper _result_12 = this.checkData(_arg0_12, _arg1_12);
                    reply.writeNoException();
                    _Parcel.writeParcelable(reply, _result_12);
                    return true;
            }
            // Codes not listed above, including codes outside this interface, fall through to the
            // default Binder handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * The client-side implementation, which turns each method call into one synchronous
         * transaction on the wrapped binder.
         */
        public static class Proxy implements ISIM4442CardReader {
            /**
             * The remote binder that every call is sent through, and the object that asBinder
             * exposes.
             */
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override // com.synetec.omnidriver.aidl.iccard.ISIM4442CardReader
            public ResultWrapper openDevice(int name) {
                // Both Parcels come from the shared pool and are returned in the finally block on
                // success and on failure alike.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token must come first so that the stub's enforceInterface can read and
                    // verify it before any argument.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(name);
                    // Flags 0 makes this a two-way call that blocks until the stub has written its
                    // reply.
                    this.mRemote.transact(TRANSACTION_openDevice, _data, _reply, 0);
                    // Consumes the status header that writeNoException puts first, and throws
                    // instead if the reply carries an exception.
                    _reply.readException();
                    // The result is null when the stub wrote a 0 flag, which happens when the
                    // implementation returned null.
                    return (ResultWrapper) _Parcel.readCreatedObject(_reply, ResultWrapper.CREATOR);
                } catch (RemoteException e) {
                    // A RemoteException escapes unchanged even though the interface methods
                    // declare no checked exceptions.
                    throw rethrow(e);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // com.synetec.omnidriver.aidl.iccard.ISIM4442CardReader
            public ResultWrapper closeDevice() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_closeDevice, _data, _reply, 0);
                    _reply.readException();
                    return (ResultWrapper) _Parcel.readCreatedObject(_reply, ResultWrapper.CREATOR);
                } catch (RemoteException e) {
                    throw rethrow(e);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // com.synetec.omnidriver.aidl.iccard.ISIM4442CardReader
            public ResultWrapper powerUp(int mode, BytesWrapper info) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(mode);
                    this.mRemote.transact(TRANSACTION_powerUp, _data, _reply, 0);
                    _reply.readException();
                    ResultWrapper _result = (ResultWrapper) _Parcel.readCreatedObject(_reply, ResultWrapper.CREATOR);
                    // A nonzero flag means the stub wrote the out-wrapper, so info must be
                    // non-null because it is filled in place; with a 0 flag, info keeps whatever
                    // it held before the call.
                    if (_reply.readInt() != 0) {
                        // The flag is read here directly instead of through readTypedObject,
                        // because the data goes into the caller's existing object rather than into
                        // a newly created one.
                        info.readFromParcel(_reply);
                    }
                    return _result;
                } catch (RemoteException e) {
                    throw rethrow(e);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // com.synetec.omnidriver.aidl.iccard.ISIM4442CardReader
            public ResultWrapper powerDown() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_powerDown, _data, _reply, 0);
                    _reply.readException();
                    return (ResultWrapper) _Parcel.readCreatedObject(_reply, ResultWrapper.CREATOR);
                } catch (RemoteException e) {
                    throw rethrow(e);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // com.synetec.omnidriver.aidl.iccard.ISIM4442CardReader
            public ResultWrapper verifyKey(byte[] key, IntWrapper tries) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // writeByteArray encodes a null key as a null marker, so the stub receives
                    // null rather than an empty array.
                    _data.writeByteArray(key);
                    this.mRemote.transact(TRANSACTION_verifyKey, _data, _reply, 0);
                    _reply.readException();
                    ResultWrapper _result = (ResultWrapper) _Parcel.readCreatedObject(_reply, ResultWrapper.CREATOR);
                    // Fills tries from the reply only when the stub sent a wrapper, in the same
                    // flag-then-body form as the result.
                    if (_reply.readInt() != 0) {
                        tries.readFromParcel(_reply);
                    }
                    return _result;
                } catch (RemoteException e) {
                    throw rethrow(e);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // com.synetec.omnidriver.aidl.iccard.ISIM4442CardReader
            public ResultWrapper changeKey(byte[] newKey) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The new key is sent as a raw byte array, and only the status and the
                    // ResultWrapper come back.
                    _data.writeByteArray(newKey);
                    this.mRemote.transact(TRANSACTION_changeKey, _data, _reply, 0);
                    _reply.readException();
                    return (ResultWrapper) _Parcel.readCreatedObject(_reply, ResultWrapper.CREATOR);
                } catch (RemoteException e) {
                    throw rethrow(e);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // com.synetec.omnidriver.aidl.iccard.ISIM4442CardReader
            public ResultWrapper readError(IntWrapper err) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_readError, _data, _reply, 0);
                    _reply.readException();
                    ResultWrapper _result = (ResultWrapper) _Parcel.readCreatedObject(_reply, ResultWrapper.CREATOR);
                    // err carries no input; its contents come only from the reply, after the
                    // result has been read.
                    if (_reply.readInt() != 0) {
                        err.readFromParcel(_reply);
                    }
                    return _result;
                } catch (RemoteException e) {
                    throw rethrow(e);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // com.synetec.omnidriver.aidl.iccard.ISIM4442CardReader
            public ResultWrapper lockCard() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_lockCard, _data, _reply, 0);
                    _reply.readException();
                    return (ResultWrapper) _Parcel.readCreatedObject(_reply, ResultWrapper.CREATOR);
                } catch (RemoteException e) {
                    throw rethrow(e);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // com.synetec.omnidriver.aidl.iccard.ISIM4442CardReader
            public ResultWrapper readCard(int addr, int count, BytesWrapper data) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(addr);
                    // The address and the count are written in this order, matching the two
                    // readInt calls in the readCard case of onTransact.
                    _data.writeInt(count);
                    this.mRemote.transact(TRANSACTION_readCard, _data, _reply, 0);
                    _reply.readException();
                    ResultWrapper _result = (ResultWrapper) _Parcel.readCreatedObject(_reply, ResultWrapper.CREATOR);
                    if (_reply.readInt() != 0) {
                        data.readFromParcel(_reply);
                    }
                    return _result;
                } catch (RemoteException e) {
                    throw rethrow(e);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // com.synetec.omnidriver.aidl.iccard.ISIM4442CardReader
            public ResultWrapper writeCard(int addr, byte[] at09_1data) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(addr);
                    // The bytes go out after the address, which is the order in which the
                    // writeCard case reads them back.
                    _data.writeByteArray(at09_1data);
                    this.mRemote.transact(TRANSACTION_writeCard, _data, _reply, 0);
                    _reply.readException();
                    return (ResultWrapper) _Parcel.readCreatedObject(_reply, ResultWrapper.CREATOR);
                } catch (RemoteException e) {
                    throw rethrow(e);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // com.synetec.omnidriver.aidl.iccard.ISIM4442CardReader
            public ResultWrapper readStatus(int addr, IntWrapper status) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(addr);
                    this.mRemote.transact(TRANSACTION_readStatus, _data, _reply, 0);
                    _reply.readException();
                    ResultWrapper _result = (ResultWrapper) _Parcel.readCreatedObject(_reply, ResultWrapper.CREATOR);
                    // status is updated in place only when the reply carries a wrapper after the
                    // result.
                    if (_reply.readInt() != 0) {
                        status.readFromParcel(_reply);
                    }
                    return _result;
                } catch (RemoteException e) {
                    throw rethrow(e);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // com.synetec.omnidriver.aidl.iccard.ISIM4442CardReader
            public ResultWrapper checkData(int addr, byte data) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(addr);
                    // The byte is sent as a single byte after the int address, and the stub reads
                    // it with readByte.
                    _data.writeByte(data);
                    this.mRemote.transact(TRANSACTION_checkData, _data, _reply, 0);
                    _reply.readException();
                    return (ResultWrapper) _Parcel.readCreatedObject(_reply, ResultWrapper.CREATOR);
                } catch (RemoteException e) {
                    throw rethrow(e);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            // Rethrows a checked exception unchanged without declaring it
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                // The cast to T is erased at runtime, so the original Throwable is thrown as is;
                // the RuntimeException return type lets callers write throw rethrow(e) so the
                // compiler treats the branch as ending.
                throw (T) thrown;
            }
        }

        /**
         * Transaction codes are consecutive offsets from FIRST_CALL_TRANSACTION, shared by Proxy
         * and Stub; a peer that numbers them differently would run the wrong method for a given
         * call.
         */
        private static final int TRANSACTION_openDevice = (IBinder.FIRST_CALL_TRANSACTION + 0);
        private static final int TRANSACTION_closeDevice = (IBinder.FIRST_CALL_TRANSACTION + 1);
        private static final int TRANSACTION_powerUp = (IBinder.FIRST_CALL_TRANSACTION + 2);
        private static final int TRANSACTION_powerDown = (IBinder.FIRST_CALL_TRANSACTION + 3);
        private static final int TRANSACTION_verifyKey = (IBinder.FIRST_CALL_TRANSACTION + 4);
        private static final int TRANSACTION_changeKey = (IBinder.FIRST_CALL_TRANSACTION + 5);
        private static final int TRANSACTION_readError = (IBinder.FIRST_CALL_TRANSACTION + 6);
        private static final int TRANSACTION_lockCard = (IBinder.FIRST_CALL_TRANSACTION + 7);
        private static final int TRANSACTION_readCard = (IBinder.FIRST_CALL_TRANSACTION + 8);
        private static final int TRANSACTION_writeCard = (IBinder.FIRST_CALL_TRANSACTION + 9);
        private static final int TRANSACTION_readStatus = (IBinder.FIRST_CALL_TRANSACTION + 10);
        private static final int TRANSACTION_checkData = (IBinder.FIRST_CALL_TRANSACTION + 11);
    }

    /**
     * A no-op implementation that returns null for every operation and for asBinder, and leaves
     * any out-wrapper untouched.
     */
    class Default implements ISIM4442CardReader {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public ResultWrapper changeKey(byte[] key) {
            return null;
        }

        @Override
        public ResultWrapper checkData(int addr, byte data) {
            return null;
        }

        @Override
        public ResultWrapper closeDevice() {
            return null;
        }

        @Override
        public ResultWrapper lockCard() {
            return null;
        }

        @Override
        public ResultWrapper openDevice(int port) {
            return null;
        }

        @Override
        public ResultWrapper powerDown() {
            return null;
        }

        @Override
        public ResultWrapper powerUp(int mode, BytesWrapper info) {
            return null;
        }

        @Override
        public ResultWrapper readCard(int address, int length, BytesWrapper data) {
            return null;
        }

        @Override
        public ResultWrapper readError(IntWrapper err) {
            return null;
        }

        @Override
        public ResultWrapper readStatus(int addr, IntWrapper status) {
            return null;
        }

        @Override
        public ResultWrapper verifyKey(byte[] key, IntWrapper tries) {
            return null;
        }

        @Override
        public ResultWrapper writeCard(int address, byte[] at09_1data) {
            return null;
        }
    }

    /**
     * Helpers for nullable Parcelables: a non-null value is written as int 1 followed by its body,
     * and null is written as int 0 alone.
     */
    public static class _Parcel {
        public static void writeParcelable(Parcel writeTo, Parcelable toWrite) {
            // Flags 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, used because the stub only ever
            // writes values that are being returned to the caller.
            writeTypedObject(writeTo, toWrite, 1);
        }

        /**
         * Accepts only the ResultWrapper creator and returns Object, so every proxy call casts the
         * result back to ResultWrapper.
         */
        public static Object readCreatedObject(Parcel readFrom, Parcelable.Creator<ResultWrapper> creator) {
            return readTypedObject(readFrom, creator);
        }

        private static <T> T readTypedObject(Parcel readFrom, Parcelable.Creator<T> creator) {
            // For example, a reply holding int 0 yields null without touching the creator, while
            // int 1 followed by a body is passed to createFromParcel.
            if (readFrom.readInt() != 0) {
                return creator.createFromParcel(readFrom);
            }
            return null;
        }

        private static <T extends Parcelable> void writeTypedObject(Parcel writeTo, T toWrite, int flags) {
            // The flag written here is the one that readTypedObject and the proxies' readInt
            // checks consume, so both sides must keep the same 1 or 0 convention.
            if (toWrite != null) {
                writeTo.writeInt(1);
                toWrite.writeToParcel(writeTo, flags);
                return;
            }
            writeTo.writeInt(0);
        }
    }
}
