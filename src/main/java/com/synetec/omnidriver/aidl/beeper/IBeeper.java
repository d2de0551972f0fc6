/*
 * Defines a Binder interface for a beeper device and both ends of its cross-process calls. Proxy
 * turns each method into a numbered transaction on a remote IBinder, and the abstract Stub decodes
 * that transaction, calls the service's own implementation and writes the answer back. Arguments
 * travel as ints, and each reply holds an exception header, then a presence-marked ResultWrapper,
 * then, for the two getters, a second presence-marked IntWrapper. Transaction codes 1 to 8 follow
 * the order of the methods below and must match on both sides, and Default returns null from every
 * method.
 */
package com.synetec.omnidriver.aidl.beeper;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.synetec.omnidriver.aidl.type.IntWrapper;
import com.synetec.omnidriver.aidl.type.ResultWrapper;

public interface IBeeper extends IInterface {
   /**
    * Interface token that every Proxy call writes and Stub checks; the same string is repeated
    * literally throughout this file, so all copies must change together or calls will be rejected.
    */
   static final String DESCRIPTOR = "com.synetec.omnidriver.aidl.beeper.IBeeper";

   ResultWrapper openDevice(int mode);

   ResultWrapper closeDevice();

   ResultWrapper setBeepVolume(int volume);

   /**
    * Out parameter: Proxy sends nothing for it, and the caller's object is filled from the reply
    * instead.
    */
   ResultWrapper getBeepVolume(IntWrapper volume);

   ResultWrapper setBeepFrequency(int frequency);

   ResultWrapper getBeepFrequency(IntWrapper frequency);

   ResultWrapper startBeep(int duration);

   ResultWrapper stopBeep();

   /**
    * Shared encoding for nullable parcelables: an int marker of 1 followed by the object's fields,
    * or a lone 0 for null, so the reading side must take the marker first.
    */
   public static class _Parcel {
      private static <T extends Parcelable> void writeTypedObject(Parcel parcel, T parcelable, int flags) {
         if (parcelable != null) {
            parcel.writeInt(1);
            parcelable.writeToParcel(parcel, flags);
         } else {
            parcel.writeInt(0);
         }

      }

      public static void writeTypedParcelable(Parcel parcel, Parcelable parcelable) {
         writeTypedObject(parcel, parcelable, 1);
      }

      /**
       * For example, a reply written from a null result holds just 0 at this point, so this
       * returns null without calling the creator.
       */
      private static <T> T readTypedObject(Parcel parcel, Parcelable.Creator<T> creator) {
         return parcel.readInt() != 0 ? creator.createFromParcel(parcel) : null;
      }

      public static Object readTypedResult(Parcel parcel, ResultWrapper.CREATOR creator) {
         return readTypedObject(parcel, creator);
      }
   }

   /**
    * Every call returns null, and asBinder returns null too, so it is not backed by any Binder
    * object.
    */
   public static class Default implements IBeeper {
      public ResultWrapper openDevice(int mode) {
         return null;
      }

      public ResultWrapper closeDevice() {
         return null;
      }

      public ResultWrapper setBeepVolume(int volume) {
         return null;
      }

      public ResultWrapper getBeepVolume(IntWrapper volume) {
         return null;
      }

      public ResultWrapper setBeepFrequency(int frequency) {
         return null;
      }

      public ResultWrapper getBeepFrequency(IntWrapper frequency) {
         return null;
      }

      public ResultWrapper startBeep(int duration) {
         return null;
      }

      public ResultWrapper stopBeep() {
         return null;
      }

      public IBinder asBinder() {
         return null;
      }
   }

   public abstract static class Stub extends Binder implements IBeeper {
      /**
       * Registering under the descriptor makes queryLocalInterface on this object return itself,
       * which lets asInterface skip the Proxy within the same process.
       */
      public Stub() {
         this.attachInterface(this, "com.synetec.omnidriver.aidl.beeper.IBeeper");
      }

      /**
       * Gives null for a null binder, the local implementation when the binder lives in this
       * process, and otherwise a new Proxy that marshals every call.
       */
      public static IBeeper asInterface(IBinder binder) {
         if (binder == null) {
            return null;
         } else {
            IInterface localInterface = binder.queryLocalInterface("com.synetec.omnidriver.aidl.beeper.IBeeper");
            return (IBeeper)(localInterface != null && localInterface instanceof IBeeper ? (IBeeper)localInterface : new IBeeper.Stub.Proxy(binder));
         }
      }

      public IBinder asBinder() {
         return this;
      }

      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         // Codes 1 through 16777215 must start with the matching interface token; enforceInterface
         // rejects the call if the caller wrote a different one.
         if (code >= 1 && code <= 16777215) {
            data.enforceInterface("com.synetec.omnidriver.aidl.beeper.IBeeper");
         }

