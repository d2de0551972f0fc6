/*
 * Defines the binder contract a client uses to drive the code scanner, where every call returns a
 * ResultWrapper that may be null. Stub.asInterface gives the client either the service object
 * itself or a Proxy. The Proxy writes the interface token and the arguments into a Parcel, sends
 * them under the method's transaction code, and reads the reply. On the service side, a subclass
 * of Stub implements the methods, and onTransact unpacks each call and writes the result back.
 * startScan also sends a listener binder, so the service can call back into the client's process.
 */
package com.synetec.omnidriver.aidl.scanner;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.synetec.omnidriver.aidl.type.ResultWrapper;

/**
 * Binder contract for the code scanner. Results of a scan arrive through OnScanListener.
 */
public interface IScanner extends IInterface
{
  /** Default implementation for IScanner. */
  public static class Default implements IScanner
  {
    /**
     * Every method returns null without doing anything, and asBinder also gives null, so this
     * object has no binder of its own.
     */
    @Override public ResultWrapper init(Bundle options)
    {
      return null;
    }
    @Override public ResultWrapper exit()
    {
      return null;
    }
    @Override public ResultWrapper setConfig(Bundle configs)
    {
      return null;
    }
    @Override public ResultWrapper startScan(Bundle options, OnScanListener listener)
    {
      return null;
    }
    @Override public ResultWrapper stopScan()
    {
      return null;
    }
    @Override
    public IBinder asBinder() {
      return null;
    }
  }
  /** Helpers for writing and reading nullable parcelables. */
  public static class _Parcel
  {
    /**
     * Writes 1 followed by the object's own fields, or a lone 0 for null, and readParcelable reads
     * that same int back; both sides must go through this marker. For example, a null Bundle takes
     * one int and arrives as null.
     */
    public static void writeParcelable(Parcel parcel, Parcelable parcelable, int flags)
    {
      // A presence marker comes first, so a null arrives as null.
      if (parcelable != null) {
        parcel.writeInt(1);
        parcelable.writeToParcel(parcel, flags);
        return;
      }
      parcel.writeInt(0);
    }
    public static <T> T readParcelable(Parcel parcel, Parcelable.Creator<T> creator)
    {
      if (parcel.readInt() != 0) {
        return creator.createFromParcel(parcel);
      }
      return null;
    }
  }
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements IScanner
  {
    public Stub()
    {
      // Registers this object under DESCRIPTOR, which is what lets queryLocalInterface in
      // asInterface find it.
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an IScanner interface, generating a proxy if needed. In the
     * same process the binder is the Stub itself, so calls run directly without parceling.
     */
    public static IScanner asInterface(IBinder obj)
    {
      if (obj == null) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (iin instanceof IScanner) {
        return (IScanner) iin;
      }
      return new IScanner.Stub.Proxy(obj);
    }
    @Override
    public IBinder asBinder()
    {
      return this;
    }
    @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
    {
      // Only application call codes are checked: enforceInterface compares the token the Proxy
      // wrote with writeInterfaceToken against DESCRIPTOR and throws on a mismatch. System codes
      // such as INTERFACE_TRANSACTION carry no token.
      if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
        data.enforceInterface(DESCRIPTOR);
      }
      // Answers the framework's descriptor query, so a peer can learn which interface this binder
      // serves.
      if (code == INTERFACE_TRANSACTION) {
        reply.writeString(DESCRIPTOR);
        return true;
      }
      // Arguments are read in the order the Proxy writes them; the reply carries the exception
      // header, the result, then every out wrapper.
      switch (code)
      {
        case TRANSACTION_init:
        {
          Bundle _arg0 = _Parcel.readParcelable(data, Bundle.CREATOR);
          ResultWrapper _result = this.init(_arg0);
          // The no-exception header has to come before the result, because Proxy calls
          // readException before it reads the result.
          reply.writeNoException();
          _Parcel.writeParcelable(reply, _result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          return true;
        }
        case TRANSACTION_exit:
        {
          ResultWrapper _result = this.exit();
          reply.writeNoException();
          _Parcel.writeParcelable(reply, _result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          return true;
        }
        case TRANSACTION_setConfig:
        {
          Bundle _arg0 = _Parcel.readParcelable(data, Bundle.CREATOR);
          ResultWrapper _result = this.setConfig(_arg0);
          reply.writeNoException();
          _Parcel.writeParcelable(reply, _result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          return true;
        }
        case TRANSACTION_startScan:
        {
          Bundle _arg0 = _Parcel.readParcelable(data, Bundle.CREATOR);
          // The caller's listener arrives as a raw binder and is wrapped with
          // OnScanListener.Stub.asInterface. A null binder gives a null listener, and a listener
          // from the same process comes back as the object itself.
          OnScanListener _arg1 = OnScanListener.Stub.asInterface(data.readStrongBinder());
          ResultWrapper _result = this.startScan(_arg0, _arg1);
          reply.writeNoException();
          _Parcel.writeParcelable(reply, _result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          return true;
        }
        case TRANSACTION_stopScan:
        {
          ResultWrapper _result = this.stopScan();
          reply.writeNoException();
          _Parcel.writeParcelable(reply, _result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          return true;
        }
        default:
          // Unknown codes go to Binder, which handles the framework's own transactions and returns
          // false for anything else.
          return super.onTransact(code, data, reply, flags);
      }
    }
    public static class Proxy implements IScanner
    {
      /**
       * The remote binder that every call is sent through, and the one asBinder hands back.
       */
      private IBinder mRemote;
      Proxy(IBinder remote)
      {
        mRemote = remote;
      }
      @Override
      public IBinder asBinder()
      {
        return mRemote;
      }
      public String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }
      @Override public ResultWrapper init(Bundle options)
      {
        try {
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          ResultWrapper _result;
          try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _Parcel.writeParcelable(_data, options, 0);
            // Flags 0 makes this a blocking call, so it returns only after the Stub has written
            // the reply.
            mRemote.transact(Stub.TRANSACTION_init, _data, _reply, 0);
            // If the service reported an exception in the reply header, readException rethrows it
            // here, before any result is read.
            _reply.readException();
            _result = _Parcel.readParcelable(_reply, ResultWrapper.CREATOR);
          }
          finally {
            // The parcels go back to the pool in finally, so a failed transact or read does not
            // leak them.
            _reply.recycle();
            _data.recycle();
          }
          return _result;
        } catch (Throwable e) {
          // transact can throw the checked RemoteException, which this method does not declare;
          // sneakyThrow rethrows it unchanged, as it does any other throwable.
          throw sneakyThrow(e);
        }
      }
      @Override public ResultWrapper exit()
      {
        try {
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          ResultWrapper _result;
          try {
            _data.writeInterfaceToken(DESCRIPTOR);
            mRemote.transact(Stub.TRANSACTION_exit, _data, _reply, 0);
            _reply.readException();
            _result = _Parcel.readParcelable(_reply, ResultWrapper.CREATOR);
          }
          finally {
            _reply.recycle();
            _data.recycle();
          }
          return _result;
        } catch (Throwable e) {
          throw sneakyThrow(e);
        }
      }
      @Override public ResultWrapper setConfig(Bundle configs)
      {
        try {
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          ResultWrapper _result;
          try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _Parcel.writeParcelable(_data, configs, 0);
            mRemote.transact(Stub.TRANSACTION_setConfig, _data, _reply, 0);
            _reply.readException();
            _result = _Parcel.readParcelable(_reply, ResultWrapper.CREATOR);
          }
          finally {
            _reply.recycle();
            _data.recycle();
          }
          return _result;
        } catch (Throwable e) {
          throw sneakyThrow(e);
        }
      }
      @Override public ResultWrapper startScan(Bundle options, OnScanListener listener)
      {
        try {
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          ResultWrapper _result;
          try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _Parcel.writeParcelable(_data, options, 0);
            // A null listener is sent as a null binder, and the service then receives null from
            // asInterface.
            _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
            mRemote.transact(Stub.TRANSACTION_startScan, _data, _reply, 0);
            _reply.readException();
            _result = _Parcel.readParcelable(_reply, ResultWrapper.CREATOR);
          }
          finally {
            _reply.recycle();
            _data.recycle();
          }
          return _result;
        } catch (Throwable e) {
          throw sneakyThrow(e);
        }
      }
      @Override public ResultWrapper stopScan()
      {
        try {
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          ResultWrapper _result;
          try {
            _data.writeInterfaceToken(DESCRIPTOR);
            mRemote.transact(Stub.TRANSACTION_stopScan, _data, _reply, 0);
            _reply.readException();
            _result = _Parcel.readParcelable(_reply, ResultWrapper.CREATOR);
          }
          finally {
            _reply.recycle();
            _data.recycle();
          }
          return _result;
        } catch (Throwable e) {
          throw sneakyThrow(e);
        }
      }
      /** Rethrows any throwable, checked or not, without declaring it. */
      @SuppressWarnings("unchecked")
      private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
      }
    }
    /**
     * Proxy and Stub identify each method by these codes, counted from FIRST_CALL_TRANSACTION. A
     * remote peer must use the same numbers, so reordering or inserting methods changes which call
     * is run.
     */
    static final int TRANSACTION_init = (IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_exit = (IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_setConfig = (IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_startScan = (IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_stopScan = (IBinder.FIRST_CALL_TRANSACTION + 4);
  }
  public static final String DESCRIPTOR = "com.synetec.omnidriver.aidl.scanner.IScanner";

  public ResultWrapper init(Bundle options);
  public ResultWrapper exit();
  public ResultWrapper setConfig(Bundle configs);
  public ResultWrapper startScan(Bundle options, OnScanListener listener);
  public ResultWrapper stopScan();
}
