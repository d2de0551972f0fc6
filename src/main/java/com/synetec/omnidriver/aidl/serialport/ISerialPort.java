/*
 * Defines the binder contract for driving the serial port: opening, configuring, clearing and
 * querying its buffers, and moving bytes in and out with a timeout. Stub.asInterface gives the
 * client either the service object or a Proxy that sends each call under its own transaction code
 * and reads the reply. The buffer queries and readData take out parameters. The Stub creates a
 * fresh wrapper, the implementation fills it in, and the wrapper goes back after the
 * ResultWrapper. The Proxy then copies it into the caller's wrapper, whose prior contents are
 * never sent.
 */
package com.synetec.omnidriver.aidl.serialport;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.synetec.omnidriver.aidl.type.BooleanWrapper;
import com.synetec.omnidriver.aidl.type.BytesWrapper;
import com.synetec.omnidriver.aidl.type.ResultWrapper;

/**
 * Binder contract for the serial port. initConfig takes the ordinals of the baud rate, data
 * bits and parity.
 */
public interface ISerialPort extends IInterface
{
  /** Default implementation for ISerialPort. */
  public static class Default implements ISerialPort
  {
    /**
     * Returns null from every call, asBinder included, and leaves any out wrapper untouched.
     */
    @Override public ResultWrapper openDevice(int mode)
    {
      return null;
    }
    @Override public ResultWrapper closeDevice()
    {
      return null;
    }
    @Override public ResultWrapper initConfig(int bps, int dbs, int par)
    {
      return null;
    }
    @Override public ResultWrapper clearInputBuffer()
    {
      return null;
    }
    @Override public ResultWrapper isRxBufferEmpty(BooleanWrapper isEmpty)
    {
      return null;
    }
    @Override public ResultWrapper isTxBufferEmpty(BooleanWrapper isEmpty)
    {
      return null;
    }
    @Override public ResultWrapper writeData(byte[] buffer, int timeout)
    {
      return null;
    }
    @Override public ResultWrapper readData(int expectedLen, BytesWrapper data, int timeout)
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
     * The int marker (1 or 0) lets a null ResultWrapper or wrapper cross the binder.
     * readParcelable and the Proxy's out reads both expect it first.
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
  public static abstract class Stub extends android.os.Binder implements ISerialPort
  {
    public Stub()
    {
      // Attaching under DESCRIPTOR is what allows queryLocalInterface in asInterface to return
      // this object.
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an ISerialPort interface, generating a proxy if needed. In the
     * same process the binder is the Stub itself, so calls run directly without parceling.
     */
    public static ISerialPort asInterface(IBinder obj)
    {
      if (obj == null) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (iin instanceof ISerialPort) {
        return (ISerialPort) iin;
      }
      return new ISerialPort.Stub.Proxy(obj);
    }
    @Override
    public IBinder asBinder()
    {
      return this;
    }
    @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
    {
      // Checks the token written by Proxy for application codes only, and throws on a mismatch.
      // The descriptor query below carries no token.
      if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
        data.enforceInterface(DESCRIPTOR);
      }
      if (code == INTERFACE_TRANSACTION) {
        reply.writeString(DESCRIPTOR);
        return true;
      }
      // Arguments are read in the order the Proxy writes them; the reply carries the exception
      // header, the result, then every out wrapper.
      switch (code)
      {
        case TRANSACTION_openDevice:
        {
          int _arg0 = data.readInt();
          ResultWrapper _result = this.openDevice(_arg0);
          reply.writeNoException();
          _Parcel.writeParcelable(reply, _result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          return true;
        }
        case TRANSACTION_closeDevice:
        {
          ResultWrapper _result = this.closeDevice();
          reply.writeNoException();
          _Parcel.writeParcelable(reply, _result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          return true;
        }
        case TRANSACTION_initConfig:
        {
          // The three ints are read in the order Proxy writes them: bps, dbs, par. For example,
          // BaudRate.BPS_9600 arrives in _arg0 as 3, its ordinal.
          int _arg0 = data.readInt();
          int _arg1 = data.readInt();
          int _arg2 = data.readInt();
          ResultWrapper _result = this.initConfig(_arg0, _arg1, _arg2);
          reply.writeNoException();
          _Parcel.writeParcelable(reply, _result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          return true;
        }
        case TRANSACTION_clearInputBuffer:
        {
          ResultWrapper _result = this.clearInputBuffer();
          reply.writeNoException();
          _Parcel.writeParcelable(reply, _result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          return true;
        }
        case TRANSACTION_isRxBufferEmpty:
        {
          // Nothing for this argument is in the request. A new BooleanWrapper is created here,
          // filled by the implementation, and returned in the reply.
          BooleanWrapper _arg0 = new BooleanWrapper();
          ResultWrapper _result = this.isRxBufferEmpty(_arg0);
          reply.writeNoException();
          _Parcel.writeParcelable(reply, _result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          // The out wrapper goes after the result, matching the Proxy, which reads the result
          // first and the wrapper second.
          _Parcel.writeParcelable(reply, _arg0, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          return true;
        }
        case TRANSACTION_isTxBufferEmpty:
        {
          BooleanWrapper _arg0 = new BooleanWrapper();
          ResultWrapper _result = this.isTxBufferEmpty(_arg0);
          reply.writeNoException();
          _Parcel.writeParcelable(reply, _result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          _Parcel.writeParcelable(reply, _arg0, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          return true;
        }
        case TRANSACTION_writeData:
        {
          // createByteArray reads a length followed by the bytes; a length of -1, written for a
          // null array, gives null.
          byte[] _arg0 = data.createByteArray();
          int _arg1 = data.readInt();
          ResultWrapper _result = this.writeData(_arg0, _arg1);
          reply.writeNoException();
          _Parcel.writeParcelable(reply, _result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          return true;
        }
        case TRANSACTION_readData:
        {
          int _arg0 = data.readInt();
          BytesWrapper _arg1 = new BytesWrapper();
          // The request holds only expectedLen and timeout, so the second int read is the timeout,
          // even though the wrapper sits between them in the signature.
          int _arg2 = data.readInt();
          ResultWrapper _result = this.readData(_arg0, _arg1, _arg2);
          reply.writeNoException();
          _Parcel.writeParcelable(reply, _result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          _Parcel.writeParcelable(reply, _arg1, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          return true;
        }
        default:
          // Codes not matched above go to Binder, which returns false for anything it does not
          // handle.
          return super.onTransact(code, data, reply, flags);
      }
    }
    public static class Proxy implements ISerialPort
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
      @Override public ResultWrapper openDevice(int mode)
      {
        try {
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          ResultWrapper _result;
          try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(mode);
            // Flags 0 makes the call block until the service has written its reply.
            mRemote.transact(Stub.TRANSACTION_openDevice, _data, _reply, 0);
            // Rethrows any exception the service reported in the reply header, before any result
            // is read.
            _reply.readException();
            _result = _Parcel.readParcelable(_reply, ResultWrapper.CREATOR);
          }
          finally {
            // Recycling in finally returns both parcels to the pool even when transact or a read
            // throws.
            _reply.recycle();
            _data.recycle();
          }
          return _result;
        } catch (Throwable e) {
          // The checked RemoteException from transact is not declared here, so it and any other
          // throwable are rethrown unchanged through sneakyThrow.
          throw sneakyThrow(e);
        }
      }
      @Override public ResultWrapper closeDevice()
      {
        try {
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          ResultWrapper _result;
          try {
            _data.writeInterfaceToken(DESCRIPTOR);
            mRemote.transact(Stub.TRANSACTION_closeDevice, _data, _reply, 0);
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
      @Override public ResultWrapper initConfig(int bps, int dbs, int par)
      {
        try {
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          ResultWrapper _result;
          try {
            _data.writeInterfaceToken(DESCRIPTOR);
            // The order here must match what the Stub reads: bps, dbs, then par.
            _data.writeInt(bps);
            _data.writeInt(dbs);
            _data.writeInt(par);
            mRemote.transact(Stub.TRANSACTION_initConfig, _data, _reply, 0);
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
      @Override public ResultWrapper clearInputBuffer()
      {
        try {
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          ResultWrapper _result;
          try {
            _data.writeInterfaceToken(DESCRIPTOR);
            mRemote.transact(Stub.TRANSACTION_clearInputBuffer, _data, _reply, 0);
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
      @Override public ResultWrapper isRxBufferEmpty(BooleanWrapper isEmpty)
      {
        try {
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          ResultWrapper _result;
          try {
            _data.writeInterfaceToken(DESCRIPTOR);
            // isEmpty is an out parameter, so nothing of it is sent. The service starts from a new
            // wrapper, and the caller's value only matters as the target of the reply.
            mRemote.transact(Stub.TRANSACTION_isRxBufferEmpty, _data, _reply, 0);
            _reply.readException();
            _result = _Parcel.readParcelable(_reply, ResultWrapper.CREATOR);
            // Reads the marker that comes after the result. When it is 1, the returned wrapper's
            // fields are read into the caller's isEmpty, which must then be non-null; when it is
            // 0, isEmpty is left as it was.
            if (_reply.readInt() != 0) {
              isEmpty.readFromParcel(_reply);
            }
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
      @Override public ResultWrapper isTxBufferEmpty(BooleanWrapper isEmpty)
      {
        try {
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          ResultWrapper _result;
          try {
            _data.writeInterfaceToken(DESCRIPTOR);
            mRemote.transact(Stub.TRANSACTION_isTxBufferEmpty, _data, _reply, 0);
            _reply.readException();
            _result = _Parcel.readParcelable(_reply, ResultWrapper.CREATOR);
            if (_reply.readInt() != 0) {
              isEmpty.readFromParcel(_reply);
            }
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
      @Override public ResultWrapper writeData(byte[] buffer, int timeout)
      {
        try {
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          ResultWrapper _result;
          try {
            _data.writeInterfaceToken(DESCRIPTOR);
            // writeByteArray writes the length and then the bytes, or -1 for a null buffer, which
            // the Stub gets back as null.
            _data.writeByteArray(buffer);
            _data.writeInt(timeout);
            mRemote.transact(Stub.TRANSACTION_writeData, _data, _reply, 0);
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
      @Override public ResultWrapper readData(int expectedLen, BytesWrapper data, int timeout)
      {
        try {
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          ResultWrapper _result;
          try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(expectedLen);
            // data is not written: only expectedLen and timeout go out, and the bytes come back in
            // the reply.
            _data.writeInt(timeout);
            mRemote.transact(Stub.TRANSACTION_readData, _data, _reply, 0);
            _reply.readException();
            _result = _Parcel.readParcelable(_reply, ResultWrapper.CREATOR);
            // The reply holds the result and then the service's BytesWrapper. A 1 marker copies
            // its contents into the caller's data; a 0 leaves data unchanged.
            if (_reply.readInt() != 0) {
              data.readFromParcel(_reply);
            }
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
     * Each method is identified by its offset from FIRST_CALL_TRANSACTION. Proxy and Stub share
     * these constants, and a remote peer must use the same numbers.
     */
    static final int TRANSACTION_openDevice = (IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_closeDevice = (IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_initConfig = (IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_clearInputBuffer = (IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_isRxBufferEmpty = (IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_isTxBufferEmpty = (IBinder.FIRST_CALL_TRANSACTION + 5);
    static final int TRANSACTION_writeData = (IBinder.FIRST_CALL_TRANSACTION + 6);
    static final int TRANSACTION_readData = (IBinder.FIRST_CALL_TRANSACTION + 7);
  }
  public static final String DESCRIPTOR = "com.synetec.omnidriver.aidl.serialport.ISerialPort";

  public ResultWrapper openDevice(int mode);
  public ResultWrapper closeDevice();
  public ResultWrapper initConfig(int bps, int dbs, int par);
  public ResultWrapper clearInputBuffer();
  public ResultWrapper isRxBufferEmpty(BooleanWrapper isEmpty);
  public ResultWrapper isTxBufferEmpty(BooleanWrapper isEmpty);
  public ResultWrapper writeData(byte[] buffer, int timeout);
  public ResultWrapper readData(int expectedLen, BytesWrapper data, int timeout);
}