         // The one code tested here is answered with only the descriptor string, and no method is
         // called.
         if (code != 1598968902) {
            switch(code) {
            case 1:
               // Arguments are read in the same order Proxy wrote them after the token.
               ResultWrapper openResult = this.openDevice(data.readInt());
               // The exception header must come before the result, because Proxy calls
               // readException before it reads anything else.
               reply.writeNoException();
               _Parcel.writeTypedParcelable(reply, openResult);
               return true;
            case 2:
               ResultWrapper closeResult = this.closeDevice();
               reply.writeNoException();
               _Parcel.writeTypedParcelable(reply, closeResult);
               return true;
            case 3:
               ResultWrapper setVolumeResult = this.setBeepVolume(data.readInt());
               reply.writeNoException();
               _Parcel.writeTypedParcelable(reply, setVolumeResult);
               return true;
            case 4:
               // A fresh holder goes to the implementation to fill; nothing is read from data for
               // it, and its state after the call is written after the result.
               IntWrapper volume = new IntWrapper();
               ResultWrapper getVolumeResult = this.getBeepVolume(volume);
               reply.writeNoException();
               _Parcel.writeTypedParcelable(reply, getVolumeResult);
               _Parcel.writeTypedParcelable(reply, volume);
               return true;
            case 5:
               ResultWrapper setFrequencyResult = this.setBeepFrequency(data.readInt());
               reply.writeNoException();
               _Parcel.writeTypedParcelable(reply, setFrequencyResult);
               return true;
            case 6:
               IntWrapper frequency = new IntWrapper();
               ResultWrapper getFrequencyResult = this.getBeepFrequency(frequency);
               reply.writeNoException();
               _Parcel.writeTypedParcelable(reply, getFrequencyResult);
               _Parcel.writeTypedParcelable(reply, frequency);
               return true;
            case 7:
               ResultWrapper startResult = this.startBeep(data.readInt());
               reply.writeNoException();
               _Parcel.writeTypedParcelable(reply, startResult);
               return true;
            case 8:
               ResultWrapper stopResult = this.stopBeep();
               reply.writeNoException();
               _Parcel.writeTypedParcelable(reply, stopResult);
               return true;
            default:
               // Unknown codes fall through to Binder's default handling.
               return super.onTransact(code, data, reply, flags);
            }
         } else {
            reply.writeString("com.synetec.omnidriver.aidl.beeper.IBeeper");
            return true;
         }
      }

      /**
       * Client side for a binder in another process; it holds only the remote binder, so every
       * call is a full round trip.
       */
      public static class Proxy implements IBeeper {
         private IBinder mRemote;

         public Proxy(IBinder remote) {
            this.mRemote = remote;
         }

         public IBinder asBinder() {
            return this.mRemote;
         }

         public String getInterfaceDescriptor() {
            return "com.synetec.omnidriver.aidl.beeper.IBeeper";
         }

         /**
          * Pattern shared by every Proxy method: token, arguments, transact with the method's
          * code, readException to surface a service-side exception, then the result; the finally
          * block recycles both parcels even when transact or reading throws, and any throwable,
          * including RemoteException, is rethrown unchanged although no method declares it.
          */
         public ResultWrapper openDevice(int mode) {
            try {
               Parcel data = Parcel.obtain();
               Parcel reply = Parcel.obtain();

               Object result;
               try {
                  data.writeInterfaceToken("com.synetec.omnidriver.aidl.beeper.IBeeper");
                  data.writeInt(mode);
                  // Code 1 must match case 1 in Stub.onTransact; each method has its own code from
                  // 1 to 8.
                  this.mRemote.transact(1, data, reply, 0);
                  reply.readException();
                  result = (ResultWrapper)_Parcel.readTypedResult(reply, ResultWrapper.CREATOR);
               } finally {
                  reply.recycle();
                  data.recycle();
               }

               return (ResultWrapper)result;
            } catch (Throwable thrown) {
               throw rethrowUnchecked(thrown);
            }
         }

         public ResultWrapper closeDevice() {
            try {
               Parcel data = Parcel.obtain();
               Parcel reply = Parcel.obtain();

               Object result;
               try {
                  data.writeInterfaceToken("com.synetec.omnidriver.aidl.beeper.IBeeper");
                  this.mRemote.transact(2, data, reply, 0);
                  reply.readException();
                  result = (ResultWrapper)_Parcel.readTypedResult(reply, ResultWrapper.CREATOR);
               } finally {
                  reply.recycle();
                  data.recycle();
               }

               return (ResultWrapper)result;
            } catch (Throwable thrown) {
               throw rethrowUnchecked(thrown);
            }
         }

