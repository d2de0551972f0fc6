/*
 * Defines a binder interface for a card reader service and the code that carries its eleven calls
 * between processes. Stub.asInterface turns an IBinder into either the local implementation or a
 * Proxy. Each Proxy method writes the interface token and its inputs and sends them under a fixed
 * transaction code, then Stub.onTransact reads those inputs in the same order, calls the concrete
 * method and writes the reply. Every call answers a ResultWrapper, and some also fill a
 * caller-supplied BytesWrapper or IntWrapper that travels back after the result. The _Parcel
 * helpers frame each parcelable with a presence flag, and Default answers null everywhere.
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

public interface IAT1604CardReader extends IInterface
{
  public static final String DESCRIPTOR = "com.synetec.omnidriver.aidl.iccard.IAT1604CardReader";

  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends Binder implements IAT1604CardReader
  {
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Cast an IBinder object into an com.synetec.omnidriver.aidl.iccard.IAT1604CardReader
     * interface, generating a proxy if needed.
     */
    public static IAT1604CardReader asInterface(IBinder obj)
    {
      // A null binder yields null rather than a proxy, so callers must check before use.
      if ((obj==null)) {
        return null;
      }
      // When the binder is in this process and was attached with this descriptor, the
      // implementation is returned directly and no parceling happens.
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof IAT1604CardReader))) {
        return ((IAT1604CardReader)iin);
      }
      return new Proxy(obj);
    }

    @Override public IBinder asBinder()
    {
      return this;
    }

    @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
    {
      // Only user call codes carry the interface token, so a parcel written for another interface
      // fails here before any argument is read.
      if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
        data.enforceInterface(DESCRIPTOR);
      }
      switch (code)
      {
        // INTERFACE_TRANSACTION is answered with the descriptor alone and no reply header, which
        // lets a peer ask which interface this binder serves.
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(DESCRIPTOR);
          return true;
        }
      }
      switch (code)
      {
        // Each case reads arguments in exactly the order the matching Proxy method writes them, so
        // reordering one side without the other shifts every later read. Every reply starts with
        // the no-exception header and then the flagged result.
        case TRANSACTION_openDevice:
        {
          int _arg0;
          _arg0 = data.readInt();
          ResultWrapper _result = this.openDevice(_arg0);
          reply.writeNoException();
          _Parcel.writeParcelable(reply, _result);
          return true;
        }
        case TRANSACTION_closeDevice:
        {
          ResultWrapper _result = this.closeDevice();
          reply.writeNoException();
          _Parcel.writeParcelable(reply, _result);
          return true;
        }
        case TRANSACTION_powerUp:
        {
          int _arg0;
          _arg0 = data.readInt();
          // The out argument is created here and never read from the request, so the
          // implementation fills a fresh wrapper. It is written after the result because the proxy
          // reads the result first.
          BytesWrapper _arg1 = new BytesWrapper();
          ResultWrapper _result = this.powerUp(_arg0, _arg1);
          reply.writeNoException();
          _Parcel.writeParcelable(reply, _result);
          _Parcel.writeParcelable(reply, _arg1);
          return true;
        }
        case TRANSACTION_powerDown:
        {
          ResultWrapper _result = this.powerDown();
          reply.writeNoException();
          _Parcel.writeParcelable(reply, _result);
          return true;
        }
        case TRANSACTION_setCardType:
        {
          int _arg0;
          _arg0 = data.readInt();
          ResultWrapper _result = this.setCardType(_arg0);
          reply.writeNoException();
          _Parcel.writeParcelable(reply, _result);
          return true;
        }
        case TRANSACTION_verifyKey:
        {
          int _arg0;
          _arg0 = data.readInt();
          byte[] _arg1;
          // createByteArray returns null when the client sent a null array, so verifyKey may
          // receive a null key array.
          _arg1 = data.createByteArray();
          IntWrapper _arg2 = new IntWrapper();
          ResultWrapper _result = this.verifyKey(_arg0, _arg1, _arg2);
          reply.writeNoException();
          _Parcel.writeParcelable(reply, _result);
          _Parcel.writeParcelable(reply, _arg2);
          return true;
        }
        case TRANSACTION_changeKey:
        {
          int _arg0;
          _arg0 = data.readInt();
          byte[] _arg1;
          _arg1 = data.createByteArray();
          ResultWrapper _result = this.changeKey(_arg0, _arg1);
          reply.writeNoException();
          _Parcel.writeParcelable(reply, _result);
          return true;
        }
        case TRANSACTION_readError:
        {
          int _arg0;
          _arg0 = data.readInt();
          IntWrapper _arg1 = new IntWrapper();
          ResultWrapper _result = this.readError(_arg0, _arg1);
          reply.writeNoException();
          _Parcel.writeParcelable(reply, _result);
          _Parcel.writeParcelable(reply, _arg1);
          return true;
        }
        case TRANSACTION_readCard:
        {
          int _arg0;
          _arg0 = data.readInt();
          int _arg1;
          _arg1 = data.readInt();
          // Trace for readCard(0, 16, bytes): the request holds the token, 0 and 16. The reply
          // holds the no-exception header, then flag 1 and the result (or a lone 0 if the result
          // is null), then flag 1 and the filled BytesWrapper.
          BytesWrapper _arg2 = new BytesWrapper();
          ResultWrapper _result = this.readCard(_arg0, _arg1, _arg2);
          reply.writeNoException();
          _Parcel.writeParcelable(reply, _result);
          _Parcel.writeParcelable(reply, _arg2);
          return true;
        }
        case TRANSACTION_writeCard:
        {
          int _arg0;
          _arg0 = data.readInt();
          byte[] _arg1;
          _arg1 = data.createByteArray();
          ResultWrapper _result = this.writeCard(_arg0, _arg1);
          reply.writeNoException();
          _Parcel.writeParcelable(reply, _result);
          return true;
        }
        case TRANSACTION_blowFuse:
        {
          int _arg0;
          _arg0 = data.readInt();
          ResultWrapper _result = this.blowFuse(_arg0);
          reply.writeNoException();
          _Parcel.writeParcelable(reply, _result);
          return true;
        }
        default:
        {
          // Codes not listed here fall through to Binder, which handles the remaining system
          // transactions.
          return super.onTransact(code, data, reply, flags);
        }
      }
    }

    public static class Proxy implements IAT1604CardReader
    {
      /**
       * The remote binder that every call is sent through, also returned by asBinder.
       */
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

      @Override public ResultWrapper openDevice(int slot)
      {
        try {
          // Both parcels come from the shared pool and are recycled in finally even when transact
          // or decoding throws, so neither may be kept past this method.
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          ResultWrapper _result;
          try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(slot);
            // Flag 0 makes transact synchronous. readException then rethrows any exception the
            // service wrote in place of the no-exception header.
            mRemote.transact(Stub.TRANSACTION_openDevice, _data, _reply, 0);
            _reply.readException();
            // The result is null when the service returned null, as decided by the presence flag
            // in front of it.
            _result = (ResultWrapper) _Parcel.readResultWrapper(_reply, ResultWrapper.CREATOR);
          }
          finally {
            _reply.recycle();
            _data.recycle();
          }
          return _result;
        } catch (RemoteException e) {
          // The interface methods declare no checked exceptions, so the RemoteException passes
          // through rethrowUnchecked and reaches the caller as the same exception, not wrapped.
          throw rethrowUnchecked(e);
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
            _result = (ResultWrapper) _Parcel.readResultWrapper(_reply, ResultWrapper.CREATOR);
          }
          finally {
            _reply.recycle();
            _data.recycle();
          }
          return _result;
        } catch (RemoteException e) {
          throw rethrowUnchecked(e);
        }
      }

      @Override public ResultWrapper powerUp(int slot, BytesWrapper atr)
      {
        try {
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          ResultWrapper _result;
          try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(slot);
            // atr is not written into the request, because it only receives output.
            mRemote.transact(Stub.TRANSACTION_powerUp, _data, _reply, 0);
            _reply.readException();
            _result = (ResultWrapper) _Parcel.readResultWrapper(_reply, ResultWrapper.CREATOR);
            // A zero flag leaves the caller's atr untouched. The shown stub always writes a
            // non-null wrapper here, so atr is updated in place by readFromParcel rather than
            // replaced, and the caller must pass a non-null wrapper.
            if ((0!=_reply.readInt())) {
              atr.readFromParcel(_reply);
            }
          }
          finally {
            _reply.recycle();
            _data.recycle();
          }
          return _result;
        } catch (RemoteException e) {
          throw rethrowUnchecked(e);
        }
      }

      @Override public ResultWrapper powerDown()
      {
        try {
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          ResultWrapper _result;
          try {
            _data.writeInterfaceToken(DESCRIPTOR);
            mRemote.transact(Stub.TRANSACTION_powerDown, _data, _reply, 0);
            _reply.readException();
            _result = (ResultWrapper) _Parcel.readResultWrapper(_reply, ResultWrapper.CREATOR);
          }
          finally {
            _reply.recycle();
            _data.recycle();
          }
          return _result;
        } catch (RemoteException e) {
          throw rethrowUnchecked(e);
        }
      }

      @Override public ResultWrapper setCardType(int cardType)
      {
        try {
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          ResultWrapper _result;
          try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(cardType);
            mRemote.transact(Stub.TRANSACTION_setCardType, _data, _reply, 0);
            _reply.readException();
            _result = (ResultWrapper) _Parcel.readResultWrapper(_reply, ResultWrapper.CREATOR);
          }
          finally {
            _reply.recycle();
            _data.recycle();
          }
          return _result;
        } catch (RemoteException e) {
          throw rethrowUnchecked(e);
        }
      }

      @Override public ResultWrapper verifyKey(int keyIndex, byte[] keyPass, IntWrapper errCode)
      {
        try {
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          ResultWrapper _result;
          try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(keyIndex);
            // A null keyPass is sent as a null array and arrives as null on the service side.
            _data.writeByteArray(keyPass);
            mRemote.transact(Stub.TRANSACTION_verifyKey, _data, _reply, 0);
            _reply.readException();
            _result = (ResultWrapper) _Parcel.readResultWrapper(_reply, ResultWrapper.CREATOR);
            if ((0!=_reply.readInt())) {
              // errCode is updated in place from the reply, so the caller must pass a non-null
              // wrapper and read it after the call returns.
              errCode.readFromParcel(_reply);
            }
          }
          finally {
            _reply.recycle();
            _data.recycle();
          }
          return _result;
        } catch (RemoteException e) {
          throw rethrowUnchecked(e);
        }
      }

      @Override public ResultWrapper changeKey(int keyIndex, byte[] keyPass)
      {
        try {
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          ResultWrapper _result;
          try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(keyIndex);
            _data.writeByteArray(keyPass);
            mRemote.transact(Stub.TRANSACTION_changeKey, _data, _reply, 0);
            _reply.readException();
            _result = (ResultWrapper) _Parcel.readResultWrapper(_reply, ResultWrapper.CREATOR);
          }
          finally {
            _reply.recycle();
            _data.recycle();
          }
          return _result;
        } catch (RemoteException e) {
          throw rethrowUnchecked(e);
        }
      }

      @Override public ResultWrapper readError(int errType, IntWrapper errCode)
      {
        try {
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          ResultWrapper _result;
          try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(errType);
            mRemote.transact(Stub.TRANSACTION_readError, _data, _reply, 0);
            _reply.readException();
            _result = (ResultWrapper) _Parcel.readResultWrapper(_reply, ResultWrapper.CREATOR);
            if ((0!=_reply.readInt())) {
              errCode.readFromParcel(_reply);
            }
          }
          finally {
            _reply.recycle();
            _data.recycle();
          }
          return _result;
        } catch (RemoteException e) {
          throw rethrowUnchecked(e);
        }
      }

      @Override public ResultWrapper readCard(int offset, int length, BytesWrapper bytes)
      {
        try {
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          ResultWrapper _result;
          try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(offset);
            _data.writeInt(length);
            mRemote.transact(Stub.TRANSACTION_readCard, _data, _reply, 0);
            _reply.readException();
            _result = (ResultWrapper) _Parcel.readResultWrapper(_reply, ResultWrapper.CREATOR);
            // Only the caller's bytes object receives the data, because the proxy never creates a
            // new wrapper or returns one.
            if ((0!=_reply.readInt())) {
              bytes.readFromParcel(_reply);
            }
          }
          finally {
            _reply.recycle();
            _data.recycle();
          }
          return _result;
        } catch (RemoteException e) {
          throw rethrowUnchecked(e);
        }
      }

      @Override public ResultWrapper writeCard(int offset, byte[] data)
      {
        try {
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          ResultWrapper _result;
          try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(offset);
            _data.writeByteArray(data);
            mRemote.transact(Stub.TRANSACTION_writeCard, _data, _reply, 0);
            _reply.readException();
            _result = (ResultWrapper) _Parcel.readResultWrapper(_reply, ResultWrapper.CREATOR);
          }
          finally {
            _reply.recycle();
            _data.recycle();
          }
          return _result;
        } catch (RemoteException e) {
          throw rethrowUnchecked(e);
        }
      }

      @Override public ResultWrapper blowFuse(int index)
      {
        try {
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          ResultWrapper _result;
          try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(index);
            mRemote.transact(Stub.TRANSACTION_blowFuse, _data, _reply, 0);
            _reply.readException();
            _result = (ResultWrapper) _Parcel.readResultWrapper(_reply, ResultWrapper.CREATOR);
          }
          finally {
            _reply.recycle();
            _data.recycle();
          }
          return _result;
        } catch (RemoteException e) {
          throw rethrowUnchecked(e);
        }
      }

      /** Rethrows a checked exception without declaring it. */
      @SuppressWarnings("unchecked")
      private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, so the compiler accepts throwing a
        // checked exception without a throws clause. This method always throws, and the caller's
        // own throw statement exists only to satisfy the compiler.
        throw (T) thrown;
      }
    }

    /**
     * Codes are numbered from FIRST_CALL_TRANSACTION in declaration order, and both Stub and Proxy
     * read them from here. Inserting a call anywhere but the end renumbers every later call and
     * breaks peers that use the other numbering.
     */
    static final int TRANSACTION_openDevice = (IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_closeDevice = (IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_powerUp = (IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_powerDown = (IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_setCardType = (IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_verifyKey = (IBinder.FIRST_CALL_TRANSACTION + 5);
    static final int TRANSACTION_changeKey = (IBinder.FIRST_CALL_TRANSACTION + 6);
    static final int TRANSACTION_readError = (IBinder.FIRST_CALL_TRANSACTION + 7);
    static final int TRANSACTION_readCard = (IBinder.FIRST_CALL_TRANSACTION + 8);
    static final int TRANSACTION_writeCard = (IBinder.FIRST_CALL_TRANSACTION + 9);
    static final int TRANSACTION_blowFuse = (IBinder.FIRST_CALL_TRANSACTION + 10);
  }

  /**
   * Frames nullable parcelables as a 1 followed by the object, or a lone 0 for null.
   * readTypedObject reverses this by checking the flag before it calls the creator.
   */
  class _Parcel {
    private static <T extends Parcelable> void writeTypedObject(Parcel out, T value, int parcelableFlags) {
      if (value != null) {
        out.writeInt(1);
        value.writeToParcel(out, parcelableFlags);
      } else {
        out.writeInt(0);
      }
    }

    private static <T> T readTypedObject(Parcel p, Parcelable.Creator<T> c) {
      if (p.readInt() != 0) {
        T result = c.createFromParcel(p);
        return result;
      } else {
        return null;
      }
    }

    /**
     * Passes 1, the value of Parcelable.PARCELABLE_WRITE_RETURN_VALUE, since the stub uses this
     * helper only for values written into replies.
     */
    public static void writeParcelable(Parcel out, Parcelable parcelable) {
      writeTypedObject(out, parcelable, 1);
    }

    /**
     * Reads one flagged ResultWrapper. A 0 flag yields null without calling the creator.
     */
    public static Object readResultWrapper(Parcel p, ResultWrapper.CREATOR creator) {
      return readTypedObject(p, creator);
    }

  }

  /**
   * Every call here returns null and there is no binder, so code that falls back to Default must
   * handle a null ResultWrapper.
   */
  public static class Default implements IAT1604CardReader
  {
    @Override public IBinder asBinder()
    {
      return null;
    }

    @Override public ResultWrapper openDevice(int slot)
    {
      return null;
    }

    @Override public ResultWrapper closeDevice()
    {
      return null;
    }

    @Override public ResultWrapper powerUp(int slot, BytesWrapper atr)
    {
      return null;
    }

    @Override public ResultWrapper powerDown()
    {
      return null;
    }

    @Override public ResultWrapper setCardType(int cardType)
    {
      return null;
    }

    @Override public ResultWrapper verifyKey(int keyIndex, byte[] keyPass, IntWrapper errCode)
    {
      return null;
    }

    @Override public ResultWrapper changeKey(int keyIndex, byte[] keyPass)
    {
      return null;
    }

    @Override public ResultWrapper readError(int errType, IntWrapper errCode)
    {
      return null;
    }

    @Override public ResultWrapper readCard(int offset, int length, BytesWrapper bytes)
    {
      return null;
    }

    @Override public ResultWrapper writeCard(int offset, byte[] data)
    {
      return null;
    }

    @Override public ResultWrapper blowFuse(int index)
    {
      return null;
    }
  }

  /**
   * Through Proxy each method can throw the binder's RemoteException unchecked, and every wrapper
   * parameter is an output that must be non-null.
   */
  public ResultWrapper openDevice(int slot);
  public ResultWrapper closeDevice();
  public ResultWrapper powerUp(int slot, BytesWrapper atr);
  public ResultWrapper powerDown();
  public ResultWrapper setCardType(int cardType);
  public ResultWrapper verifyKey(int keyIndex, byte[] keyPass, IntWrapper errCode);
  public ResultWrapper changeKey(int keyIndex, byte[] keyPass);
  public ResultWrapper readError(int errType, IntWrapper errCode);
  public ResultWrapper readCard(int offset, int length, BytesWrapper bytes);
  public ResultWrapper writeCard(int offset, byte[] data);
  public ResultWrapper blowFuse(int index);
}
