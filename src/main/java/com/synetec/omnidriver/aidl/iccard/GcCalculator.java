/*
 * Defines a binder interface with one call that takes two byte arrays and returns a byte array,
 * along with the code that carries that call between processes. Stub.asInterface gives a client
 * either the in-process object or a Proxy around a remote binder. Proxy writes both arrays under
 * TRANSACTION_onCalculate, and Stub.onTransact on the serving side reads them in the same order,
 * calls the concrete onCalculate and writes the result back. Default answers null and has no
 * binder.
 */
package com.synetec.omnidriver.aidl.iccard;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface GcCalculator extends IInterface
{
  public static final String DESCRIPTOR = "com.synetec.omnidriver.aidl.iccard.GcCalculator";

  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends Binder implements GcCalculator
  {
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Cast an IBinder object into an com.synetec.omnidriver.aidl.iccard.GcCalculator interface,
     * generating a proxy if needed.
     */
    public static GcCalculator asInterface(IBinder obj)
    {
      // A null binder yields null rather than a proxy, so callers must check the result.
      if ((obj==null)) {
        return null;
      }
      // When the binder lives in this process and was attached with this descriptor, the object
      // itself is returned and calls skip parceling.
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof GcCalculator))) {
        return ((GcCalculator)iin);
      }
      return new Proxy(obj);
    }

    @Override public IBinder asBinder()
    {
      return this;
    }

    @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
    {
      // Only user call codes carry the interface token, so checking it rejects a parcel written
      // for another interface before any argument is read.
      if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
        data.enforceInterface(DESCRIPTOR);
      }
      switch (code)
      {
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(DESCRIPTOR);
          return true;
        }
      }
      switch (code)
      {
        case TRANSACTION_onCalculate:
        {
          // Arguments are read in the order Proxy writes them, data before file, and a null array
          // sent by the client arrives here as null.
          byte[] _arg0;
          _arg0 = data.createByteArray();
          byte[] _arg1;
          _arg1 = data.createByteArray();
          byte[] _result = this.onCalculate(_arg0, _arg1);
          reply.writeNoException();
          reply.writeByteArray(_result);
          return true;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }

    public static class Proxy implements GcCalculator
    {
      private IBinder mRemote;

      public Proxy(IBinder remote)
      {
        mRemote = remote;
      }

      @Override public IBinder asBinder()
      {
        return mRemote;
      }

      public String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }

      @Override public byte[] onCalculate(byte[] data, byte[] file) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        byte[] _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeByteArray(data);
          _data.writeByteArray(file);
          // Flag 0 makes the call synchronous. readException then rethrows any exception the
          // service reported, before the result array is read.
          mRemote.transact(Stub.TRANSACTION_onCalculate, _data, _reply, 0);
          _reply.readException();
          _result = _reply.createByteArray();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
    }

    static final int TRANSACTION_onCalculate = (IBinder.FIRST_CALL_TRANSACTION + 0);
  }

  public static class Default implements GcCalculator
  {
    @Override public IBinder asBinder()
    {
      return null;
    }

    @Override public byte[] onCalculate(byte[] data, byte[] file)
    {
      return null;
    }
  }
  public byte[] onCalculate(byte[] data, byte[] file) throws RemoteException;
}