         public ResultWrapper setBeepVolume(int volume) {
            try {
               Parcel data = Parcel.obtain();
               Parcel reply = Parcel.obtain();

               Object result;
               try {
                  data.writeInterfaceToken("com.synetec.omnidriver.aidl.beeper.IBeeper");
                  data.writeInt(volume);
                  this.mRemote.transact(3, data, reply, 0);
                  reply.readException();
                  result = (ResultWrapper)_Parcel.readTypedResult(reply, ResultWrapper.CREATOR);
               } finally {
                  reply.recycle();
                  data.recycle();
               }

               return (ResultWrapper)result;
            } catch (Throwable thrown) {
               throw rethrowUnchecked(thrown);
            }
         }

         public ResultWrapper getBeepVolume(IntWrapper volume) {
            try {
               Parcel data = Parcel.obtain();
               Parcel reply = Parcel.obtain();

               Object result;
               try {
                  data.writeInterfaceToken("com.synetec.omnidriver.aidl.beeper.IBeeper");
                  this.mRemote.transact(4, data, reply, 0);
                  reply.readException();
                  result = (ResultWrapper)_Parcel.readTypedResult(reply, ResultWrapper.CREATOR);
                  // A second marker says whether the service wrote the holder; if it did, its
                  // fields are copied into the caller's object, otherwise that object keeps its
                  // prior values.
                  if (reply.readInt() != 0) {
                     volume.readFromParcel(reply);
                  }
               } finally {
                  reply.recycle();
                  data.recycle();
               }

               return (ResultWrapper)result;
            } catch (Throwable thrown) {
               throw rethrowUnchecked(thrown);
            }
         }

         public ResultWrapper setBeepFrequency(int frequency) {
            try {
               Parcel data = Parcel.obtain();
               Parcel reply = Parcel.obtain();

               Object result;
               try {
                  data.writeInterfaceToken("com.synetec.omnidriver.aidl.beeper.IBeeper");
                  data.writeInt(frequency);
                  this.mRemote.transact(5, data, reply, 0);
                  reply.readException();
                  result = (ResultWrapper)_Parcel.readTypedResult(reply, ResultWrapper.CREATOR);
               } finally {
                  reply.recycle();
                  data.recycle();
               }

               return (ResultWrapper)result;
            } catch (Throwable thrown) {
               throw rethrowUnchecked(thrown);
            }
         }

         public ResultWrapper getBeepFrequency(IntWrapper frequency) {
            try {
               Parcel data = Parcel.obtain();
               Parcel reply = Parcel.obtain();

               Object result;
               try {
                  data.writeInterfaceToken("com.synetec.omnidriver.aidl.beeper.IBeeper");
                  this.mRemote.transact(6, data, reply, 0);
                  reply.readException();
                  result = (ResultWrapper)_Parcel.readTypedResult(reply, ResultWrapper.CREATOR);
                  // Same out-parameter handling as getBeepVolume, but under code 6.
                  if (reply.readInt() != 0) {
                     frequency.readFromParcel(reply);
                  }
               } finally {
                  reply.recycle();
                  data.recycle();
               }

               return (ResultWrapper)result;
            } catch (Throwable thrown) {
               throw rethrowUnchecked(thrown);
            }
         }

         public ResultWrapper startBeep(int duration) {
            try {
               Parcel data = Parcel.obtain();
               Parcel reply = Parcel.obtain();

               Object result;
               try {
                  data.writeInterfaceToken("com.synetec.omnidriver.aidl.beeper.IBeeper");
                  data.writeInt(duration);
                  this.mRemote.transact(7, data, reply, 0);
                  reply.readException();
                  result = (ResultWrapper)_Parcel.readTypedResult(reply, ResultWrapper.CREATOR);
               } finally {
                  reply.recycle();
                  data.recycle();
               }

               return (ResultWrapper)result;
            } catch (Throwable thrown) {
               throw rethrowUnchecked(thrown);
            }
         }

         public ResultWrapper stopBeep() {
            try {
               Parcel data = Parcel.obtain();
               Parcel reply = Parcel.obtain();

               Object result;
               try {
                  data.writeInterfaceToken("com.synetec.omnidriver.aidl.beeper.IBeeper");
                  // Code 8 is the highest in use; a new method needs a new code handled
                  // identically on both sides.
                  this.mRemote.transact(8, data, reply, 0);
                  reply.readException();
                  result = (ResultWrapper)_Parcel.readTypedResult(reply, ResultWrapper.CREATOR);
               } finally {
                  reply.recycle();
                  data.recycle();
               }

               return (ResultWrapper)result;
            } catch (Throwable thrown) {
               throw rethrowUnchecked(thrown);
            }
         }

         // Rethrows any throwable, including checked ones, without declaring it.
         private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
            throw (T) thrown;
         }
      }
   }
}
