/*
 * Defines a printer contract that works across processes through Android Binder. Stub.asInterface
 * turns an IBinder into either the in-process Stub implementation or a Proxy that packs each call
 * into a Parcel and sends it under a numbered transaction code. On the serving side,
 * Stub.onTransact checks the interface token, reads the arguments in the order the Proxy wrote
 * them, calls the abstract method a subclass implements, and writes back a ResultWrapper plus any
 * out value. The transaction codes, the argument order and the _Parcel null-marker format form one
 * shared protocol, so Proxy and onTransact must change together. Default is an implementation that
 * does no work and returns null from every method.
 */
package com.synetec.omnidriver.aidl.printer;

public interface ICanvasPrinter extends android.os.IInterface
{
  /** Default implementation for ICanvasPrinter. */
  public static class Default implements ICanvasPrinter
  {
    /**
     * Every Default method, asBinder included, returns null at once, so a caller holding a Default
     * gets a null ResultWrapper instead of an exception or a device action.
     */
    @Override public com.synetec.omnidriver.aidl.type.ResultWrapper openDevice(int port) {
      return null;
    }

    @Override public com.synetec.omnidriver.aidl.type.ResultWrapper closeDevice() {
      return null;
    }

    @Override public com.synetec.omnidriver.aidl.type.ResultWrapper getStatus(com.synetec.omnidriver.aidl.type.IntWrapper outStatus) {
      return null;
    }

    @Override public com.synetec.omnidriver.aidl.type.ResultWrapper getValidWidth(com.synetec.omnidriver.aidl.type.IntWrapper outWidth) {
      return null;
    }

    @Override public com.synetec.omnidriver.aidl.type.ResultWrapper init(BaseOption option) {
      return null;
    }

    @Override public com.synetec.omnidriver.aidl.type.ResultWrapper renderText(java.lang.String text, TextStyle style) {
      return null;
    }

    @Override public com.synetec.omnidriver.aidl.type.ResultWrapper renderBarCode(java.lang.String data, BarcodeStyle style) {
      return null;
    }

    @Override public com.synetec.omnidriver.aidl.type.ResultWrapper renderQrCode(java.lang.String data, byte[] bytes, QrCodeStyle style) {
      return null;
    }

    @Override public com.synetec.omnidriver.aidl.type.ResultWrapper renderImage(android.graphics.Bitmap bitmap, ImageStyle style) {
      return null;
    }

    @Override public com.synetec.omnidriver.aidl.type.ResultWrapper renderShape(ShapeStyle shape) {
      return null;
    }

    @Override public com.synetec.omnidriver.aidl.type.ResultWrapper startPrint(OnPrintListener listener) {
      return null;
    }

