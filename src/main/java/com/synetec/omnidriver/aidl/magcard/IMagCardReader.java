/*
 * Declares a four-call binder interface, with searchCard taking a Bundle and an OnSearchListener,
 * along with the code that carries it between processes. Proxy writes the interface token and the
 * arguments, sends them under codes 1 to 4, and reads back a nullable ResultWrapper.
 * Stub.onTransact checks the token, rebuilds the arguments in the same order, calls the matching
 * abstract method and writes its result. The listener travels as a binder object and is wrapped
 * again on the receiving side. asInterface picks between the in-process object and a Proxy, and
 * Default returns null everywhere.
 */
package com.synetec.omnidriver.aidl.magcard;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.synetec.omnidriver.aidl.type.ResultWrapper;

public interface IMagCardReader extends IInterface {
  String DESCRIPTOR = "com.synetec.omnidriver.aidl.magcard.IMagCardReader";

  ResultWrapper openDevice(int values);

  ResultWrapper closeDevice();

  /**
   * Both Stub and Proxy order the arguments as a null-marked Bundle followed by the listener's
   * binder.
   */
  ResultWrapper searchCard(Bundle values, OnSearchListener listener);

  ResultWrapper stopSearch();

  /**
   * Uses the same null-marker framing as the result path, but here the caller picks the
   * writeToParcel flag, and any Parcelable can be framed, Bundle arguments as well as results.
   */
  class _Parcel {
    public static void writeParcelable(Parcel dest, Parcelable val, int flag) {
      writeTypedObject(dest, val, flag);
    }

    /**
     * The Creator is a raw type, so the result is an unchecked Object that callers cast to Bundle
     * or ResultWrapper.
     */
    public static Object readParcelable(Parcel src, Parcelable.Creator creator) {
      return readTypedObject(src, creator);
    }

    private static <T> T readTypedObject(Parcel src, Parcelable.Creator<T> creator) {
      int has = src.readInt();
      if(has != 0) {
         return creator.createFromParcel(src);
      }else {
         return null;
      }
    }

    private static <T extends Parcelable> void writeTypedObject(Parcel dest, T val,
        int flag) {
      if(val != null) {
         dest.writeInt(1);
         val.writeToParcel(dest, flag);
      }else {
         dest.writeInt(0);
      }

    }
  }

