/*
 * Defines a Binder interface through which a client process reaches a driver service. The client
 * can initialize and tear down the service, query its API level and version, set its log level,
 * and get a separate IBinder for each device such as printer, card readers, scanner, beeper, cash
 * box, LED and serial port. The client passes the IBinder it received to Stub.asInterface, which
 * returns either the local object or a Proxy. Each Proxy method writes the interface token and its
 * arguments into a Parcel, sends them under a numbered transaction code, and reads the result
 * back. On the service side, Stub.onTransact reads the same fields in the same order and calls the
 * implementing subclass. _Parcel holds the null-aware Bundle encoding both sides share, and
 * Default is an implementation whose methods do nothing.
 */
package com.synetec.omnidriver.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Each device getter returns an IBinder that is passed through unchanged, so what that binder
 * accepts depends entirely on the service's implementation. Only init and getApiLevel declare
 * RemoteException; the other methods can still raise it through the Proxy, which rethrows it
 * unchecked.
 */
public interface IOmniDriver extends IInterface {
    /**
     * Interface token: the Proxy writes it first in every request, Stub checks it with
     * enforceInterface, and asInterface uses it for queryLocalInterface. Both sides must use the
     * identical string, or every call is rejected.
     */
    final static String DESCRIPTOR = "com.synetec.omnidriver.aidl.IOmniDriver";

    /**
     * The callback is written as a strong binder, so the service receives a handle it can use to
     * call back into the client's process.
     */
    void init(Bundle params, IBinder callback) throws RemoteException;

    /**
     * Although no checked exception is declared here, a failed transaction through the Proxy still
     * throws RemoteException, so the compiler will not remind callers to handle it.
     */
    void destroy();

    int getApiLevel() throws RemoteException;

    String getVersion();

    void setLogLevel(int logLevel);

    IBinder getPrinter(Bundle params);

    /**
     * slotType travels as a plain int ahead of the Bundle; which values mean which slot is decided
     * by the service, not checked here.
     */
    IBinder getICCardReader(int slotType, Bundle params);

    IBinder getScanner(Bundle params);

    IBinder getBeeper(Bundle params);

    IBinder getCashBox(Bundle params);

    IBinder getLed(Bundle params);

    IBinder getMagCardReader(Bundle params);

    IBinder getRFCardReader(Bundle params);

    IBinder getSerialPort(Bundle params);

    /**
     * Bundle encoding shared by Proxy and Stub. A leading int of 1 means a Bundle follows and 0
     * means null, so a null params argument reaches the implementation as null, not as an empty
     * Bundle.
     */
    class _Parcel {
        /**
         * Any non-zero flag counts as present, not just 1. This must be called at exactly the
         * position where writeTypedObject wrote. Otherwise the flag is taken from some other field
         * and the following reads are misaligned.
         */
        private static <T> T readTypedObject(Parcel parcel, Parcelable.Creator<T> c) {
            if (parcel.readInt() != 0) {
                return c.createFromParcel(parcel);
            }
            return null;
        }

        /**
         * Example: a null Bundle adds only the int 0 to the parcel, while a non-null one adds the
         * int 1 followed by the Bundle's own serialized contents.
         */
        private static <T extends Parcelable> void writeTypedObject(Parcel parcel, T value, int parcelableFlags) {
            if (value != null) {
                parcel.writeInt(1);
                value.writeToParcel(parcel, parcelableFlags);
            } else {
                parcel.writeInt(0);
            }
        }

        public static void writeBundle(Parcel data, Bundle parcelledBinder) {
            writeTypedObject(data, parcelledBinder, 0);
        }

        /**
         * Rebuilds the Bundle through Bundle.CREATOR; it is the reading half of writeBundle and
         * consumes the same flag-then-contents layout.
         */
        public static Bundle readBundle(Parcel data) {
            return _Parcel.<Bundle>readTypedObject(data, Bundle.CREATOR);
        }
    }

    /**
     * Service-side base class: a service extends it, implements the IOmniDriver methods and hands
     * the instance out as its binder. Incoming transactions are decoded by onTransact and
     * dispatched to those methods.
     */
    abstract class Stub extends Binder implements IOmniDriver {
        /**
         * Codes are consecutive offsets from FIRST_CALL_TRANSACTION, which is 1, so init is 1 and
         * getSerialPort is 14. Proxy and Stub must agree on every number. Reordering or inserting
         * a code breaks any peer still built with the old numbering.
         */
        static final int TRANSACTION_init = FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_destroy = FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getApiLevel = FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getVersion = FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_setLogLevel = FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_getPrinter = FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_getICCardReader = FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_getScanner = FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_getBeeper = FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_getCashBox = FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_getLed = FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_getMagCardReader = FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_getRFCardReader = FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_getSerialPort = FIRST_CALL_TRANSACTION + 13;

