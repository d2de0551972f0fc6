/*
 * Declares a four-call LED binder interface and the code that carries it between processes. On the
 * client side, a Proxy writes the interface token and any int argument, sends them under codes 1
 * to 4, and reads back a nullable ResultWrapper. On the server side, Stub.onTransact checks the
 * token, maps the code back to the matching abstract method and writes that method's result. Both
 * directions use the same null-marker framing from _Parcel. asInterface picks between the
 * in-process object and a Proxy, and Default returns null for every call.
 */
package com.synetec.omnidriver.aidl.led;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.synetec.omnidriver.aidl.type.ResultWrapper;

public interface ILed extends IInterface {
  String DESCRIPTOR = "com.synetec.omnidriver.aidl.led.ILed";

  /**
   * Codes 1 to 4 follow the order openDevice, closeDevice, turnOn, turnOff in both Stub and Proxy,
   * so renumbering only one side sends calls to the wrong method.
   */
  ResultWrapper openDevice(int values) ;

  ResultWrapper closeDevice() ;

  ResultWrapper turnOn(int values) ;

  ResultWrapper turnOff(int values) ;

  /**
   * Frames a Parcelable that may be null: an int 1 followed by the object's fields, or an int 0
   * alone when the object is null.
   */
  class _Parcel {
    public static void writeResult(Parcel dest, ResultWrapper val) {
      writeTypedObject(dest, val, 1);
    }

    public static Object readResult(Parcel src, Parcelable.Creator<ResultWrapper> creator) {
      return readTypedObject(src, creator);
    }

    private static <T> T readTypedObject(Parcel src, Parcelable.Creator<T> creator) {
      // Any nonzero marker counts as present. A 0 returns null without reading anything more.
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

  abstract class Stub extends Binder implements ILed {
    public Stub() {
      // Registering under DESCRIPTOR is what lets queryLocalInterface in asInterface hand this
      // same object back to callers in the same process.
      this.attachInterface(this, DESCRIPTOR);
    }

    public static ILed asInterface(IBinder binder) {
      if(binder != null) {
         // A local match means calls skip parceling entirely. A null binder gives null, and any
         // other binder is wrapped in a Proxy.
         IInterface iface = binder.queryLocalInterface(DESCRIPTOR);

         if (iface != null && iface instanceof ILed) {
            return (ILed) iface;
         }else {
            return new Stub.Proxy(binder);
            }
      }

      return null;
    }

    @Override
    public IBinder asBinder() {
      return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flag) throws RemoteException {
      // Only codes from 1 to 16777215 must carry the token, and enforceInterface rejects those
      // calls before any method runs. Code 1598968902 falls outside this range and skips the
      // check.
      if (code >= 1 && code <= 16777215) {
         data.enforceInterface(DESCRIPTOR);
      }

      switch(code) {
         case 1598968902:
            reply.writeString(DESCRIPTOR);
            return true;
         case 1:
            ResultWrapper _resp = this.openDevice(data.readInt());
            // The no-exception header has to come before the result because Proxy calls
            // readException before it reads the marker.
            reply.writeNoException();
            ILed._Parcel.writeResult(reply, _resp);
            return true;
         case 2:
            ResultWrapper _res2 = this.closeDevice();
            reply.writeNoException();
            ILed._Parcel.writeResult(reply, _res2);
            return true;
         case 3:
            ResultWrapper _res3 = this.turnOn(data.readInt());
            reply.writeNoException();
            ILed._Parcel.writeResult(reply, _res3);
            return true;
         case 4:
            ResultWrapper _res4 = this.turnOff(data.readInt());
            reply.writeNoException();
            ILed._Parcel.writeResult(reply, _res4);
            return true;
         default:
            return super.onTransact(code, data, reply, flag);
       }
    }

    public static class Proxy implements ILed {
      private IBinder mRemote;

      public Proxy(IBinder remote) {
         this.mRemote = remote;
      }

      public IBinder asBinder() {
         return mRemote;
      }

      public String getInterfaceDescriptor() {
         return DESCRIPTOR;
      }

      @Override
      public ResultWrapper openDevice(int values) {
         try {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            ResultWrapper _result;
            try {
               _data.writeInterfaceToken(DESCRIPTOR);
               _data.writeInt(values);
               this.mRemote.transact(1, _data, _reply, 0);
               // Throws any exception the server wrote in place of the header, before the result
               // is read.
               _reply.readException();
               _result = (ResultWrapper) _Parcel.readResult(_reply, ResultWrapper.CREATOR);
            } finally {
               _reply.recycle();
               _data.recycle();
            }

            return _result;
         } catch (Throwable t) {
            // RemoteException and any other Throwable leave the method unchanged, even though ILed
            // declares no checked exceptions.
            throw sneakyThrow(t);
         }
      }

      @Override
      public ResultWrapper closeDevice() {
         try {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            ResultWrapper _result;
            try {
               _data.writeInterfaceToken(DESCRIPTOR);
               this.mRemote.transact(2, _data, _reply, 0);
               _reply.readException();
               _result = (ResultWrapper) _Parcel.readResult(_reply, ResultWrapper.CREATOR);
            } finally {
               _reply.recycle();
               _data.recycle();
            }

            return _result;
         } catch (Throwable t) {
            throw sneakyThrow(t);
         }
      }

      @Override
      public ResultWrapper turnOn(int values) {
         try {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            ResultWrapper _result;
            try {
               _data.writeInterfaceToken(DESCRIPTOR);
               _data.writeInt(values);
               this.mRemote.transact(3, _data, _reply, 0);
               _reply.readException();
               _result = (ResultWrapper) _Parcel.readResult(_reply, ResultWrapper.CREATOR);
            } finally {
               _reply.recycle();
               _data.recycle();
            }

            return _result;
         } catch (Throwable t) {
            throw sneakyThrow(t);
         }
      }

      @Override
      public ResultWrapper turnOff(int values) {
         try {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            ResultWrapper _result;
            try {
               _data.writeInterfaceToken(DESCRIPTOR);
               _data.writeInt(values);
               this.mRemote.transact(4, _data, _reply, 0);
               _reply.readException();
               _result = (ResultWrapper) _Parcel.readResult(_reply, ResultWrapper.CREATOR);
            } finally {
               _reply.recycle();
               _data.recycle();
            }

            return _result;
         } catch (Throwable t) {
            throw sneakyThrow(t);
         }
      }

      /**
       * Casting to the inferred type T lets a checked Throwable escape without a throws clause.
       * The RuntimeException return type exists only so callers can write throw sneakyThrow(t);
       * nothing is ever returned.
       */
      private static <T extends Throwable>java.lang.RuntimeException sneakyThrow(java.lang.Throwable t) throws T {
         throw (T) t;
         }
       }
     }

  /**
   * Has no binder and returns null from every method, so callers must handle null results.
   */
  class Default implements ILed {
    @Override
    public ResultWrapper openDevice(int values) {
      return null;
    }

    @Override
    public ResultWrapper closeDevice() {
      return null;
    }

    @Override
    public ResultWrapper turnOn(int values) {
      return null;
    }

    @Override
    public ResultWrapper turnOff(int values) {
      return null;
    }

    @Override
    public IBinder asBinder() {
      return null;
    }
  }
}