  abstract class Stub extends Binder implements IMagCardReader {
    public Stub() {
      this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Returns the local object when one is registered under DESCRIPTOR, wraps any other binder in
     * a Proxy, and returns null for null.
     */
    public static IMagCardReader asInterface(IBinder binder) {
      if(binder != null) {
         IInterface iface = binder.queryLocalInterface(DESCRIPTOR);
         if(iface != null && iface instanceof IMagCardReader) {
            return (IMagCardReader) iface;
          }else {
            return new Stub.Proxy(binder);
          }
      }else {
         return null;
      }
    }

    public IBinder asBinder() {
      return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flag) throws RemoteException {
      // Codes 1 to 16777215 must carry the matching token or enforceInterface rejects them. Code
      // 1598968902 skips the check and replies with the descriptor alone.
      if (code >= 1 && code <= 16777215) {
        data.enforceInterface(DESCRIPTOR);
      }
      switch(code) {
       case 1598968902:
          reply.writeString(DESCRIPTOR);
          return true;
       case 1:
          ResultWrapper openResult = this.openDevice(data.readInt());
          reply.writeNoException();
          // Every result is written with flag 1, whereas Proxy.searchCard writes its Bundle with
          // flag 0.
          IMagCardReader._Parcel.writeParcelable(reply, openResult, 1);
          return true;
       case 2:
          ResultWrapper closeResult = this.closeDevice();
          reply.writeNoException();
          IMagCardReader._Parcel.writeParcelable(reply, closeResult, 1);
          return true;
       case 3:
          // The Bundle marker and body are read before the binder, matching the write order in
          // Proxy.searchCard. A marker of 0 passes a null Bundle to searchCard.
          ResultWrapper searchResult = this.searchCard((Bundle) IMagCardReader._Parcel.readParcelable(data,
               Bundle.CREATOR), OnSearchListener.Stub.asInterface(data.readStrongBinder()));
          reply.writeNoException();
          IMagCardReader._Parcel.writeParcelable(reply, searchResult, 1);
          return true;
       case 4:
          ResultWrapper stopResult = this.stopSearch();
          reply.writeNoException();
          IMagCardReader._Parcel.writeParcelable(reply, stopResult, 1);
          return true;
       default:
          return super.onTransact(code, data, reply, flag);
      }
    }

    public static class Proxy implements IMagCardReader {
        /**
         * The remote binder that every call goes through, and what asBinder hands out.
         */
        private IBinder mRemote;

      public Proxy(IBinder remote) {
        this.mRemote = remote;
      }

      public IBinder asBinder() {
            return this.mRemote;
      }

      public String getInterfaceDescriptor() {
            return DESCRIPTOR;
      }

      @Override
      public ResultWrapper openDevice(int values)  {
          try {
              Parcel _data = Parcel.obtain();
              Parcel _reply = Parcel.obtain();
              // Because the result is read inside the try, finally recycles both parcels only
              // after the result has been read, and also when transact or readException throws.
              try {
                _data.writeInterfaceToken(DESCRIPTOR);
                _data.writeInt(values);
                this.mRemote.transact(1, _data, _reply, 0);
                // Consumes the header written by writeNoException, or rethrows the server's
                // exception, before the result marker is read.
                _reply.readException();
                return (ResultWrapper) (ResultWrapper) IMagCardReader._Parcel.readParcelable(_reply,
                   ResultWrapper.CREATOR);
              } finally {
                _reply.recycle();
                _data.recycle();
              }
          } catch (Throwable t) {
            throw sneakyThrow(t);
          }
      }

      @Override
      public ResultWrapper closeDevice()  {
          try {
              Parcel _data = Parcel.obtain();
              Parcel _reply = Parcel.obtain();

              try {
                _data.writeInterfaceToken(DESCRIPTOR);
                this.mRemote.transact(2, _data, _reply, 0);
                _reply.readException();
                return (ResultWrapper) (ResultWrapper) IMagCardReader._Parcel.readParcelable(_reply,
                  ResultWrapper.CREATOR);
                } finally {
                  _reply.recycle();
                  _data.recycle();
                 }
          } catch (Throwable t) {
           throw sneakyThrow(t);
         }
      }

      @Override
      public ResultWrapper searchCard(Bundle values, OnSearchListener listener) {
          try {
             Parcel _data = Parcel.obtain();
             Parcel _reply = Parcel.obtain();
             try {
                  _data.writeInterfaceToken(DESCRIPTOR);
                  IMagCardReader._Parcel.writeParcelable(_data, values, 0);
                  // Sends the listener's binder rather than its state. Stub.onTransact wraps that
                  // binder with OnSearchListener.Stub.asInterface.
                  _data.writeStrongInterface(listener);
                  this.mRemote.transact(3, _data, _reply, 0);
                  _reply.readException();
                  return (ResultWrapper) IMagCardReader._Parcel.readParcelable(_reply,
                           ResultWrapper.CREATOR);
                 } finally {
                    _reply.recycle();
                    _data.recycle();
                  }
          } catch(Throwable t) {
            // RemoteException and other checked throwables pass through unchanged, even though
            // none is declared.
            throw sneakyThrow(t);
          }
      }

      @Override
      public ResultWrapper stopSearch() {
          try {
              Parcel _data = Parcel.obtain();
              Parcel _reply = Parcel.obtain();
              try {
                _data.writeInterfaceToken(DESCRIPTOR);
                this.mRemote.transact(4, _data, _reply, 0);
                _reply.readException();
                return (ResultWrapper) IMagCardReader._Parcel.readParcelable(_reply,
                        ResultWrapper.CREATOR);
              } finally {
                 _reply.recycle();
                 _data.recycle();
               }
           } catch(Throwable t) {
          throw sneakyThrow(t);
        }
      }

      /**
       * The cast to the inferred unchecked type T throws t as it is. The RuntimeException return
       * type only lets callers write throw, and it is never produced.
       */
      private static <T extends Throwable>java.lang.RuntimeException sneakyThrow(java.lang.Throwable t) throws T {
        throw (T)t;
     }
  }
}

  /**
   * Has no binder and returns null from every call, so callers must treat null as a possible
   * result.
   */
  class Default implements IMagCardReader {
    @Override
    public ResultWrapper openDevice(int value) {
      return null;
    }

    @Override
    public ResultWrapper closeDevice() {
      return null;
    }

    @Override
    public ResultWrapper searchCard(Bundle values, OnSearchListener listener) {
      return null;
    }

    @Override
    public ResultWrapper stopSearch() {
      return null;
    }

    @Override
    public IBinder asBinder() {
      return null;
    }
  }
}
