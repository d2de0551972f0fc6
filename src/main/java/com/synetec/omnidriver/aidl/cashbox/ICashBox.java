/*
 * Defines a Binder interface with two cash box operations and both ends of its cross-process
 * calls. Proxy writes the interface token and any argument, transacts with code 1 or 2, and reads
 * back an exception header followed by a presence-marked ResultWrapper. Stub checks the token,
 * calls the implementation and writes the reply in that same order, and Default returns null from
 * every method.
 */
package com.synetec.omnidriver.aidl.cashbox;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.synetec.omnidriver.aidl.type.ResultWrapper;

public interface ICashBox extends IInterface {
   /**
    * Interface token that Proxy writes and Stub checks; the string is also repeated literally
    * throughout this file, so every copy must change with it.
    */
   static final String DESCRIPTOR = "com.synetec.omnidriver.aidl.cashbox.ICashBox";

   ResultWrapper openBox();

   ResultWrapper setCtrlKeyEnabled(boolean enabled);

   /**
    * Nullable parcelables are encoded as an int marker of 1 plus the object's fields, or a lone 0
    * for null.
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

      public static void writeTypedResult(Parcel parcel, ResultWrapper wrapper) {
         writeTypedObject(parcel, wrapper, 1);
      }

      /**
       * For example, a reply written from a null result holds only 0 here, so this returns null
       * without calling the creator.
       */
      private static <T> T readTypedObject(Parcel parcel, Parcelable.Creator<T> creator) {
         return parcel.readInt() != 0 ? creator.createFromParcel(parcel) : null;
      }

      public static Object readTypedResult(Parcel parcel, ResultWrapper.CREATOR creator) {
         return readTypedObject(parcel, creator);
      }
   }

   /**
    * Both operations and asBinder return null, so this is not backed by a Binder object.
    */
   public static class Default implements ICashBox {
      public ResultWrapper openBox() {
         return null;
      }

      public ResultWrapper setCtrlKeyEnabled(boolean enabled) {
         return null;
      }

      public IBinder asBinder() {
         return null;
      }
   }

   public abstract static class Stub extends Binder implements ICashBox {
      public Stub() {
         this.attachInterface(this, "com.synetec.omnidriver.aidl.cashbox.ICashBox");
      }

      /**
       * Gives null for a null binder, the local object when it lives in this process, and
       * otherwise a Proxy.
       */
      public static ICashBox asInterface(IBinder binder) {
         if (binder == null) {
            return null;
         } else {
            IInterface localInterface = binder.queryLocalInterface("com.synetec.omnidriver.aidl.cashbox.ICashBox");
            return (ICashBox)(localInterface != null && localInterface instanceof ICashBox ? (ICashBox)localInterface : new Proxy(binder));
         }
      }

      public IBinder asBinder() {
         return this;
      }

      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         // Calls in this code range must start with the matching token or enforceInterface rejects
         // them.
         if (code >= 1 && code <= 16777215) {
            data.enforceInterface("com.synetec.omnidriver.aidl.cashbox.ICashBox");
         }

         // The one code tested here gets just the descriptor string, with no method called.
         if (code != 1598968902) {
            switch(code) {
            case 1:
               ResultWrapper openResult = this.openBox();
               reply.writeNoException();
               _Parcel.writeTypedResult(reply, openResult);
               return true;
            case 2:
               // The boolean travels as an int, and any nonzero value means true, which covers
               // Proxy's 1 or 0 encoding.
               ResultWrapper enableResult = this.setCtrlKeyEnabled(data.readInt() != 0);
               reply.writeNoException();
               _Parcel.writeTypedResult(reply, enableResult);
               return true;
            default:
               // Unknown codes go to Binder's default handling.
               return super.onTransact(code, data, reply, flags);
            }
         } else {
            reply.writeString("com.synetec.omnidriver.aidl.cashbox.ICashBox");
            return true;
         }
      }

      public static class Proxy implements ICashBox {
         private IBinder mRemote;

         public Proxy(IBinder remote) {
            this.mRemote = remote;
         }

         public IBinder asBinder() {
            return this.mRemote;
         }

         public String getInterfaceDescriptor() {
            return "com.synetec.omnidriver.aidl.cashbox.ICashBox";
         }

         /**
          * Writes the token, transacts, surfaces any service-side exception through readException,
          * then reads the result; both parcels are recycled in finally, and every throwable is
          * rethrown unchanged.
          */
         public ResultWrapper openBox() {
            try {
               Parcel data = Parcel.obtain();
               Parcel reply = Parcel.obtain();

               Object result;
               try {
                  data.writeInterfaceToken("com.synetec.omnidriver.aidl.cashbox.ICashBox");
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

         public ResultWrapper setCtrlKeyEnabled(boolean enabled) {
            try {
               Parcel data = Parcel.obtain();
               Parcel reply = Parcel.obtain();

               Object result;
               try {
                  data.writeInterfaceToken("com.synetec.omnidriver.aidl.cashbox.ICashBox");
                  // True is sent as 1 and false as 0.
                  data.writeInt(enabled ? 1 : 0);
                  // Code 2 must match case 2 in Stub.onTransact.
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

         // Rethrows any throwable, including checked ones, without declaring it.
         private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
            throw (T) thrown;
         }
      }
   }
}
