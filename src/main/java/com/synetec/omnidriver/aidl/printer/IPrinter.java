/*
 * Defines a Binder IPC contract through which a client drives a printer service: it opens and
 * closes a device, queries width and status, sets styling, adds text, images, barcodes and QR
 * codes, feeds or cuts paper, and starts a print with a callback listener. A client obtains an
 * IPrinter through Stub.asInterface. In the service's own process that call returns the service
 * object itself; in any other process it returns a Proxy. Proxy writes an interface token and the
 * arguments into a Parcel and sends them under a numbered transaction code. Stub.onTransact reads
 * them back in the same order, calls the service's implementation, and writes a status, the
 * ResultWrapper and, for the two query calls, a filled IntWrapper. Nullable parcelables travel
 * with an int presence flag through _Parcel, and Default is a do-nothing implementation.
 */
package com.synetec.omnidriver.aidl.printer;

/**
 * The in-process service (through Stub) and the cross-process Proxy both implement this type, so
 * callers make the same calls either way. asBinder, inherited from IInterface, yields the Binder
 * that carries those calls.
 */
public interface IPrinter extends android.os.IInterface
{
  /** Default implementation for IPrinter. */
  public static class Default implements com.synetec.omnidriver.aidl.printer.IPrinter
  {
    /**
     * In Default, each method returns null and does nothing else, and asBinder below also returns
     * null, so a Default has no Binder behind it. Code that may hold a Default must accept a null
     * ResultWrapper from any call.
     */
    @Override public com.synetec.omnidriver.aidl.type.ResultWrapper openDevice(int deviceId) {
      return null;
    }
    @Override public com.synetec.omnidriver.aidl.type.ResultWrapper closeDevice() {
      return null;
    }
    @Override public com.synetec.omnidriver.aidl.type.ResultWrapper getValidWidth(com.synetec.omnidriver.aidl.type.IntWrapper width) {
      return null;
    }
    @Override public com.synetec.omnidriver.aidl.type.ResultWrapper getStatus(com.synetec.omnidriver.aidl.type.IntWrapper status) {
      return null;
    }
    @Override public com.synetec.omnidriver.aidl.type.ResultWrapper setStyle(android.os.Bundle style) {
      return null;
    }
    @Override public com.synetec.omnidriver.aidl.type.ResultWrapper setGray(int grey) {
      return null;
    }
    @Override public com.synetec.omnidriver.aidl.type.ResultWrapper setFormat(int textSize, int align) {
      return null;
    }
    @Override public com.synetec.omnidriver.aidl.type.ResultWrapper addText(int x, int y, java.lang.String text) {
      return null;
    }
    @Override public com.synetec.omnidriver.aidl.type.ResultWrapper addMixText(int x, int y, java.util.List<android.os.Bundle> fmtTexts) {
      return null;
    }
    @Override public com.synetec.omnidriver.aidl.type.ResultWrapper addImage(int x, int y, byte[] imageData) {
      return null;
    }
    @Override public com.synetec.omnidriver.aidl.type.ResultWrapper addImagePath(int x, int y, java.lang.String imagePath) {
      return null;
    }
    @Override public com.synetec.omnidriver.aidl.type.ResultWrapper addBarCode(int x, int y, int width, int height, java.lang.String code) {
      return null;
    }
    @Override public com.synetec.omnidriver.aidl.type.ResultWrapper addQrCode(int x, int y, int width, int height, java.lang.String code) {
      return null;
    }
    @Override public com.synetec.omnidriver.aidl.type.ResultWrapper cutPaper() {
      return null;
    }
    @Override public com.synetec.omnidriver.aidl.type.ResultWrapper feedLine(int lines) {
      return null;
    }
    @Override public com.synetec.omnidriver.aidl.type.ResultWrapper feedPixel(int distance) {
      return null;
    }
    @Override public com.synetec.omnidriver.aidl.type.ResultWrapper startPrint(com.synetec.omnidriver.aidl.printer.OnPrintListener listener) {
      return null;
    }
    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.synetec.omnidriver.aidl.printer.IPrinter
  {
    /** Construct the stub and attach it to the interface. */
    @SuppressWarnings("this-escape")
    public Stub()
    {
      // Registering this object under DESCRIPTOR is what lets queryLocalInterface in asInterface
      // return it within the same process. Without this step, even a local service would be
      // wrapped in a Proxy and every call would be parcelled.
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.synetec.omnidriver.aidl.printer.IPrinter interface,
     * generating a proxy if needed.
     */
    public static com.synetec.omnidriver.aidl.printer.IPrinter asInterface(android.os.IBinder obj)
    {
      // A null binder yields null rather than a Proxy wrapped around nothing.
      if ((obj==null)) {
        return null;
      }
      // This returns non-null only when the binder is a local Stub attached under DESCRIPTOR. In
      // that case calls go straight to the implementation with no parcelling, so arguments such as
      // an IntWrapper or a listener are the caller's own objects, not copies.
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.synetec.omnidriver.aidl.printer.IPrinter))) {
        return ((com.synetec.omnidriver.aidl.printer.IPrinter)iin);
      }
      // Any other binder is treated as remote, and each call to asInterface builds a new Proxy;
      // nothing here caches it.
      return new com.synetec.omnidriver.aidl.printer.IPrinter.Stub.Proxy(obj);
    }
    @Override public android.os.IBinder asBinder()
    {
      // The Stub itself is the Binder, so it can be handed to clients directly, for example from a
      // service's bind callback.
      return this;
    }
    /**
     * The service process runs this on one of its Binder threads, so implementations can be
     * entered concurrently by several clients. Each case reads the arguments in exactly the order
     * the matching Proxy method wrote them, calls the abstract method on this, then writes the
     * reply in the order the Proxy reads it back.
     */
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      java.lang.String descriptor = DESCRIPTOR;
      // Only codes in the user call range carry the token written by the Proxy's
      // writeInterfaceToken. enforceInterface throws a SecurityException if that token is not
      // DESCRIPTOR. System codes such as INTERFACE_TRANSACTION carry no token, so checking them
      // too would reject valid requests.
      if (code >= android.os.IBinder.FIRST_CALL_TRANSACTION && code <= android.os.IBinder.LAST_CALL_TRANSACTION) {
        data.enforceInterface(descriptor);
      }
      switch (code)
      {
        // A peer can ask which interface this binder implements; the reply is just the descriptor
        // string.
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(descriptor);
          return true;
        }
      }
      switch (code)
      {
        case TRANSACTION_openDevice:
        {
          int _arg0;
          _arg0 = data.readInt();
          com.synetec.omnidriver.aidl.type.ResultWrapper _result = this.openDevice(_arg0);
          // The status header has to come first, because every Proxy method calls readException
          // before it reads anything else from the reply.
          reply.writeNoException();
          // A null result is written as a lone 0, which the Proxy's readTyped turns back into
          // null. A non-null result is written as 1 followed by the ResultWrapper's own fields.
          _Parcel.writeTyped(reply, _result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          break;
        }
        case TRANSACTION_closeDevice:
        {
          com.synetec.omnidriver.aidl.type.ResultWrapper _result = this.closeDevice();
          reply.writeNoException();
          _Parcel.writeTyped(reply, _result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          break;
        }
        case TRANSACTION_getValidWidth:
        {
          com.synetec.omnidriver.aidl.type.IntWrapper _arg0;
          // The width is an output-only parameter: the Proxy sends no bytes for it, so a fresh
          // IntWrapper is made here for the implementation to fill, whatever value the caller's
          // object held.
          _arg0 = new com.synetec.omnidriver.aidl.type.IntWrapper();
          com.synetec.omnidriver.aidl.type.ResultWrapper _result = this.getValidWidth(_arg0);
          reply.writeNoException();
          _Parcel.writeTyped(reply, _result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          // The wrapper is written after the result. Example reply layout: status header, 1,
          // result fields, 1, IntWrapper fields; with a null result it is status header, 0, 1,
          // IntWrapper fields. This wrapper is never null here, so its flag is always 1.
          _Parcel.writeTyped(reply, _arg0, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          break;
        }
        case TRANSACTION_getStatus:
        {
          com.synetec.omnidriver.aidl.type.IntWrapper _arg0;
          // The status wrapper follows the same output-only pattern as getValidWidth: it starts
          // empty here and is sent back after the result.
          _arg0 = new com.synetec.omnidriver.aidl.type.IntWrapper();
          com.synetec.omnidriver.aidl.type.ResultWrapper _result = this.getStatus(_arg0);
          reply.writeNoException();
          _Parcel.writeTyped(reply, _result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          _Parcel.writeTyped(reply, _arg0, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          break;
        }
        case TRANSACTION_setStyle:
        {
          android.os.Bundle _arg0;
          // A 0 flag from the Proxy gives a null Bundle, so setStyle implementations must accept
          // null.
          _arg0 = _Parcel.readTyped(data, android.os.Bundle.CREATOR);
          com.synetec.omnidriver.aidl.type.ResultWrapper _result = this.setStyle(_arg0);
          reply.writeNoException();
          _Parcel.writeTyped(reply, _result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          break;
        }
        case TRANSACTION_setGray:
        {
          int _arg0;
          _arg0 = data.readInt();
          com.synetec.omnidriver.aidl.type.ResultWrapper _result = this.setGray(_arg0);
          reply.writeNoException();
          _Parcel.writeTyped(reply, _result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          break;
        }
        case TRANSACTION_setFormat:
        {
          int _arg0;
          _arg0 = data.readInt();
          int _arg1;
          _arg1 = data.readInt();
          com.synetec.omnidriver.aidl.type.ResultWrapper _result = this.setFormat(_arg0, _arg1);
          reply.writeNoException();
          _Parcel.writeTyped(reply, _result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          break;
        }
        case TRANSACTION_addText:
        {
          int _arg0;
          _arg0 = data.readInt();
          int _arg1;
          _arg1 = data.readInt();
          java.lang.String _arg2;
          // readString restores null if the caller passed null text, so addText implementations
          // see a null string rather than an empty one.
          _arg2 = data.readString();
          com.synetec.omnidriver.aidl.type.ResultWrapper _result = this.addText(_arg0, _arg1, _arg2);
          reply.writeNoException();
          _Parcel.writeTyped(reply, _result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          break;
        }
        case TRANSACTION_addMixText:
        {
          int _arg0;
          _arg0 = data.readInt();
          int _arg1;
          _arg1 = data.readInt();
          java.util.List<android.os.Bundle> _arg2;
          // The list comes in with the length written by the Proxy's writeTypedList. A null list
          // from the caller arrives as null.
          _arg2 = data.createTypedArrayList(android.os.Bundle.CREATOR);
          com.synetec.omnidriver.aidl.type.ResultWrapper _result = this.addMixText(_arg0, _arg1, _arg2);
          reply.writeNoException();
          _Parcel.writeTyped(reply, _result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          break;
        }
        case TRANSACTION_addImage:
        {
          int _arg0;
          _arg0 = data.readInt();
          int _arg1;
          _arg1 = data.readInt();
          byte[] _arg2;
          // createByteArray gives null when the caller passed null. The whole image is copied into
          // the transaction, so the Binder transaction buffer limits how large it can be.
          _arg2 = data.createByteArray();
          com.synetec.omnidriver.aidl.type.ResultWrapper _result = this.addImage(_arg0, _arg1, _arg2);
          reply.writeNoException();
          _Parcel.writeTyped(reply, _result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          break;
        }
        case TRANSACTION_addImagePath:
        {
          int _arg0;
          _arg0 = data.readInt();
          int _arg1;
          _arg1 = data.readInt();
          java.lang.String _arg2;
          // Only the path string crosses processes here, so the service resolves it in its own
          // process with its own file access, not the caller's.
          _arg2 = data.readString();
          com.synetec.omnidriver.aidl.type.ResultWrapper _result = this.addImagePath(_arg0, _arg1, _arg2);
          reply.writeNoException();
          _Parcel.writeTyped(reply, _result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          break;
        }
        case TRANSACTION_addBarCode:
        {
          int _arg0;
          _arg0 = data.readInt();
          int _arg1;
          _arg1 = data.readInt();
          int _arg2;
          _arg2 = data.readInt();
          int _arg3;
          _arg3 = data.readInt();
          java.lang.String _arg4;
          // Width and height are read before the code string because the Proxy wrote them in that
          // order. Swapping any read here or there would shift every later value.
          _arg4 = data.readString();
          com.synetec.omnidriver.aidl.type.ResultWrapper _result = this.addBarCode(_arg0, _arg1, _arg2, _arg3, _arg4);
          reply.writeNoException();
          _Parcel.writeTyped(reply, _result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          break;
        }
        case TRANSACTION_addQrCode:
        {
          int _arg0;
          _arg0 = data.readInt();
          int _arg1;
          _arg1 = data.readInt();
          int _arg2;
          _arg2 = data.readInt();
          int _arg3;
          _arg3 = data.readInt();
          java.lang.String _arg4;
          _arg4 = data.readString();
          com.synetec.omnidriver.aidl.type.ResultWrapper _result = this.addQrCode(_arg0, _arg1, _arg2, _arg3, _arg4);
          reply.writeNoException();
          _Parcel.writeTyped(reply, _result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          break;
        }
        case TRANSACTION_cutPaper:
        {
          com.synetec.omnidriver.aidl.type.ResultWrapper _result = this.cutPaper();
          reply.writeNoException();
          _Parcel.writeTyped(reply, _result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          break;
        }
        case TRANSACTION_feedLine:
        {
          int _arg0;
          _arg0 = data.readInt();
          com.synetec.omnidriver.aidl.type.ResultWrapper _result = this.feedLine(_arg0);
          reply.writeNoException();
          _Parcel.writeTyped(reply, _result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          break;
        }
        case TRANSACTION_feedPixel:
        {
          int _arg0;
          _arg0 = data.readInt();
          com.synetec.omnidriver.aidl.type.ResultWrapper _result = this.feedPixel(_arg0);
          reply.writeNoException();
          _Parcel.writeTyped(reply, _result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          break;
        }
        case TRANSACTION_startPrint:
        {
          com.synetec.omnidriver.aidl.printer.OnPrintListener _arg0;
          // The listener arrives as a binder, and OnPrintListener.Stub.asInterface turns it into
          // an object the service can call later. Those calls travel back to the caller's process
          // whenever the caller is remote.
          _arg0 = com.synetec.omnidriver.aidl.printer.OnPrintListener.Stub.asInterface(data.readStrongBinder());
          com.synetec.omnidriver.aidl.type.ResultWrapper _result = this.startPrint(_arg0);
          reply.writeNoException();
          _Parcel.writeTyped(reply, _result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          break;
        }
        default:
        {
          // Unknown codes go to Binder.onTransact, which handles the system codes it knows and
          // returns false for the rest.
          return super.onTransact(code, data, reply, flags);
        }
      }
      // Returning true tells Binder the call was handled, so the filled reply is sent back to the
      // Proxy.
      return true;
    }
    /**
     * Client-side half of the contract. Each method takes two pooled Parcels, writes the token and
     * arguments, makes a blocking call through mRemote, reads the status and result, and returns
     * both Parcels to the pool.
     */
    public static class Proxy implements com.synetec.omnidriver.aidl.printer.IPrinter
    {
      /**
       * This holds the remote binder that all calls go through. asBinder returns it, so the proxy
       * can be passed on or compared by its binder.
       */
      private android.os.IBinder mRemote;
      public Proxy(android.os.IBinder remote)
      {
        mRemote = remote;
      }
      @Override public android.os.IBinder asBinder()
      {
        return mRemote;
      }
      public java.lang.String getInterfaceDescriptor()
      {
        // This answers locally from the constant without a remote call, unlike asking the binder
        // itself.
        return DESCRIPTOR;
      }
      @Override public com.synetec.omnidriver.aidl.type.ResultWrapper openDevice(int deviceId) {
        // Both Parcels come from a pool and go back in the finally block even if transact throws.
        // _result is therefore read out before recycling, since a recycled Parcel must not be
        // touched.
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.synetec.omnidriver.aidl.type.ResultWrapper _result;
        try {
          // The token always goes first; onTransact checks it before reading any argument.
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(deviceId);
          // Flags 0 make this a two-way call: the thread waits here until the service's onTransact
          // returns and fills _reply.
          mRemote.transact(Stub.TRANSACTION_openDevice, _data, _reply, 0);
          // This consumes the header written by writeNoException and throws if the service
          // reported an exception instead. It must come before readTyped, or the result would be
          // read from the wrong offset.
          _reply.readException();
          _result = _Parcel.readTyped(_reply, com.synetec.omnidriver.aidl.type.ResultWrapper.CREATOR);
        }
        catch (android.os.RemoteException e) {
          // A RemoteException, such as a DeadObjectException once the service process has died, is
          // checked, but no method of this interface declares it. rethrow passes the same
          // exception object up unchecked.
          throw rethrow(e);
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public com.synetec.omnidriver.aidl.type.ResultWrapper closeDevice() {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.synetec.omnidriver.aidl.type.ResultWrapper _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_closeDevice, _data, _reply, 0);
          _reply.readException();
          _result = _Parcel.readTyped(_reply, com.synetec.omnidriver.aidl.type.ResultWrapper.CREATOR);
        }
        catch (android.os.RemoteException e) {
          throw rethrow(e);
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public com.synetec.omnidriver.aidl.type.ResultWrapper getValidWidth(com.synetec.omnidriver.aidl.type.IntWrapper width) {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.synetec.omnidriver.aidl.type.ResultWrapper _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Nothing describing width is written before the call, so the service never sees the
          // caller's current value.
          mRemote.transact(Stub.TRANSACTION_getValidWidth, _data, _reply, 0);
          _reply.readException();
          _result = _Parcel.readTyped(_reply, com.synetec.omnidriver.aidl.type.ResultWrapper.CREATOR);
          // The flag read here is the 1 written after the result in onTransact. readFromParcel
          // then loads the reply into the caller's own object, so width must not be null, and the
          // caller reads the value from it after the call returns.
          if ((0!=_reply.readInt())) {
            width.readFromParcel(_reply);
          }
        }
        catch (android.os.RemoteException e) {
          throw rethrow(e);
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public com.synetec.omnidriver.aidl.type.ResultWrapper getStatus(com.synetec.omnidriver.aidl.type.IntWrapper status) {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.synetec.omnidriver.aidl.type.ResultWrapper _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_getStatus, _data, _reply, 0);
          _reply.readException();
          _result = _Parcel.readTyped(_reply, com.synetec.omnidriver.aidl.type.ResultWrapper.CREATOR);
          if ((0!=_reply.readInt())) {
            // As in getValidWidth, the reply is loaded into the caller's object, so status must be
            // a non-null IntWrapper.
            status.readFromParcel(_reply);
          }
        }
        catch (android.os.RemoteException e) {
          throw rethrow(e);
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public com.synetec.omnidriver.aidl.type.ResultWrapper setStyle(android.os.Bundle style) {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.synetec.omnidriver.aidl.type.ResultWrapper _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Flag 0 marks this as an ordinary argument, not a return value. A null style is written
          // as a lone 0 and arrives as null.
          _Parcel.writeTyped(_data, style, 0);
          mRemote.transact(Stub.TRANSACTION_setStyle, _data, _reply, 0);
          _reply.readException();
          _result = _Parcel.readTyped(_reply, com.synetec.omnidriver.aidl.type.ResultWrapper.CREATOR);
        }
        catch (android.os.RemoteException e) {
          throw rethrow(e);
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public com.synetec.omnidriver.aidl.type.ResultWrapper setGray(int grey) {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.synetec.omnidriver.aidl.type.ResultWrapper _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(grey);
          mRemote.transact(Stub.TRANSACTION_setGray, _data, _reply, 0);
          _reply.readException();
          _result = _Parcel.readTyped(_reply, com.synetec.omnidriver.aidl.type.ResultWrapper.CREATOR);
        }
        catch (android.os.RemoteException e) {
          throw rethrow(e);
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public com.synetec.omnidriver.aidl.type.ResultWrapper setFormat(int textSize, int align) {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.synetec.omnidriver.aidl.type.ResultWrapper _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(textSize);
          _data.writeInt(align);
          mRemote.transact(Stub.TRANSACTION_setFormat, _data, _reply, 0);
          _reply.readException();
          _result = _Parcel.readTyped(_reply, com.synetec.omnidriver.aidl.type.ResultWrapper.CREATOR);
        }
        catch (android.os.RemoteException e) {
          throw rethrow(e);
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public com.synetec.omnidriver.aidl.type.ResultWrapper addText(int x, int y, java.lang.String text) {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.synetec.omnidriver.aidl.type.ResultWrapper _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(x);
          _data.writeInt(y);
          // writeString accepts null, so a null text crosses as null.
          _data.writeString(text);
          mRemote.transact(Stub.TRANSACTION_addText, _data, _reply, 0);
          _reply.readException();
          _result = _Parcel.readTyped(_reply, com.synetec.omnidriver.aidl.type.ResultWrapper.CREATOR);
        }
        catch (android.os.RemoteException e) {
          throw rethrow(e);
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public com.synetec.omnidriver.aidl.type.ResultWrapper addMixText(int x, int y, java.util.List<android.os.Bundle> fmtTexts) {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.synetec.omnidriver.aidl.type.ResultWrapper _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(x);
          _data.writeInt(y);
          // writeTypedList writes a length and then each Bundle, in the order onTransact reads
          // them with createTypedArrayList.
          _data.writeTypedList(fmtTexts);
          mRemote.transact(Stub.TRANSACTION_addMixText, _data, _reply, 0);
          _reply.readException();
          _result = _Parcel.readTyped(_reply, com.synetec.omnidriver.aidl.type.ResultWrapper.CREATOR);
        }
        catch (android.os.RemoteException e) {
          throw rethrow(e);
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public com.synetec.omnidriver.aidl.type.ResultWrapper addImage(int x, int y, byte[] imageData) {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.synetec.omnidriver.aidl.type.ResultWrapper _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(x);
          _data.writeInt(y);
          // The full array is copied into the Parcel. A large image can make transact fail, and
          // that failure is rethrown unchecked like any RemoteException.
          _data.writeByteArray(imageData);
          mRemote.transact(Stub.TRANSACTION_addImage, _data, _reply, 0);
          _reply.readException();
          _result = _Parcel.readTyped(_reply, com.synetec.omnidriver.aidl.type.ResultWrapper.CREATOR);
        }
        catch (android.os.RemoteException e) {
          throw rethrow(e);
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public com.synetec.omnidriver.aidl.type.ResultWrapper addImagePath(int x, int y, java.lang.String imagePath) {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.synetec.omnidriver.aidl.type.ResultWrapper _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(x);
          _data.writeInt(y);
          _data.writeString(imagePath);
          mRemote.transact(Stub.TRANSACTION_addImagePath, _data, _reply, 0);
          _reply.readException();
          _result = _Parcel.readTyped(_reply, com.synetec.omnidriver.aidl.type.ResultWrapper.CREATOR);
        }
        catch (android.os.RemoteException e) {
          throw rethrow(e);
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public com.synetec.omnidriver.aidl.type.ResultWrapper addBarCode(int x, int y, int width, int height, java.lang.String code) {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.synetec.omnidriver.aidl.type.ResultWrapper _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(x);
          _data.writeInt(y);
          _data.writeInt(width);
          _data.writeInt(height);
          // The string goes last to match the read order in onTransact: x, y, width, height, then
          // code.
          _data.writeString(code);
          mRemote.transact(Stub.TRANSACTION_addBarCode, _data, _reply, 0);
          _reply.readException();
          _result = _Parcel.readTyped(_reply, com.synetec.omnidriver.aidl.type.ResultWrapper.CREATOR);
        }
        catch (android.os.RemoteException e) {
          throw rethrow(e);
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public com.synetec.omnidriver.aidl.type.ResultWrapper addQrCode(int x, int y, int width, int height, java.lang.String code) {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.synetec.omnidriver.aidl.type.ResultWrapper _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(x);
          _data.writeInt(y);
          _data.writeInt(width);
          _data.writeInt(height);
          _data.writeString(code);
          mRemote.transact(Stub.TRANSACTION_addQrCode, _data, _reply, 0);
          _reply.readException();
          _result = _Parcel.readTyped(_reply, com.synetec.omnidriver.aidl.type.ResultWrapper.CREATOR);
        }
        catch (android.os.RemoteException e) {
          throw rethrow(e);
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public com.synetec.omnidriver.aidl.type.ResultWrapper cutPaper() {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.synetec.omnidriver.aidl.type.ResultWrapper _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_cutPaper, _data, _reply, 0);
          _reply.readException();
          _result = _Parcel.readTyped(_reply, com.synetec.omnidriver.aidl.type.ResultWrapper.CREATOR);
        }
        catch (android.os.RemoteException e) {
          throw rethrow(e);
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public com.synetec.omnidriver.aidl.type.ResultWrapper feedLine(int lines) {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.synetec.omnidriver.aidl.type.ResultWrapper _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(lines);
          mRemote.transact(Stub.TRANSACTION_feedLine, _data, _reply, 0);
          _reply.readException();
          _result = _Parcel.readTyped(_reply, com.synetec.omnidriver.aidl.type.ResultWrapper.CREATOR);
        }
        catch (android.os.RemoteException e) {
          throw rethrow(e);
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public com.synetec.omnidriver.aidl.type.ResultWrapper feedPixel(int distance) {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.synetec.omnidriver.aidl.type.ResultWrapper _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(distance);
          mRemote.transact(Stub.TRANSACTION_feedPixel, _data, _reply, 0);
          _reply.readException();
          _result = _Parcel.readTyped(_reply, com.synetec.omnidriver.aidl.type.ResultWrapper.CREATOR);
        }
        catch (android.os.RemoteException e) {
          throw rethrow(e);
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public com.synetec.omnidriver.aidl.type.ResultWrapper startPrint(com.synetec.omnidriver.aidl.printer.OnPrintListener listener) {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.synetec.omnidriver.aidl.type.ResultWrapper _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Only the listener's binder is written. The service receives a reference it can call
          // back on, so progress reports can reach this process after startPrint returns.
          _data.writeStrongInterface(listener);
          mRemote.transact(Stub.TRANSACTION_startPrint, _data, _reply, 0);
          _reply.readException();
          _result = _Parcel.readTyped(_reply, com.synetec.omnidriver.aidl.type.ResultWrapper.CREATOR);
        }
        catch (android.os.RemoteException e) {
          throw rethrow(e);
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /** Rethrows a checked exception without declaring it. */
      @SuppressWarnings("unchecked")
      private static <T extends java.lang.Throwable> java.lang.RuntimeException rethrow(java.lang.Throwable thrown) throws T {
        // The cast to T is erased to Throwable at run time, so it never fails. Since T is inferred
        // as an unchecked type at the call site, a checked exception escapes without being
        // declared. The RuntimeException return value is never produced; it lets callers write
        // throw rethrow(e), so the compiler sees that path as ending.
        throw (T) thrown;
      }
    }
    /**
     * Each method's code is FIRST_CALL_TRANSACTION plus its position, so with
     * FIRST_CALL_TRANSACTION at 1, openDevice is 1 and startPrint is 17. Proxy and Stub must agree
     * on every number: reordering or inserting a method would make a peer built with the old
     * numbering invoke the wrong method with misread arguments. All seventeen codes sit inside the
     * call range, so the interface token is checked for each of them.
     */
    static final int TRANSACTION_openDevice = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_closeDevice = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_getValidWidth = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_getStatus = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_setStyle = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_setGray = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
    static final int TRANSACTION_setFormat = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
    static final int TRANSACTION_addText = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
    static final int TRANSACTION_addMixText = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
    static final int TRANSACTION_addImage = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
    static final int TRANSACTION_addImagePath = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
    static final int TRANSACTION_addBarCode = (android.os.IBinder.FIRST_CALL_TRANSACTION + 11);
    static final int TRANSACTION_addQrCode = (android.os.IBinder.FIRST_CALL_TRANSACTION + 12);
    static final int TRANSACTION_cutPaper = (android.os.IBinder.FIRST_CALL_TRANSACTION + 13);
    static final int TRANSACTION_feedLine = (android.os.IBinder.FIRST_CALL_TRANSACTION + 14);
    static final int TRANSACTION_feedPixel = (android.os.IBinder.FIRST_CALL_TRANSACTION + 15);
    static final int TRANSACTION_startPrint = (android.os.IBinder.FIRST_CALL_TRANSACTION + 16);
  }
  /**
   * This string is both the token each Proxy call writes and the key used by attachInterface and
   * queryLocalInterface. If client and service disagree on it, enforceInterface rejects every
   * call.
   */
  public static final java.lang.String DESCRIPTOR = "com.synetec.omnidriver.aidl.printer.IPrinter";
  /**
   * Every method returns a ResultWrapper, and none declares RemoteException, so transport failures
   * reach callers unchecked through the Proxy. A null return can come from Default or from a
   * service that sends none.
   */
  public com.synetec.omnidriver.aidl.type.ResultWrapper openDevice(int deviceId);
  public com.synetec.omnidriver.aidl.type.ResultWrapper closeDevice();
  /**
   * width is output only: over Binder it is filled from the reply after the call, and in process
   * the implementation receives the caller's object directly.
   */
  public com.synetec.omnidriver.aidl.type.ResultWrapper getValidWidth(com.synetec.omnidriver.aidl.type.IntWrapper width);
  public com.synetec.omnidriver.aidl.type.ResultWrapper getStatus(com.synetec.omnidriver.aidl.type.IntWrapper status);
  public com.synetec.omnidriver.aidl.type.ResultWrapper setStyle(android.os.Bundle style);
  public com.synetec.omnidriver.aidl.type.ResultWrapper setGray(int grey);
  public com.synetec.omnidriver.aidl.type.ResultWrapper setFormat(int textSize, int align);
  public com.synetec.omnidriver.aidl.type.ResultWrapper addText(int x, int y, java.lang.String text);
  public com.synetec.omnidriver.aidl.type.ResultWrapper addMixText(int x, int y, java.util.List<android.os.Bundle> fmtTexts);
  public com.synetec.omnidriver.aidl.type.ResultWrapper addImage(int x, int y, byte[] imageData);
  public com.synetec.omnidriver.aidl.type.ResultWrapper addImagePath(int x, int y, java.lang.String imagePath);
  public com.synetec.omnidriver.aidl.type.ResultWrapper addBarCode(int x, int y, int width, int height, java.lang.String code);
  public com.synetec.omnidriver.aidl.type.ResultWrapper addQrCode(int x, int y, int width, int height, java.lang.String code);
  public com.synetec.omnidriver.aidl.type.ResultWrapper cutPaper();
  public com.synetec.omnidriver.aidl.type.ResultWrapper feedLine(int lines);
  public com.synetec.omnidriver.aidl.type.ResultWrapper feedPixel(int distance);
  /**
   * The listener must be a Binder-backed OnPrintListener, because only its binder is sent, and the
   * service calls it back through that binder.
   */
  public com.synetec.omnidriver.aidl.type.ResultWrapper startPrint(com.synetec.omnidriver.aidl.printer.OnPrintListener listener);
  /**
   * Nullable Parcelable encoding shared by Stub and Proxy: an int 1 followed by the object's
   * fields, or a lone 0 for null. Reader and writer must be used as a pair, or later values are
   * misread.
   */
  static class _Parcel {
    static private <T> T readTypedObject(
        android.os.Parcel parcel,
        android.os.Parcelable.Creator<T> c) {
      // Any non-zero flag counts as present, although the writer only ever writes 1.
      if (parcel.readInt() != 0) {
          return c.createFromParcel(parcel);
      } else {
          return null;
      }
    }
    static private <T extends android.os.Parcelable> void writeTypedObject(
        android.os.Parcel parcel, T value, int parcelableFlags) {
      if (value != null) {
        parcel.writeInt(1);
        value.writeToParcel(parcel, parcelableFlags);
      } else {
        parcel.writeInt(0);
      }
    }
    /**
     * These package-visible entry points simply delegate to the private helpers, giving Stub and
     * Proxy one shared encoding.
     */
    static public <T> T readTyped(
        android.os.Parcel parcel,
        android.os.Parcelable.Creator<T> c) {
      return readTypedObject(parcel, c);
    }
    static public <T extends android.os.Parcelable> void writeTyped(
        android.os.Parcel parcel, T value, int parcelableFlags) {
      writeTypedObject(parcel, value, parcelableFlags);
    }
  }
}
