/*
 * Carries calls to a contactless card reader service across processes using Android Binder, with
 * calls to open and close the device, search for and activate a card, exchange APDUs and set
 * parameters. A client wraps the service's IBinder with Stub.asInterface, which returns the local
 * object in the same process and a Proxy otherwise. Proxy writes the interface token and the
 * arguments into a Parcel and calls transact with a numbered code. Stub.onTransact reads them back
 * in the same order, calls the implementation and writes a ResultWrapper plus any out-wrapper into
 * the reply. The two sides stay compatible only while the transaction codes, argument order and
 * reply layout match exactly.
 */
package com.synetec.omnidriver.aidl.rfcard;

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

public interface IRFCardReader extends IInterface
{
  /** Default implementation for IRFCardReader. */
  public static class Default implements IRFCardReader
  {
    /**
     * Every Default method ignores its arguments and returns null, so out-wrappers passed in are
     * left exactly as the caller supplied them.
     */
    @Override public ResultWrapper openDevice(int index)
    {
      return null;
    }
    @Override public ResultWrapper closeDevice()
    {
      return null;
    }
    @Override public ResultWrapper getTokenId(IntWrapper id)
    {
      return null;
    }
    @Override public ResultWrapper searchCard(Bundle options, OnSearchListener listener)
    {
      return null;
    }
    @Override public ResultWrapper searchCardAndActivate(Bundle options, OnActivateListener listener)
    {
      return null;
    }
    @Override public ResultWrapper stopSearch()
    {
      return null;
    }
    @Override public ResultWrapper isCardExist(BooleanWrapper isExist)
    {
      return null;
    }
    @Override public ResultWrapper activate(int cardType, ActivateCardResult activateCard)
    {
      return null;
    }
    @Override public ResultWrapper deactivate()
    {
      return null;
    }
    @Override public ResultWrapper exchangeApdu(byte[] command, BytesWrapper response)
    {
      return null;
    }
    @Override public ResultWrapper halt()
    {
      return null;
    }
    @Override public android.os.IBinder getMifareCardReader(Bundle options)
    {
      return null;
    }
    @Override public ResultWrapper setParamConfig(int index, int param)
    {
      return null;
    }
    /**
     * Returns null, so a Default has no Binder behind it to hand to another process.
     */
    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }
  /** Helpers for writing and reading nullable parcelables. */
  public static class _Parcel
  {
    /**
     * The flags are passed unchanged to the object's writeToParcel; the Stub passes
     * PARCELABLE_WRITE_RETURN_VALUE for results and the Proxy passes 0 for arguments.
     */
    public static void writeParcelable(Parcel parcel, Parcelable parcelable, int flags)
    {
      writeTypedObject(parcel, parcelable, flags);
    }
    public static <T> T readParcelable(Parcel parcel, Parcelable.Creator<T> creator)
    {
      return readTypedObject(parcel, creator);
    }
    /**
     * Reads the presence marker that writeTypedObject wrote: 0 means the sender had null, so
     * nothing else is read, and any other value means the object body follows and the creator
     * builds it. For example, a null Bundle is sent as the single int 0 and arrives as null.
     */
    private static <T> T readTypedObject(Parcel parcel, Parcelable.Creator<T> creator)
    {
      if (parcel.readInt() != 0) {
        return creator.createFromParcel(parcel);
      }
      return null;
    }
    /**
     * Writes 1 followed by the object's body, or just 0 for null, so that the reader can tell
     * which case it has before it consumes any more bytes.
     */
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
  public static abstract class Stub extends android.os.Binder implements IRFCardReader
  {
    /**
     * Every Proxy call writes this token first and onTransact checks it, so both processes must
     * use the same string.
     */
    private static final String DESCRIPTOR = "com.synetec.omnidriver.aidl.rfcard.IRFCardReader";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      ((android.os.Binder)this).attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.synetec.omnidriver.aidl.rfcard.IRFCardReader interface,
     * generating a proxy if needed.
     */
    public static com.synetec.omnidriver.aidl.rfcard.IRFCardReader asInterface(android.os.IBinder obj)
    {
      // A null binder gives a null interface rather than a Proxy around nothing.
      if ((obj==null)) {
        return null;
      }
      // In the service's own process this lookup finds the Stub itself, and calls then run
      // directly with no parceling; any other binder is wrapped in a Proxy.
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.synetec.omnidriver.aidl.rfcard.IRFCardReader))) {
        return ((com.synetec.omnidriver.aidl.rfcard.IRFCardReader)iin);
      }
      return new com.synetec.omnidriver.aidl.rfcard.IRFCardReader.Stub.Proxy(obj);
    }

    @Override
    public android.os.IBinder asBinder()
    {
      return this;
    }

    /**
     * Dispatches one incoming call on the Binder thread that received it, with data positioned at
     * the start of the caller's parcel.
     */
    @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      // The token is checked only for ordinary call codes, because system codes such as
      // INTERFACE_TRANSACTION come without one.
      if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
        data.enforceInterface(DESCRIPTOR);
      }

      // Answers a descriptor query with the interface name so that the remote side can find out
      // which interface this binder serves.
      if (code == INTERFACE_TRANSACTION) {
        reply.writeString(DESCRIPTOR);
        return true;
      }

      // Each case reads its arguments in the order the matching Proxy method wrote them, calls the
      // implementation, then writes writeNoException followed by the results; the Proxy reads the
      // reply in that same order, so both sides must change together.
      switch (code) {
        case TRANSACTION_openDevice:
          int openMode = data.readInt();
          ResultWrapper res_openDevice = openDevice(openMode);
          reply.writeNoException();
          // A null result becomes the single marker 0, which the Proxy turns back into null.
          _Parcel.writeParcelable(reply, res_openDevice, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          break;
        case TRANSACTION_closeDevice:
          ResultWrapper res_closeDevice = closeDevice();
          reply.writeNoException();
          _Parcel.writeParcelable(reply, res_closeDevice, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          break;

        case TRANSACTION_getTokenId:
          // Out-parameter: nothing is read from data, a fresh wrapper is filled by the
          // implementation and written after the result, which is why the Proxy reads the result
          // first and the wrapper second.
          IntWrapper retWrapper_token = new IntWrapper();
          ResultWrapper result_token = getTokenId(retWrapper_token);
          reply.writeNoException();
          _Parcel.writeParcelable(reply, result_token, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          _Parcel.writeParcelable(reply, retWrapper_token, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          break;

        case TRANSACTION_searchCard_option:
          // Arrives as null when the caller passed a null Bundle, since its marker was then 0.
          Bundle bundle = _Parcel.readParcelable(data, Bundle.CREATOR);
          // A null binder gives a null listener; a binder from another process is wrapped in a
          // Proxy, so the service calls back into the client through it.
          OnSearchListener searchListener = OnSearchListener.Stub.asInterface(data.readStrongBinder());
          ResultWrapper res_searchCard = searchCard(bundle, searchListener);
          reply.writeNoException();
          _Parcel.writeParcelable(reply, res_searchCard, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          break;
        case TRANSACTION_searchCardAndActivate_option:
          Bundle activateOption = _Parcel.readParcelable(data, Bundle.CREATOR);
          OnActivateListener activateListener = OnActivateListener.Stub.asInterface(data.readStrongBinder());
          ResultWrapper res_searchAndActivate = searchCardAndActivate(activateOption, activateListener);
          reply.writeNoException();
          _Parcel.writeParcelable(reply, res_searchAndActivate, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          break;
        case TRANSACTION_stopSearch:
          ResultWrapper res_stopsearch = stopSearch();
          reply.writeNoException();
          _Parcel.writeParcelable(reply, res_stopsearch, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          break;
        case TRANSACTION_isCardExist:
          // Same out-parameter layout as getTokenId: result first, then the marker and the filled
          // wrapper.
          BooleanWrapper isExist = new BooleanWrapper();

          ResultWrapper res_isExist = isCardExist(isExist);
          reply.writeNoException();
          _Parcel.writeParcelable(reply, res_isExist, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          _Parcel.writeParcelable(reply, isExist, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          break;
        case TRANSACTION_activate:
          int cardTypeParamInt = data.readInt();
          // The implementation fills this empty object, and it goes back to the caller after the
          // ResultWrapper.
          ActivateCardResult activateCardResult = new ActivateCardResult();
          ResultWrapper res_activate = activate(cardTypeParamInt, activateCardResult);
          reply.writeNoException();
          _Parcel.writeParcelable(reply, res_activate, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          _Parcel.writeParcelable(reply, activateCardResult, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          break;
        case TRANSACTION_deactivate:
          ResultWrapper res_deactivate = deactivate();
          reply.writeNoException();
          _Parcel.writeParcelable(reply, res_deactivate, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          break;

        case TRANSACTION_exchangeApdu:
          // createByteArray returns null when the caller wrote a null array, so exchangeApdu can
          // receive a null command.
          byte[] byteParam = data.createByteArray();
          // The response bytes travel back through this wrapper and not through the ResultWrapper.
          BytesWrapper bytesWrapperParam = new BytesWrapper();
          ResultWrapper res_exchangeApdu = exchangeApdu(byteParam, bytesWrapperParam);
          reply.writeNoException();
          _Parcel.writeParcelable(reply, res_exchangeApdu, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          _Parcel.writeParcelable(reply, bytesWrapperParam, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          break;
        case TRANSACTION_halt:
          ResultWrapper res_halt = halt();
          reply.writeNoException();
          _Parcel.writeParcelable(reply, res_halt, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          break;
        case TRANSACTION_getMifareCardReader:
          Bundle options = _Parcel.readParcelable(data, Bundle.CREATOR);
          // The binder is written raw with no presence marker, and a null binder is allowed; the
          // caller converts it into whatever interface it expects.
          IBinder ibinder = getMifareCardReader(options);
          reply.writeNoException();
          reply.writeStrongBinder(ibinder);
          break;
        case TRANSACTION_setParamConfig:
          // index is read before param, matching the Proxy's write order; swapping them would
          // silently exchange the two values.
          int index = data.readInt();
          int param = data.readInt();
          ResultWrapper res_setParamConfig = setParamConfig(index, param);
          reply.writeNoException();
          _Parcel.writeParcelable(reply, res_setParamConfig, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          break;
        default:
          // Codes outside this interface are passed to Binder's own handling.
          return super.onTransact(code, data, reply, flags);
      }
      // Returning true tells Binder the call was handled and the reply is ready to send.
      return true;
    }
    public static class Proxy implements com.synetec.omnidriver.aidl.rfcard.IRFCardReader
    {
      /**
       * Binder of the remote Stub that every call is sent through.
       */
      private IBinder mRemote;
      public Proxy(IBinder remote)
      {
        mRemote = remote;
      }
      @Override
      public IBinder asBinder()
      {
        return mRemote;
      }

      /**
       * Gives the same token the Proxy writes at the start of each call.
       */
      public String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }
      @Override public com.synetec.omnidriver.aidl.type.ResultWrapper openDevice(int index)
      {
        // Every Proxy method follows this pattern: take two pooled Parcels, write the token and
        // arguments, make a blocking call, check for a remote exception, read the result, and
        // recycle both parcels.
        try {
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          com.synetec.omnidriver.aidl.type.ResultWrapper _result;
          try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(index);
            // Flags 0 make this a two-way call that blocks until the service has filled the reply.
            mRemote.transact(Stub.TRANSACTION_openDevice, _data, _reply, 0);
            // Rethrows any exception recorded in the reply header before the payload is read, so a
            // failed call never yields a result.
            _reply.readException();
            _result = _Parcel.readParcelable(_reply, ResultWrapper.CREATOR);
          }
          finally {
            // Recycling in finally returns both parcels to the pool even when transact or reading
            // throws; _result has already been built, so it is safe to return afterwards.
            _reply.recycle();
            _data.recycle();
          }
          return _result;
        } catch (Throwable e) {
          // Lets a checked RemoteException pass through a method whose interface declaration has
          // no throws clause.
          throw sneakyThrow(e);
        }
      }
      @Override public com.synetec.omnidriver.aidl.type.ResultWrapper closeDevice()
      {
        try {
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          com.synetec.omnidriver.aidl.type.ResultWrapper _result;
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
      @Override public ResultWrapper getTokenId(IntWrapper id_out)
      {
        try {
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          com.synetec.omnidriver.aidl.type.ResultWrapper _result = null;
          try {
            _data.writeInterfaceToken(DESCRIPTOR);
            mRemote.transact(Stub.TRANSACTION_getTokenId, _data, _reply, 0);
            _reply.readException();
            _result = _Parcel.readParcelable(_reply, ResultWrapper.CREATOR);
            // Reads the presence marker the Stub wrote for the out-wrapper; on 0 the caller's
            // id_out is left unchanged, and on any other value the caller must have passed a
            // non-null id_out to be filled.
            if (_reply.readInt() != 0) {
              id_out.readFromParcel(_reply);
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

      @Override public ResultWrapper searchCard(Bundle options, OnSearchListener listener)
      {
        try {
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          ResultWrapper res = null;
          try {
            _data.writeInterfaceToken(DESCRIPTOR);
            // A null options Bundle is sent as marker 0 and arrives as null.
            _Parcel.writeParcelable(_data, options, 0);
            // Sends the listener's binder, so the service's callbacks run in this process on a
            // Binder thread; null is allowed.
            _data.writeStrongInterface(listener);
            mRemote.transact(Stub.TRANSACTION_searchCard_option, _data, _reply, 0);
            _reply.readException();
            res = _Parcel.readParcelable(_reply, ResultWrapper.CREATOR);
          }
          finally {
            _reply.recycle();
            _data.recycle();
          }
          return res;
        } catch (Throwable e) {
          throw sneakyThrow(e);
        }
      }
      @Override public ResultWrapper searchCardAndActivate(Bundle options, OnActivateListener listener)
      {
        try {
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          ResultWrapper res = null;
          try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _Parcel.writeParcelable(_data, options, 0);
            _data.writeStrongInterface(listener);
            mRemote.transact(Stub.TRANSACTION_searchCardAndActivate_option, _data, _reply, 0);
            _reply.readException();
            res = _Parcel.readParcelable(_reply, ResultWrapper.CREATOR);
          }
          finally {
            _reply.recycle();
            _data.recycle();
          }
          return res;
        } catch (Throwable e) {
          throw sneakyThrow(e);
        }
      }
      @Override public ResultWrapper stopSearch()
      {
        try {
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          ResultWrapper res = null;
          try {
            _data.writeInterfaceToken(DESCRIPTOR);
            mRemote.transact(Stub.TRANSACTION_stopSearch, _data, _reply, 0);
            _reply.readException();
            res = _Parcel.readParcelable(_reply, ResultWrapper.CREATOR);
          }
          finally {
            _reply.recycle();
            _data.recycle();
          }
          return res;
        } catch (Throwable e) {
          throw sneakyThrow(e);
        }
      }
      @Override public ResultWrapper isCardExist(BooleanWrapper isExist)
      {
        try {
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          ResultWrapper res = null;
          try {
            _data.writeInterfaceToken(DESCRIPTOR);
            mRemote.transact(Stub.TRANSACTION_isCardExist, _data, _reply, 0);
            _reply.readException();
            res = _Parcel.readParcelable(_reply, ResultWrapper.CREATOR);
            // Same out-wrapper handling as getTokenId: the marker decides whether isExist is
            // filled.
            if (_reply.readInt() != 0) {
              isExist.readFromParcel(_reply);
            }
          }
          finally {
            _reply.recycle();
            _data.recycle();
          }
          return res;
        } catch (Throwable e) {
          throw sneakyThrow(e);
        }
      }
      @Override public ResultWrapper activate(int cardType, ActivateCardResult activateCard)
      {
        try {
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          ResultWrapper res = null;
          try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(cardType);
            mRemote.transact(Stub.TRANSACTION_activate, _data, _reply, 0);
            _reply.readException();
            res = _Parcel.readParcelable(_reply, ResultWrapper.CREATOR);
            // activateCard is filled from the reply only when the service sent a non-null object.
            if (_reply.readInt() != 0) {
              activateCard.readFromParcel(_reply);
            }
          }
          finally {
            _reply.recycle();
            _data.recycle();
          }
          return res;
        } catch (Throwable e) {
          throw sneakyThrow(e);
        }
      }
      @Override public ResultWrapper deactivate()
      {
        try {
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          ResultWrapper res = null;
          try {
            _data.writeInterfaceToken(DESCRIPTOR);
            mRemote.transact(Stub.TRANSACTION_deactivate, _data, _reply, 0);
            _reply.readException();
            res = _Parcel.readParcelable(_reply, ResultWrapper.CREATOR);
          }
          finally {
            _reply.recycle();
            _data.recycle();
          }
          return res;
        } catch (Throwable e) {
          throw sneakyThrow(e);
        }
      }
      @Override public ResultWrapper exchangeApdu(byte[] command, BytesWrapper response)
      {
        try {
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          ResultWrapper res = null;
          try {
            _data.writeInterfaceToken(DESCRIPTOR);
            // Written with its length first, and null is sent as a special length that the Stub
            // reads back as null.
            _data.writeByteArray(command);
            mRemote.transact(Stub.TRANSACTION_exchangeApdu, _data, _reply, 0);
            _reply.readException();
            res = _Parcel.readParcelable(_reply, ResultWrapper.CREATOR);
            if (_reply.readInt() != 0) {
              // The reply bytes land in the caller's response wrapper; with marker 0 it keeps its
              // old contents.
              response.readFromParcel(_reply);
            }
          }
          finally {
            _reply.recycle();
            _data.recycle();
          }
          return res;
        } catch (Throwable e) {
          throw sneakyThrow(e);
        }
      }
      @Override public ResultWrapper halt()
      {
        try {
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          ResultWrapper res = null;
          try {
            _data.writeInterfaceToken(DESCRIPTOR);
            mRemote.transact(Stub.TRANSACTION_halt, _data, _reply, 0);
            _reply.readException();
            res =_Parcel.readParcelable(_reply, ResultWrapper.CREATOR);
          }
          finally {
            _reply.recycle();
            _data.recycle();
          }
          return res;
        } catch (Throwable e) {
          throw sneakyThrow(e);
        }
      }
      @Override public IBinder getMifareCardReader(Bundle options)
      {
        try {
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          IBinder _result = null;
          try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _Parcel.writeParcelable(_data, options, 0);
            mRemote.transact(Stub.TRANSACTION_getMifareCardReader, _data, _reply, 0);
            _reply.readException();
            // The binder is returned untouched, and null when the service returned none.
            _result = _reply.readStrongBinder();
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
      @Override
      public ResultWrapper setParamConfig(int index, int param) {
        try {
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          com.synetec.omnidriver.aidl.type.ResultWrapper _result = null;
          try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(index);
            // The write order has to match the Stub, which reads index first and then param.
            _data.writeInt(param);
            mRemote.transact(Stub.TRANSACTION_setParamConfig, _data, _reply, 0);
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
        // Generic erasure lets the cast pass at compile time, so the original throwable is
        // rethrown unchanged; the declared RuntimeException return type lets callers write throw
        // sneakyThrow(e) so the compiler sees the path end.
        throw (T) thrown;
      }
    }
    /**
     * The codes are fixed offsets from FIRST_CALL_TRANSACTION and have to match on both sides;
     * renumbering or reordering them would send a call from an older client to the wrong method.
     */
    static final int TRANSACTION_openDevice = (IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_closeDevice = (IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_getTokenId = (IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_searchCard_option = (IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_searchCardAndActivate_option = (IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_stopSearch = (IBinder.FIRST_CALL_TRANSACTION + 5);
    static final int TRANSACTION_isCardExist = (IBinder.FIRST_CALL_TRANSACTION + 6);
    static final int TRANSACTION_activate = (IBinder.FIRST_CALL_TRANSACTION + 7);
    static final int TRANSACTION_deactivate = (IBinder.FIRST_CALL_TRANSACTION + 8);
    static final int TRANSACTION_exchangeApdu = (IBinder.FIRST_CALL_TRANSACTION + 9);
    static final int TRANSACTION_halt = (IBinder.FIRST_CALL_TRANSACTION + 10);
    static final int TRANSACTION_getMifareCardReader= (IBinder.FIRST_CALL_TRANSACTION + 11);
    static final int TRANSACTION_setParamConfig= (IBinder.FIRST_CALL_TRANSACTION + 12);

  }
  /**
   * Same string as the Stub's private token.
   */
  public static final String DESCRIPTOR = "com.synetec.omnidriver.aidl.rfcard.IRFCardReader";

  /**
   * 打开RF卡读卡器模块
   * @return 操作结果
   */
  public com.synetec.omnidriver.aidl.type.ResultWrapper openDevice(int device);
  public com.synetec.omnidriver.aidl.type.ResultWrapper closeDevice();
  /**
   * id_out is an out-parameter that the call fills in; whatever it held before the call is not
   * sent.
   */
  public ResultWrapper getTokenId(IntWrapper id_out);
  public ResultWrapper searchCard(Bundle options, OnSearchListener listener);
  public ResultWrapper searchCardAndActivate(Bundle options, OnActivateListener listener);
  public ResultWrapper stopSearch();
  public ResultWrapper isCardExist(BooleanWrapper isExist);
  /**
   * activateCard is filled on return; only cardType travels to the service.
   */
  public ResultWrapper activate(int cardType, ActivateCardResult activateCard);
  public ResultWrapper deactivate();
  /**
   * command goes to the service, and the card's reply comes back in response.
   */
  public ResultWrapper exchangeApdu(byte[] command, BytesWrapper response);
  public ResultWrapper halt();
  /**
   * Returns a raw binder and not a ResultWrapper, so any failure shows up only as a null binder or
   * as an exception.
   */
  public IBinder getMifareCardReader(Bundle options);
  public ResultWrapper setParamConfig(int index, int param);
}