    /**
     * Returning null means no Binder object backs this instance, so there is nothing to hand to
     * another process.
     */
    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }

  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements ICanvasPrinter
  {
    /** Construct the stub at attach it to the interface. */
    @SuppressWarnings("this-escape")
    public Stub()
    {
      // Registering this object under DESCRIPTOR lets a later queryLocalInterface in the same
      // process find it, so asInterface can return it directly instead of wrapping it in a Proxy.
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.synetec.omnidriver.aidl.printer.ICanvasPrinter interface,
     * generating a proxy if needed.
     */
    public static ICanvasPrinter asInterface(android.os.IBinder obj)
    {
      // A null binder maps to a null interface, so callers must check the result before use.
      if ((obj==null)) {
        return null;
      }
      // queryLocalInterface finds the attached object only when the binder lives in this process;
      // calls then run as plain Java calls with no parceling.
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof ICanvasPrinter))) {
        return ((ICanvasPrinter)iin);
      }
      // Otherwise the binder is remote and every call is marshalled by a Proxy; each asInterface
      // call on a remote binder creates a new Proxy.
      return new ICanvasPrinter.Stub.Proxy(obj);
    }
    @Override public android.os.IBinder asBinder()
    {
      return this;
    }
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      java.lang.String descriptor = DESCRIPTOR;
      // Only codes in the user call range must carry the token written by writeInterfaceToken;
      // enforceInterface reads it past the start of the data and throws SecurityException on a
      // mismatch, so argument reads begin right after it.
      if (code >= android.os.IBinder.FIRST_CALL_TRANSACTION && code <= android.os.IBinder.LAST_CALL_TRANSACTION) {
        data.enforceInterface(descriptor);
      }
      switch (code)
      {
        // INTERFACE_TRANSACTION is the system query for the descriptor, answered before dispatch
        // and without a token check.
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(descriptor);
          return true;
        }
      }
      switch (code)
      {
        // Each case reads arguments in exactly the order the matching Proxy method writes them;
        // writeNoException goes first so the Proxy's readException finds the success marker before
        // the result.
        case TRANSACTION_openDevice:
        {
          int _arg0;
          _arg0 = data.readInt();
          com.synetec.omnidriver.aidl.type.ResultWrapper _result = this.openDevice(_arg0);
          reply.writeNoException();
          // A null result from the implementation is written as the marker 0 alone, and the Proxy
          // then returns null.
          _Parcel.writeTypedValue(reply, _result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          break;
        }
        case TRANSACTION_closeDevice:
        {
          com.synetec.omnidriver.aidl.type.ResultWrapper _result = this.closeDevice();
          reply.writeNoException();
          _Parcel.writeTypedValue(reply, _result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          break;
        }
        case TRANSACTION_getStatus:
        {
          com.synetec.omnidriver.aidl.type.IntWrapper _arg0;
          // getStatus sends no input, so the server makes an empty IntWrapper for the
          // implementation to fill; since it is never null, its marker is always 1.
          _arg0 = new com.synetec.omnidriver.aidl.type.IntWrapper();
          com.synetec.omnidriver.aidl.type.ResultWrapper _result = this.getStatus(_arg0);
          reply.writeNoException();
          _Parcel.writeTypedValue(reply, _result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          // The result must be written before the wrapper, because the Proxy reads the
          // ResultWrapper first and then the marker and wrapper fields.
          _Parcel.writeTypedValue(reply, _arg0, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          break;
        }
        case TRANSACTION_getValidWidth:
        {
          com.synetec.omnidriver.aidl.type.IntWrapper _arg0;
          _arg0 = new com.synetec.omnidriver.aidl.type.IntWrapper();
          com.synetec.omnidriver.aidl.type.ResultWrapper _result = this.getValidWidth(_arg0);
          reply.writeNoException();
          _Parcel.writeTypedValue(reply, _result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          _Parcel.writeTypedValue(reply, _arg0, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          break;
        }
        case TRANSACTION_init:
        {
          BaseOption _arg0;
          // Typed reads return null when the sender wrote marker 0, so implementations can receive
          // a null option or style.
          _arg0 = _Parcel.readTypedValue(data, BaseOption.CREATOR);
          com.synetec.omnidriver.aidl.type.ResultWrapper _result = this.init(_arg0);
          reply.writeNoException();
          _Parcel.writeTypedValue(reply, _result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          break;
        }
        case TRANSACTION_renderText:
        {
          java.lang.String _arg0;
          // readString yields null when the Proxy wrote a null string.
          _arg0 = data.readString();
          TextStyle _arg1;
          _arg1 = _Parcel.readTypedValue(data, TextStyle.CREATOR);
          com.synetec.omnidriver.aidl.type.ResultWrapper _result = this.renderText(_arg0, _arg1);
          reply.writeNoException();
          _Parcel.writeTypedValue(reply, _result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          break;
        }
        case TRANSACTION_renderBarCode:
        {
          java.lang.String _arg0;
          _arg0 = data.readString();
          BarcodeStyle _arg1;
          _arg1 = _Parcel.readTypedValue(data, BarcodeStyle.CREATOR);
          com.synetec.omnidriver.aidl.type.ResultWrapper _result = this.renderBarCode(_arg0, _arg1);
          reply.writeNoException();
          _Parcel.writeTypedValue(reply, _result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          break;
        }
        case TRANSACTION_renderQrCode:
        {
          java.lang.String _arg0;
          _arg0 = data.readString();
          byte[] _arg1;
          // createByteArray returns a new array, or null when the sender wrote a null array.
          _arg1 = data.createByteArray();
          QrCodeStyle _arg2;
          _arg2 = _Parcel.readTypedValue(data, QrCodeStyle.CREATOR);
          com.synetec.omnidriver.aidl.type.ResultWrapper _result = this.renderQrCode(_arg0, _arg1, _arg2);
          reply.writeNoException();
          _Parcel.writeTypedValue(reply, _result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          break;
        }
        case TRANSACTION_renderImage:
        {
          android.graphics.Bitmap _arg0;
          // The bitmap is rebuilt from the parcel through its CREATOR, behind the same null marker
          // as the style.
          _arg0 = _Parcel.readTypedValue(data, android.graphics.Bitmap.CREATOR);
          ImageStyle _arg1;
          _arg1 = _Parcel.readTypedValue(data, ImageStyle.CREATOR);
          com.synetec.omnidriver.aidl.type.ResultWrapper _result = this.renderImage(_arg0, _arg1);
          reply.writeNoException();
          _Parcel.writeTypedValue(reply, _result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          break;
        }
        case TRANSACTION_renderShape:
        {
          ShapeStyle _arg0;
          _arg0 = _Parcel.readTypedValue(data, ShapeStyle.CREATOR);
          com.synetec.omnidriver.aidl.type.ResultWrapper _result = this.renderShape(_arg0);
          reply.writeNoException();
          _Parcel.writeTypedValue(reply, _result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          break;
        }
        case TRANSACTION_startPrint:
        {
          OnPrintListener _arg0;
          // readStrongBinder gives the caller's listener binder; asInterface wraps it so the
          // implementation can call back into the caller's process, or yields null when no
          // listener was sent.
          _arg0 = OnPrintListener.Stub.asInterface(data.readStrongBinder());
          com.synetec.omnidriver.aidl.type.ResultWrapper _result = this.startPrint(_arg0);
          reply.writeNoException();
          _Parcel.writeTypedValue(reply, _result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          break;
        }
        default:
        {
          // Codes outside this interface go to Binder.onTransact, which handles system codes and
          // returns false for unknown ones.
          return super.onTransact(code, data, reply, flags);
        }
      }
      // Returning true tells Binder the call was handled and the reply parcel is to be sent back.
      return true;
    }
    /**
     * Client side of the contract: every method obtains two parcels, writes the token and
     * arguments, transacts on mRemote, checks for a remote exception and reads the result.
     */
    public static class Proxy implements ICanvasPrinter
    {
      /**
       * Binder of the remote service; every call goes through it and asBinder hands it back.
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
        // Reports the same token the Proxy writes at the head of every request.
        return DESCRIPTOR;
      }
      @Override public com.synetec.omnidriver.aidl.type.ResultWrapper openDevice(int port) throws android.os.RemoteException
      {
        // Both parcels come from a shared pool, and the finally block returns them even when
        // transact or readException throws.
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.synetec.omnidriver.aidl.type.ResultWrapper _result;
        try {
          // The token must be written first because the server's enforceInterface reads it before
          // any argument.
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(port);
          // Flags 0 make this a blocking two-way call: the thread waits until the server has
          // filled _reply.
          mRemote.transact(Stub.TRANSACTION_openDevice, _data, _reply, 0);
          // readException rethrows any exception the server wrote in place of the success marker,
          // so _result is read only on success.
          _reply.readException();
          _result = _Parcel.readTypedValue(_reply, com.synetec.omnidriver.aidl.type.ResultWrapper.CREATOR);
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public com.synetec.omnidriver.aidl.type.ResultWrapper closeDevice() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.synetec.omnidriver.aidl.type.ResultWrapper _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_closeDevice, _data, _reply, 0);
          _reply.readException();
          _result = _Parcel.readTypedValue(_reply, com.synetec.omnidriver.aidl.type.ResultWrapper.CREATOR);
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public com.synetec.omnidriver.aidl.type.ResultWrapper getStatus(com.synetec.omnidriver.aidl.type.IntWrapper outStatus) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.synetec.omnidriver.aidl.type.ResultWrapper _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_getStatus, _data, _reply, 0);
          _reply.readException();
          _result = _Parcel.readTypedValue(_reply, com.synetec.omnidriver.aidl.type.ResultWrapper.CREATOR);
          // The server writes a marker and the wrapper after the result; when the marker is
          // nonzero, the fields are read into the caller's own outStatus object in place, which is
          // how the status reaches the caller.
          if ((0!=_reply.readInt())) {
            outStatus.readFromParcel(_reply);
          }
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public com.synetec.omnidriver.aidl.type.ResultWrapper getValidWidth(com.synetec.omnidriver.aidl.type.IntWrapper outWidth) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.synetec.omnidriver.aidl.type.ResultWrapper _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_getValidWidth, _data, _reply, 0);
          _reply.readException();
          _result = _Parcel.readTypedValue(_reply, com.synetec.omnidriver.aidl.type.ResultWrapper.CREATOR);
          // Same out-parameter step as getStatus: the caller's outWidth is updated in place rather
          // than replaced.
          if ((0!=_reply.readInt())) {
            outWidth.readFromParcel(_reply);
          }
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public com.synetec.omnidriver.aidl.type.ResultWrapper init(BaseOption option) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.synetec.omnidriver.aidl.type.ResultWrapper _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Arguments are written with flags 0, while the server writes results with
          // PARCELABLE_WRITE_RETURN_VALUE.
          _Parcel.writeTypedValue(_data, option, 0);
          mRemote.transact(Stub.TRANSACTION_init, _data, _reply, 0);
          _reply.readException();
          _result = _Parcel.readTypedValue(_reply, com.synetec.omnidriver.aidl.type.ResultWrapper.CREATOR);
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public com.synetec.omnidriver.aidl.type.ResultWrapper renderText(java.lang.String text, TextStyle style) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.synetec.omnidriver.aidl.type.ResultWrapper _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // writeString then writeTypedValue must match the server's readString then
          // readTypedValue order.
          _data.writeString(text);
          _Parcel.writeTypedValue(_data, style, 0);
          mRemote.transact(Stub.TRANSACTION_renderText, _data, _reply, 0);
          _reply.readException();
          _result = _Parcel.readTypedValue(_reply, com.synetec.omnidriver.aidl.type.ResultWrapper.CREATOR);
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public com.synetec.omnidriver.aidl.type.ResultWrapper renderBarCode(java.lang.String data, BarcodeStyle style) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.synetec.omnidriver.aidl.type.ResultWrapper _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(data);
          _Parcel.writeTypedValue(_data, style, 0);
          mRemote.transact(Stub.TRANSACTION_renderBarCode, _data, _reply, 0);
          _reply.readException();
          _result = _Parcel.readTypedValue(_reply, com.synetec.omnidriver.aidl.type.ResultWrapper.CREATOR);
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public com.synetec.omnidriver.aidl.type.ResultWrapper renderQrCode(java.lang.String data, byte[] bytes, QrCodeStyle style) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.synetec.omnidriver.aidl.type.ResultWrapper _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(data);
          // writeByteArray writes the length and then the bytes, or a length of -1 for null, which
          // the server's createByteArray turns back into null.
          _data.writeByteArray(bytes);
          _Parcel.writeTypedValue(_data, style, 0);
          mRemote.transact(Stub.TRANSACTION_renderQrCode, _data, _reply, 0);
          _reply.readException();
          _result = _Parcel.readTypedValue(_reply, com.synetec.omnidriver.aidl.type.ResultWrapper.CREATOR);
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public com.synetec.omnidriver.aidl.type.ResultWrapper renderImage(android.graphics.Bitmap bitmap, ImageStyle style) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.synetec.omnidriver.aidl.type.ResultWrapper _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The bitmap's pixel data travels inside the same transaction as the style, both behind
          // null markers.
          _Parcel.writeTypedValue(_data, bitmap, 0);
          _Parcel.writeTypedValue(_data, style, 0);
          mRemote.transact(Stub.TRANSACTION_renderImage, _data, _reply, 0);
          _reply.readException();
          _result = _Parcel.readTypedValue(_reply, com.synetec.omnidriver.aidl.type.ResultWrapper.CREATOR);
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public com.synetec.omnidriver.aidl.type.ResultWrapper renderShape(ShapeStyle shape) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.synetec.omnidriver.aidl.type.ResultWrapper _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _Parcel.writeTypedValue(_data, shape, 0);
          mRemote.transact(Stub.TRANSACTION_renderShape, _data, _reply, 0);
          _reply.readException();
          _result = _Parcel.readTypedValue(_reply, com.synetec.omnidriver.aidl.type.ResultWrapper.CREATOR);
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public com.synetec.omnidriver.aidl.type.ResultWrapper startPrint(OnPrintListener listener) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.synetec.omnidriver.aidl.type.ResultWrapper _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // writeStrongInterface sends the listener's binder, or a null binder when listener is
          // null, so the server can call back into this process.
          _data.writeStrongInterface(listener);
          mRemote.transact(Stub.TRANSACTION_startPrint, _data, _reply, 0);
          _reply.readException();
          _result = _Parcel.readTypedValue(_reply, com.synetec.omnidriver.aidl.type.ResultWrapper.CREATOR);
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
    }
    /**
     * Codes start at FIRST_CALL_TRANSACTION, which is 1, so openDevice is 1 and startPrint is 11;
     * both sides must use the same numbering, since a peer built with a different order would
     * dispatch to the wrong method.
     */
    static final int TRANSACTION_openDevice = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_closeDevice = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_getStatus = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_getValidWidth = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_init = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_renderText = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
    static final int TRANSACTION_renderBarCode = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
    static final int TRANSACTION_renderQrCode = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
    static final int TRANSACTION_renderImage = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
    static final int TRANSACTION_renderShape = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
    static final int TRANSACTION_startPrint = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
  }
  /**
   * Shared encoding for nullable Parcelables: an int marker, 1 followed by the object's fields or
   * 0 alone for null.
   */
  static class _Parcel {
    static private <T> T readTypedObject(
        android.os.Parcel parcel,
        android.os.Parcelable.Creator<T> c) {
      // For example, a null style is written as just 0; here 0 returns null without calling the
      // creator, while 1 makes the creator read the fields that follow.
      if (parcel.readInt() != 0) {
          return c.createFromParcel(parcel);
      } else {
          return null;
      }
    }
    static private <T extends android.os.Parcelable> void writeTypedObject(
        android.os.Parcel parcel, T value, int parcelableFlags) {
      // The flags are passed through to writeToParcel, so a result written with
      // PARCELABLE_WRITE_RETURN_VALUE keeps that flag.
      if (value != null) {
        parcel.writeInt(1);
        value.writeToParcel(parcel, parcelableFlags);
      } else {
        parcel.writeInt(0);
      }
    }
    /**
     * Public entry points used by Stub and Proxy; they delegate to the private pair so both sides
     * share one format.
     */
    static public <T extends android.os.Parcelable> T readTypedValue(
        android.os.Parcel parcel, android.os.Parcelable.Creator<T> c) {
      return readTypedObject(parcel, c);
    }
    static public <T extends android.os.Parcelable> void writeTypedValue(
        android.os.Parcel parcel, T value, int parcelableFlags) {
      writeTypedObject(parcel, value, parcelableFlags);
    }
  }
  /**
   * Token compared by enforceInterface and used as the key for attachInterface and
   * queryLocalInterface; if the two sides disagree on it, every call is rejected.
   */
  public static final java.lang.String DESCRIPTOR = "com.synetec.omnidriver.aidl.printer.ICanvasPrinter";
  /**
   * The port number is sent as a plain int, and the outcome comes back as a ResultWrapper.
   */
  public com.synetec.omnidriver.aidl.type.ResultWrapper openDevice(int port) throws android.os.RemoteException;
  public com.synetec.omnidriver.aidl.type.ResultWrapper closeDevice() throws android.os.RemoteException;
  /**
   * outStatus is an out parameter: the Proxy fills it from the reply, so callers pass a wrapper
   * object and read the value there after the call.
   */
  public com.synetec.omnidriver.aidl.type.ResultWrapper getStatus(com.synetec.omnidriver.aidl.type.IntWrapper outStatus) throws android.os.RemoteException;
  /**
   * outWidth works like outStatus: the reply's value is copied into the caller's wrapper.
   */
  public com.synetec.omnidriver.aidl.type.ResultWrapper getValidWidth(com.synetec.omnidriver.aidl.type.IntWrapper outWidth) throws android.os.RemoteException;
  public com.synetec.omnidriver.aidl.type.ResultWrapper init(BaseOption option) throws android.os.RemoteException;
  public com.synetec.omnidriver.aidl.type.ResultWrapper renderText(java.lang.String text, TextStyle style) throws android.os.RemoteException;
  public com.synetec.omnidriver.aidl.type.ResultWrapper renderBarCode(java.lang.String data, BarcodeStyle style) throws android.os.RemoteException;
  /**
   * The string, the byte array and the style are all sent; any of them may arrive as null on the
   * server side.
   */
  public com.synetec.omnidriver.aidl.type.ResultWrapper renderQrCode(java.lang.String data, byte[] bytes, QrCodeStyle style) throws android.os.RemoteException;
  public com.synetec.omnidriver.aidl.type.ResultWrapper renderImage(android.graphics.Bitmap bitmap, ImageStyle style) throws android.os.RemoteException;
  public com.synetec.omnidriver.aidl.type.ResultWrapper renderShape(ShapeStyle shape) throws android.os.RemoteException;
  /**
   * The listener is passed as a binder, so callbacks made on it by the server cross back into the
   * caller's process.
   */
  public com.synetec.omnidriver.aidl.type.ResultWrapper startPrint(OnPrintListener listener) throws android.os.RemoteException;
}
