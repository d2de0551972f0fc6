/*
 * Carries contactless card commands from a client to the reader service over Binder and brings
 * their results back. A caller gets an IMifareCardReader from Stub.asInterface: the service's own
 * Stub when in the same process, otherwise a Proxy that writes the token and inputs into a Parcel,
 * sends it under the command's transaction code and waits. The Stub's onTransact reads the inputs
 * in the same order, makes fresh wrappers for out values and calls the service's implementation.
 * It then writes back the exception header, the ResultWrapper and those wrappers, which the Proxy
 * copies into the caller's objects. Proxy methods pass remote failures on unchecked through
 * sneakyThrow.
 */
package com.synetec.omnidriver.aidl.rfcard;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.synetec.omnidriver.aidl.type.BytesWrapper;
import com.synetec.omnidriver.aidl.type.IntWrapper;
import com.synetec.omnidriver.aidl.type.LongWrapper;
import com.synetec.omnidriver.aidl.type.ResultWrapper;

/**
 * Binder contract for the Mifare commands of the contactless reader. Every call returns a
 * ResultWrapper, and values meant for the caller come back in the wrappers it passes in.
 */
public interface IMifareCardReader extends IInterface
{
  /** Default implementation for IMifareCardReader. */
  public static class Default implements IMifareCardReader
  {
    /**
     * Every command returns null instead of a ResultWrapper and leaves the passed wrappers
     * untouched, so code given a Default must handle a null result.
     */
    @Override public ResultWrapper requestCard(int mode, IntWrapper tagType)
    {
      return null;
    }
    @Override public ResultWrapper antiCollide(LongWrapper snr)
    {
      return null;
    }
    @Override public ResultWrapper selectCard(long snr, IntWrapper cardType)
    {
      return null;
    }
    @Override public ResultWrapper authSector(int sectorNo, int keyType, byte[] key)
    {
      return null;
    }
    @Override public ResultWrapper readBlock(int blockNo, BytesWrapper data)
    {
      return null;
    }
    @Override public ResultWrapper writeBlock(int blockNo, byte[] data)
    {
      return null;
    }
    @Override public ResultWrapper increaseValue(int blockNo, int value)
    {
      return null;
    }
    @Override public ResultWrapper decreaseValue(int blockNo, int value)
    {
      return null;
    }
    @Override public ResultWrapper restoreRAM(int blockNo)
    {
      return null;
    }
    @Override public ResultWrapper transferRAM(int blockNo)
    {
      return null;
    }
    /**
     * Null binder: a Default has nothing to send to another process.
     */
    @Override
    public IBinder asBinder() {
      return null;
    }
  }
  /** Helpers for writing and reading nullable parcelables. */
  public static class _Parcel
  {
    /**
     * Example: a null ResultWrapper is written as the single int 0, and a non-null one as 1
     * followed by whatever its writeToParcel writes.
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
    /**
     * Must read at the same position where writeParcelable wrote; a 0 marker returns null without
     * touching the creator.
     */
    public static <T> T readParcelable(Parcel parcel, Parcelable.Creator<T> creator)
    {
      if (parcel.readInt() != 0) {
        return creator.createFromParcel(parcel);
      }
      return null;
    }
  }
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements IMifareCardReader
  {
    public Stub()
    {
      // Registers this Stub under DESCRIPTOR so that queryLocalInterface in asInterface can return
      // it in the same process.
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an IMifareCardReader interface, generating a proxy if needed. In the
     * same process the binder is the Stub itself, so calls run directly without parceling.
     */
    public static IMifareCardReader asInterface(IBinder obj)
    {
      // A null binder yields null, and each remote binder is wrapped in a new Proxy, so repeated
      // calls give distinct objects.
      if (obj == null) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (iin instanceof IMifareCardReader) {
        return (IMifareCardReader) iin;
      }
      return new IMifareCardReader.Stub.Proxy(obj);
    }
    @Override
    public IBinder asBinder()
    {
      return this;
    }
    @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
    {
      // Only transactions in the call range were written with a token by a Proxy, so system codes
      // bypass the check.
      if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
        data.enforceInterface(DESCRIPTOR);
      }
      // Answers the descriptor query before the switch, since INTERFACE_TRANSACTION lies outside
      // the call range and was not checked above.
      if (code == INTERFACE_TRANSACTION) {
        reply.writeString(DESCRIPTOR);
        return true;
      }
      // Arguments are read in the order the Proxy writes them; the reply carries the exception
      // header, the result, then every out wrapper.
      switch (code)
      {
        case TRANSACTION_requestCard:
        {
          // Only mode is read. The Proxy never sends tagType, so the service fills a new, empty
          // IntWrapper, and any value the caller set in its own wrapper is never seen here.
          int _arg0 = data.readInt();
          IntWrapper _arg1 = new IntWrapper();
          ResultWrapper _result = this.requestCard(_arg0, _arg1);
          reply.writeNoException();
          // The result goes first and the out wrapper second, the order in which the Proxy reads
          // them.
          _Parcel.writeParcelable(reply, _result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          _Parcel.writeParcelable(reply, _arg1, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          return true;
        }
        case TRANSACTION_antiCollide:
        {
          // Takes no input at all; snr exists only to carry the service's value back.
          LongWrapper _arg0 = new LongWrapper();
          ResultWrapper _result = this.antiCollide(_arg0);
          reply.writeNoException();
          _Parcel.writeParcelable(reply, _result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          _Parcel.writeParcelable(reply, _arg0, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          return true;
        }
        case TRANSACTION_selectCard:
        {
          // Read as a long because the Proxy writes snr with writeLong; a width mismatch would
          // shift every later field.
          long _arg0 = data.readLong();
          IntWrapper _arg1 = new IntWrapper();
          ResultWrapper _result = this.selectCard(_arg0, _arg1);
          reply.writeNoException();
          _Parcel.writeParcelable(reply, _result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          _Parcel.writeParcelable(reply, _arg1, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          return true;
        }
        case TRANSACTION_authSector:
        {
          int _arg0 = data.readInt();
          int _arg1 = data.readInt();
          // Reads the length-prefixed array the Proxy wrote, and a null key arrives as null.
          byte[] _arg2 = data.createByteArray();
          ResultWrapper _result = this.authSector(_arg0, _arg1, _arg2);
          reply.writeNoException();
          // No out value, so the reply holds just the header and the result.
          _Parcel.writeParcelable(reply, _result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          return true;
        }
        case TRANSACTION_readBlock:
        {
          int _arg0 = data.readInt();
          // The block's bytes reach the caller only through this wrapper, written after the
          // result.
          BytesWrapper _arg1 = new BytesWrapper();
          ResultWrapper _result = this.readBlock(_arg0, _arg1);
          reply.writeNoException();
          _Parcel.writeParcelable(reply, _result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          _Parcel.writeParcelable(reply, _arg1, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          return true;
        }
        case TRANSACTION_writeBlock:
        {
          int _arg0 = data.readInt();
          // Read as one length-prefixed array, the counterpart of writeByteArray in the Proxy.
          byte[] _arg1 = data.createByteArray();
          ResultWrapper _result = this.writeBlock(_arg0, _arg1);
          reply.writeNoException();
          _Parcel.writeParcelable(reply, _result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          return true;
        }
        case TRANSACTION_increaseValue:
        {
          // blockNo is read before value, the order in which the Proxy writes them; swapping the
          // order on either side would swap their meanings.
          int _arg0 = data.readInt();
          int _arg1 = data.readInt();
          ResultWrapper _result = this.increaseValue(_arg0, _arg1);
          reply.writeNoException();
          _Parcel.writeParcelable(reply, _result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          return true;
        }
        case TRANSACTION_decreaseValue:
        {
          int _arg0 = data.readInt();
          int _arg1 = data.readInt();
          ResultWrapper _result = this.decreaseValue(_arg0, _arg1);
          reply.writeNoException();
          _Parcel.writeParcelable(reply, _result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          return true;
        }
        case TRANSACTION_restoreRAM:
        {
          // One int in and a result out, the same layout as transferRAM below.
          int _arg0 = data.readInt();
          ResultWrapper _result = this.restoreRAM(_arg0);
          reply.writeNoException();
          _Parcel.writeParcelable(reply, _result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          return true;
        }
        case TRANSACTION_transferRAM:
        {
          int _arg0 = data.readInt();
          ResultWrapper _result = this.transferRAM(_arg0);
          reply.writeNoException();
          _Parcel.writeParcelable(reply, _result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          return true;
        }
        // Unknown codes go to Binder, which returns false for those it doesn't handle.
        default:
          return super.onTransact(code, data, reply, flags);
      }
    }
    public static class Proxy implements IMifareCardReader
    {
      private IBinder mRemote;
      /**
       * Package-private, so callers outside this package obtain a Proxy through asInterface.
       */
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
      /**
       * Sends only mode. The caller's tagType is overwritten in place from the reply and left as
       * it was when the reply marks it absent; it must not be null whenever the reply carries a
       * value.
       */
      @Override public ResultWrapper requestCard(int mode, IntWrapper tagType)
      {
        try {
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          ResultWrapper _result;
          try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(mode);
            // Flags 0 makes this a blocking two-way call; the thread waits for the service to
            // reply.
            mRemote.transact(Stub.TRANSACTION_requestCard, _data, _reply, 0);
            _reply.readException();
            // The result comes first, then the tagType marker and fields, matching the order the
            // Stub wrote them.
            _result = _Parcel.readParcelable(_reply, ResultWrapper.CREATOR);
            if (_reply.readInt() != 0) {
              tagType.readFromParcel(_reply);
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
      /**
       * Sends the token only; snr is an out parameter whose previous value is ignored and replaced
       * from the reply.
       */
      @Override public ResultWrapper antiCollide(LongWrapper snr)
      {
        try {
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          ResultWrapper _result;
          try {
            _data.writeInterfaceToken(DESCRIPTOR);
            mRemote.transact(Stub.TRANSACTION_antiCollide, _data, _reply, 0);
            _reply.readException();
            _result = _Parcel.readParcelable(_reply, ResultWrapper.CREATOR);
            if (_reply.readInt() != 0) {
              snr.readFromParcel(_reply);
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
      @Override public ResultWrapper selectCard(long snr, IntWrapper cardType)
      {
        try {
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          ResultWrapper _result;
          try {
            _data.writeInterfaceToken(DESCRIPTOR);
            // Eight bytes via writeLong, read back with readLong by the Stub.
            _data.writeLong(snr);
            mRemote.transact(Stub.TRANSACTION_selectCard, _data, _reply, 0);
            _reply.readException();
            _result = _Parcel.readParcelable(_reply, ResultWrapper.CREATOR);
            if (_reply.readInt() != 0) {
              cardType.readFromParcel(_reply);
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
      /**
       * Nothing comes back except the result; the key array is sent together with its length.
       */
      @Override public ResultWrapper authSector(int sectorNo, int keyType, byte[] key)
      {
        try {
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          ResultWrapper _result;
          try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(sectorNo);
            _data.writeInt(keyType);
            _data.writeByteArray(key);
            mRemote.transact(Stub.TRANSACTION_authSector, _data, _reply, 0);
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
      /**
       * data is filled in place from the reply, so it must be non-null when the reply carries it.
       */
      @Override public ResultWrapper readBlock(int blockNo, BytesWrapper data)
      {
        try {
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          ResultWrapper _result;
          try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(blockNo);
            mRemote.transact(Stub.TRANSACTION_readBlock, _data, _reply, 0);
            _reply.readException();
            _result = _Parcel.readParcelable(_reply, ResultWrapper.CREATOR);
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
      /**
       * The array is written with its length, and a null one is sent as null.
       */
      @Override public ResultWrapper writeBlock(int blockNo, byte[] data)
      {
        try {
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          ResultWrapper _result;
          try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(blockNo);
            _data.writeByteArray(data);
            mRemote.transact(Stub.TRANSACTION_writeBlock, _data, _reply, 0);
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
      /**
       * Two ints in blockNo, value order; decreaseValue uses the same layout under its own code.
       */
      @Override public ResultWrapper increaseValue(int blockNo, int value)
      {
        try {
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          ResultWrapper _result;
          try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(blockNo);
            _data.writeInt(value);
            mRemote.transact(Stub.TRANSACTION_increaseValue, _data, _reply, 0);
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
      @Override public ResultWrapper decreaseValue(int blockNo, int value)
      {
        try {
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          ResultWrapper _result;
          try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(blockNo);
            _data.writeInt(value);
            mRemote.transact(Stub.TRANSACTION_decreaseValue, _data, _reply, 0);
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
      /**
       * Same layout as transferRAM; only the transaction code differs.
       */
      @Override public ResultWrapper restoreRAM(int blockNo)
      {
        try {
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          ResultWrapper _result;
          try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(blockNo);
            mRemote.transact(Stub.TRANSACTION_restoreRAM, _data, _reply, 0);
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
      @Override public ResultWrapper transferRAM(int blockNo)
      {
        try {
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          ResultWrapper _result;
          try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(blockNo);
            mRemote.transact(Stub.TRANSACTION_transferRAM, _data, _reply, 0);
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
        // The cast to T is erased at run time, so the original throwable is thrown unchanged. The
        // RuntimeException return type only lets callers write throw sneakyThrow(e) as a statement
        // that ends the path.
        throw (T) thrown;
      }
    }
    /**
     * FIRST_CALL_TRANSACTION is 1, so the codes run from 1 to 10 in declaration order, with
     * readBlock at 5, for example; the service and its callers must agree on every number.
     */
    static final int TRANSACTION_requestCard = (IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_antiCollide = (IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_selectCard = (IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_authSector = (IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_readBlock = (IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_writeBlock = (IBinder.FIRST_CALL_TRANSACTION + 5);
    static final int TRANSACTION_increaseValue = (IBinder.FIRST_CALL_TRANSACTION + 6);
    static final int TRANSACTION_decreaseValue = (IBinder.FIRST_CALL_TRANSACTION + 7);
    static final int TRANSACTION_restoreRAM = (IBinder.FIRST_CALL_TRANSACTION + 8);
    static final int TRANSACTION_transferRAM = (IBinder.FIRST_CALL_TRANSACTION + 9);
  }
  /**
   * Written at the start of every Proxy call and checked by the Stub, so changing it on one side
   * makes every call fail.
   */
  public static final String DESCRIPTOR = "com.synetec.omnidriver.aidl.rfcard.IMifareCardReader";

  public ResultWrapper requestCard(int mode, IntWrapper tagType);
  public ResultWrapper antiCollide(LongWrapper snr);
  public ResultWrapper selectCard(long snr, IntWrapper cardType);
  public ResultWrapper authSector(int sectorNo, int keyType, byte[] key);
  public ResultWrapper readBlock(int blockNo, BytesWrapper data);
  public ResultWrapper writeBlock(int blockNo, byte[] data);
  public ResultWrapper increaseValue(int blockNo, int value);
  public ResultWrapper decreaseValue(int blockNo, int value);
  public ResultWrapper restoreRAM(int blockNo);
  public ResultWrapper transferRAM(int blockNo);
}
