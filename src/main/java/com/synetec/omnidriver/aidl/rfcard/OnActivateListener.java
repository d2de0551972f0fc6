/*
 * Delivers the outcome of a card search-and-activate back to the client across processes, either
 * as an ActivateCardResult or as an int failure code. The client creates a Stub subclass and
 * passes it through searchCardAndActivate. The service then holds a Proxy to it, whose calls pass
 * through the binder into Stub.onTransact in the client. Both sides have to agree on the
 * descriptor, the two transaction codes and the parcel layout.
 */
package com.synetec.omnidriver.aidl.rfcard;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface OnActivateListener extends IInterface
{
  /** Default implementation for OnActivateListener. */
  public static class Default implements OnActivateListener
  {
    /**
     * The Default callbacks do nothing and ignore every argument they receive.
     */
    @Override public void onFail(int resultCode)
    {
    }
    @Override public void onCardActivate(ActivateCardResult result)
    {
    }
    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }
  /** Helpers for writing and reading nullable parcelables. */
  public static class _Parcel
  {
    public static <T> T readParcelable(Parcel parcel, Parcelable.Creator<T> creator)
    {
      return readTypedObject(parcel, creator);
    }
    /**
     * Always writes with flags 0, because the result is sent here as an argument and not as a
     * return value.
     */
    public static void writeParcelable(Parcel parcel, ActivateCardResult result)
    {
      writeTypedObject(parcel, result, 0);
    }
    private static <T> T readTypedObject(Parcel parcel, Parcelable.Creator<T> creator)
    {
      // Marker 0 means the sender passed null, so nothing more is read and null is returned.
      if (parcel.readInt() != 0) {
        return creator.createFromParcel(parcel);
      }
      return null;
    }
    private static <T extends Parcelable> void writeTypedObject(Parcel parcel, T parcelable, int flags)
    {
      if (parcelable != null) {
        parcel.writeInt(1);
        parcelable.writeToParcel(parcel, flags);
        return;
      }
      parcel.writeInt(0);
    }
  }
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements OnActivateListener
  {
    private static final String DESCRIPTOR = "com.synetec.omnidriver.aidl.rfcard.OnActivateListener";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      ((android.os.Binder)this).attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.synetec.omnidriver.aidl.rfcard.OnActivateListener interface,
     * generating a proxy if needed.
     */
    public static com.synetec.omnidriver.aidl.rfcard.OnActivateListener asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.synetec.omnidriver.aidl.rfcard.OnActivateListener))) {
        return ((com.synetec.omnidriver.aidl.rfcard.OnActivateListener)iin);
      }
      return new com.synetec.omnidriver.aidl.rfcard.OnActivateListener.Stub.Proxy(obj);
    }
    @Override
    public android.os.IBinder asBinder()
    {
      return this;
    }
    /**
     * Runs in the listener's process; any exception that escapes a callback is left for Binder to
     * handle, since nothing here catches it.
     */
    @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
        data.enforceInterface(DESCRIPTOR);
      }

      if (code == INTERFACE_TRANSACTION) {
        reply.writeString(DESCRIPTOR);
        return true;
      }

      switch (code) {
        case TRANSACTION_onCardActivate: {
          // A null result sent by the service arrives here as null, so onCardActivate must accept
          // null.
          ActivateCardResult activateCardResult = _Parcel.readParcelable(data, ActivateCardResult.CREATOR);
          onCardActivate(activateCardResult);
          reply.writeNoException();
          break;
        }

        case TRANSACTION_onFail: {
          // The code is passed through unchanged, since this side neither checks nor maps it.
          int resultCode = data.readInt();
          onFail(resultCode);
          reply.writeNoException();
          break;
        }

        default:
          return super.onTransact(code, data, reply, flags);
      }
      return true;
    }
    public static class Proxy implements com.synetec.omnidriver.aidl.rfcard.OnActivateListener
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
      /**
       * Unlike the reader Proxy, these methods declare RemoteException and pass it to the caller
       * instead of rethrowing it unchecked.
       */
      @Override public void onFail(int resultCode) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(resultCode);
          // A blocking two-way call, so the service's thread waits until the client's callback has
          // returned.
          mRemote.transact(Stub.TRANSACTION_onFail, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onCardActivate(ActivateCardResult result) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Written with a presence marker, so a null result is sent as 0.
          _Parcel.writeParcelable(_data, result);
          mRemote.transact(Stub.TRANSACTION_onCardActivate, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
    }
    /**
     * onCardActivate has code +0 and onFail +1, which is not the order of the interface
     * declarations; the numbers, not the order, must match on both sides.
     */
    static final int TRANSACTION_onCardActivate = (IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_onFail = (IBinder.FIRST_CALL_TRANSACTION + 1);
  }
  public static final String DESCRIPTOR = "com.synetec.omnidriver.aidl.rfcard.OnActivateListener";
  public void onFail(int resultCode) throws RemoteException;
  public void onCardActivate(ActivateCardResult result) throws RemoteException;
}