        public Stub() {
            // attachInterface makes queryLocalInterface(DESCRIPTOR) return this object. That is
            // what lets asInterface hand same-process callers the service itself, with no
            // parceling.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. If the binder is local and implements IOmniDriver, it
         * returns that object. Otherwise it wraps the binder in a new Proxy, so two calls with the
         * same remote binder yield distinct Proxy objects.
         */
        public static IOmniDriver asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            final IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IOmniDriver))) {
                return ((IOmniDriver) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // The stub is its own binder, so for a local caller asBinder returns the service
            // object itself.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only codes in the user range carry an interface token; INTERFACE_TRANSACTION lies
            // outside it and is answered without one. enforceInterface throws SecurityException
            // when the token read is not DESCRIPTOR.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Answers the framework's descriptor query by writing DESCRIPTOR into the
                    // reply.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_init: {
                    // Reads the Bundle first and the callback binder second, matching the order in
                    // which Proxy.init writes them.
                    this.init(_Parcel.readBundle(data), data.readStrongBinder());
                    // The no-exception header is written before any result so that the Proxy's
                    // readException finds the status first and then reads the value.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_destroy: {
                    this.destroy();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getApiLevel: {
                    final int result = this.getApiLevel();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getVersion: {
                    final String result = this.getVersion();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_setLogLevel: {
                    this.setLogLevel(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getPrinter: {
                    final IBinder result = this.getPrinter(_Parcel.readBundle(data));
                    reply.writeNoException();
                    reply.writeStrongBinder(result);
                    return true;
                }
                case TRANSACTION_getICCardReader: {
                    // Java evaluates arguments left to right, so slotType is read before the
                    // Bundle, the same order the Proxy writes them.
                    final IBinder result = this.getICCardReader(data.readInt(), _Parcel.readBundle(data));
                    reply.writeNoException();
                    reply.writeStrongBinder(result);
                    return true;
                }
                case TRANSACTION_getScanner: {
                    final IBinder result = this.getScanner(_Parcel.readBundle(data));
                    reply.writeNoException();
                    reply.writeStrongBinder(result);
                    return true;
                }
                case TRANSACTION_getBeeper: {
                    final IBinder result = this.getBeeper(_Parcel.readBundle(data));
                    reply.writeNoException();
                    reply.writeStrongBinder(result);
                    return true;
                }
                case TRANSACTION_getCashBox: {
                    final IBinder result = this.getCashBox(_Parcel.readBundle(data));
                    reply.writeNoException();
                    reply.writeStrongBinder(result);
                    return true;
                }
                case TRANSACTION_getLed: {
                    final IBinder result = this.getLed(_Parcel.readBundle(data));
                    reply.writeNoException();
                    reply.writeStrongBinder(result);
                    return true;
                }
                case TRANSACTION_getMagCardReader: {
                    final IBinder result = this.getMagCardReader(_Parcel.readBundle(data));
                    reply.writeNoException();
                    reply.writeStrongBinder(result);
                    return true;
                }
                case TRANSACTION_getRFCardReader: {
                    final IBinder result = this.getRFCardReader(_Parcel.readBundle(data));
                    reply.writeNoException();
                    reply.writeStrongBinder(result);
                    return true;
                }
                case TRANSACTION_getSerialPort: {
                    final IBinder result = this.getSerialPort(_Parcel.readBundle(data));
                    reply.writeNoException();
                    reply.writeStrongBinder(result);
                    return true;
                }
                default: {
                    // Codes not listed here go to Binder.onTransact, which handles the framework's
                    // own transaction codes.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Client-side implementation that turns each method into a transaction on mRemote. Flags
         * of 0 make every call synchronous: the caller blocks until the service has written its
         * reply.
         */
        public static class Proxy implements IOmniDriver {
            /**
             * The binder through which every call is sent; it is set once in the constructor.
             */
            private IBinder mRemote;

            public Proxy(IBinder obj) {
                mRemote = obj;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Not part of IOmniDriver; it returns the same token that every request begins with.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void init(Bundle params, IBinder callback) throws RemoteException {
                // Both parcels come from a shared pool. The finally block recycles them whether
                // the transaction succeeds or throws, so neither may be touched after the method
                // returns.
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeBundle(_data, params);
                    _data.writeStrongBinder(callback);
                    mRemote.transact(Stub.TRANSACTION_init, _data, _reply, 0);
                    // readException rethrows any exception the service reported in the reply,
                    // before any result value would be read.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void destroy() {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_destroy, _data, _reply, 0);
                    _reply.readException();
                } catch (RemoteException ex) {
                    // destroy declares no checked exception, so a RemoteException from transact or
                    // readException goes through sneakyThrow and reaches the caller unchanged, not
                    // wrapped.
                    throw sneakyThrow(ex);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getApiLevel() throws RemoteException {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                // The initial 0 is never returned on failure: if transact or readException throws,
                // the exception propagates out past the finally block.
                int _result = 0;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getApiLevel, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getVersion() {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getVersion, _data, _reply, 0);
                    _reply.readException();
                    // A null string written by the service reads back as null here.
                    return _reply.readString();
                } catch (RemoteException ex) {
                    throw sneakyThrow(ex);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setLogLevel(int logLevel) {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The level is passed as a raw int; its valid range is left to the service.
                    _data.writeInt(logLevel);
                    mRemote.transact(Stub.TRANSACTION_setLogLevel, _data, _reply, 0);
                    _reply.readException();
                } catch (RemoteException ex) {
                    throw sneakyThrow(ex);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IBinder getPrinter(Bundle params) {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeBundle(_data, params);
                    mRemote.transact(Stub.TRANSACTION_getPrinter, _data, _reply, 0);
                    _reply.readException();
                    // The binder is returned exactly as the service wrote it, possibly null, and
                    // is not wrapped in any device interface here.
                    return _reply.readStrongBinder();
                } catch (RemoteException ex) {
                    throw sneakyThrow(ex);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IBinder getICCardReader(int slotType, Bundle params) {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // slotType is written before the Bundle, the order Stub reads them in.
                    _data.writeInt(slotType);
                    _Parcel.writeBundle(_data, params);
                    mRemote.transact(Stub.TRANSACTION_getICCardReader, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readStrongBinder();
                } catch (RemoteException ex) {
                    throw sneakyThrow(ex);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IBinder getScanner(Bundle params) {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The Bundle goes through the same flag-then-contents encoding, so a null
                    // params reaches the service as null.
                    _Parcel.writeBundle(_data, params);
                    mRemote.transact(Stub.TRANSACTION_getScanner, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readStrongBinder();
                } catch (RemoteException ex) {
                    throw sneakyThrow(ex);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IBinder getBeeper(Bundle params) {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeBundle(_data, params);
                    mRemote.transact(Stub.TRANSACTION_getBeeper, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readStrongBinder();
                } catch (RemoteException ex) {
                    throw sneakyThrow(ex);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IBinder getCashBox(Bundle params) {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeBundle(_data, params);
                    mRemote.transact(Stub.TRANSACTION_getCashBox, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readStrongBinder();
                } catch (RemoteException ex) {
                    throw sneakyThrow(ex);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IBinder getLed(Bundle params) {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeBundle(_data, params);
                    mRemote.transact(Stub.TRANSACTION_getLed, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readStrongBinder();
                } catch (RemoteException ex) {
                    throw sneakyThrow(ex);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IBinder getMagCardReader(Bundle params) {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeBundle(_data, params);
                    // Like the other device getters, this differs only in its transaction code;
                    // sending the wrong code would dispatch to a different device method on the
                    // service.
                    mRemote.transact(Stub.TRANSACTION_getMagCardReader, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readStrongBinder();
                } catch (RemoteException ex) {
                    throw sneakyThrow(ex);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IBinder getRFCardReader(Bundle params) {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeBundle(_data, params);
                    mRemote.transact(Stub.TRANSACTION_getRFCardReader, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readStrongBinder();
                } catch (RemoteException ex) {
                    throw sneakyThrow(ex);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IBinder getSerialPort(Bundle params) {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeBundle(_data, params);
                    mRemote.transact(Stub.TRANSACTION_getSerialPort, _data, _reply, 0);
                    _reply.readException();
                    // A RemoteException from this call is rethrown unchecked like the others,
                    // since getSerialPort declares none.
                    return _reply.readStrongBinder();
                } catch (RemoteException ex) {
                    throw sneakyThrow(ex);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            // Rethrows a checked exception unchanged without declaring it.
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                // The cast to the type parameter is erased, so the original Throwable is thrown as
                // it is. The RuntimeException return type lets callers write throw
                // sneakyThrow(ex), so the compiler sees that branch end.
                throw (T) thrown;
            }
        }
    }

    /**
     * Default implementation for IOmniDriver.
     */
    class Default implements IOmniDriver {
        /**
         * With a null asBinder, a Default has no binder to hand to another process and can only
         * serve callers in the same process.
         */
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void init(Bundle params, IBinder callback) {
        }

        @Override
        public void destroy() {
        }

        @Override
        public int getApiLevel() {
            // Every query in Default returns 0 or null and every command does nothing. Code given
            // a Default therefore sees an API level of 0 and a null binder for every device.
            return 0;
        }

        @Override
        public String getVersion() {
            return null;
        }

        @Override
        public void setLogLevel(int logLevel) {
        }

        @Override
        public IBinder getPrinter(Bundle params) {
            return null;
        }

        /**
         * slotType and params are ignored; the result is null for any slot.
         */
        @Override
        public IBinder getICCardReader(int slotType, Bundle params) {
            return null;
        }

        @Override
        public IBinder getScanner(Bundle params) {
            return null;
        }

        @Override
        public IBinder getBeeper(Bundle params) {
            return null;
        }

        @Override
        public IBinder getCashBox(Bundle params) {
            return null;
        }

        @Override
        public IBinder getLed(Bundle params) {
            return null;
        }

        @Override
        public IBinder getMagCardReader(Bundle params) {
            return null;
        }

        @Override
        public IBinder getRFCardReader(Bundle params) {
            return null;
        }

        @Override
        public IBinder getSerialPort(Bundle params) {
            return null;
        }
    }
}
