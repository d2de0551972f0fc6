/*
 * Carries printer commands across process boundaries as Binder transactions, so a client can open
 * a printer port, build a page of text, columns, images, barcodes, QR codes, lines and feeds,
 * preview it and start printing. The client calls the interface; Stub.asInterface hands back
 * either the local object or a Proxy. The Proxy packs each argument into a Parcel in a fixed order
 * and sends it with a numeric transaction code. On the receiving side, Stub.onTransact reads the
 * arguments back in the same order and calls the real implementation. It then writes a
 * ResultWrapper, plus any out-wrapper, into the reply. Both sides must agree on the codes, the
 * argument order and the _Parcel null-flag encoding.
 */
package com.synetec.omnidriver.aidl.printer;

/**
 * The contract shared by both ends of the connection; every method returns a ResultWrapper and may
 * throw RemoteException when the remote side fails or goes away.
 */
public interface IVectorPrinter extends android.os.IInterface
{
  /** Default implementation for IVectorPrinter. */
  public static class Default implements com.synetec.omnidriver.aidl.printer.IVectorPrinter
  {
    /**
     * Every method of Default returns null and does nothing, including asBinder, so a Default
     * instance stands in for a real printer without touching the device or any out-wrapper it is
     * given.
     */
    @Override public com.synetec.omnidriver.aidl.type.ResultWrapper openDevice(int portType) throws android.os.RemoteException
    {
      return null;
    }
    @Override public com.synetec.omnidriver.aidl.type.ResultWrapper closeDevice() throws android.os.RemoteException
    {
      return null;
    }
    @Override public com.synetec.omnidriver.aidl.type.ResultWrapper init(com.synetec.omnidriver.aidl.printer.InitOption option) throws android.os.RemoteException
    {
      return null;
    }
    @Override public com.synetec.omnidriver.aidl.type.ResultWrapper getStatus(com.synetec.omnidriver.aidl.type.IntWrapper status) throws android.os.RemoteException
    {
      return null;
    }
    @Override public com.synetec.omnidriver.aidl.type.ResultWrapper getValidWidth(com.synetec.omnidriver.aidl.type.IntWrapper width) throws android.os.RemoteException
    {
      return null;
    }
    @Override public com.synetec.omnidriver.aidl.type.ResultWrapper setFormat(com.synetec.omnidriver.aidl.printer.TextFormat format) throws android.os.RemoteException
    {
      return null;
    }
    @Override public com.synetec.omnidriver.aidl.type.ResultWrapper addText(int left, int fontSize, java.lang.String value) throws android.os.RemoteException
    {
      return null;
    }
    @Override public com.synetec.omnidriver.aidl.type.ResultWrapper addTextColumns(java.lang.String[] values, int[] fontSizes, int[] aligns) throws android.os.RemoteException
    {
      return null;
    }
    @Override public com.synetec.omnidriver.aidl.type.ResultWrapper addImage(int left, int align, android.graphics.Bitmap image) throws android.os.RemoteException
    {
      return null;
    }
    @Override public com.synetec.omnidriver.aidl.type.ResultWrapper addBarCode(int left, int height, int width, int align, java.lang.String code) throws android.os.RemoteException
    {
      return null;
    }
    @Override public com.synetec.omnidriver.aidl.type.ResultWrapper addQrCode(int left, int width, int height, int align, java.lang.String errorLevel, byte[] data) throws android.os.RemoteException
    {
      return null;
    }
    @Override public com.synetec.omnidriver.aidl.type.ResultWrapper addDividingLine(int type, int width) throws android.os.RemoteException
    {
      return null;
    }
    @Override public com.synetec.omnidriver.aidl.type.ResultWrapper feedLine(int lines) throws android.os.RemoteException
    {
      return null;
    }
    @Override public com.synetec.omnidriver.aidl.type.ResultWrapper feedPixel(int pixels) throws android.os.RemoteException
    {
      return null;
    }
    @Override public com.synetec.omnidriver.aidl.type.ResultWrapper getPreviewImage(com.synetec.omnidriver.aidl.type.BitmapWrapper image) throws android.os.RemoteException
    {
      return null;
    }
    @Override public com.synetec.omnidriver.aidl.type.ResultWrapper continuePrint(com.synetec.omnidriver.aidl.printer.OnPrintListener listener) throws android.os.RemoteException
    {
      return null;
    }
    @Override public com.synetec.omnidriver.aidl.type.ResultWrapper startPrint(com.synetec.omnidriver.aidl.printer.OnPrintListener listener) throws android.os.RemoteException
    {
      return null;
    }
    /**
     * Returning null here means a Default has no Binder behind it, so it cannot be sent to another
     * process as an interface.
     */
    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.synetec.omnidriver.aidl.printer.IVectorPrinter
  {
    /** Construct the stub and attach it to the interface. */
    public Stub()
    {
      // Registering this object under DESCRIPTOR lets queryLocalInterface find it later, which is
      // what allows asInterface to skip the Proxy when caller and implementation share a process.
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.synetec.omnidriver.aidl.printer.IVectorPrinter interface,
     * generating a proxy if needed.
     */
    public static com.synetec.omnidriver.aidl.printer.IVectorPrinter asInterface(android.os.IBinder obj)
    {
      // A null binder maps to a null interface instead of a Proxy wrapping null.
      if ((obj==null)) {
        return null;
      }
      // For a Binder living in this process, this returns the object attached in the Stub
      // constructor; for a remote Binder it returns null.
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      // The instanceof check guards against a local object registered under the same descriptor
      // that does not implement this interface; such an object falls through to the Proxy path.
      if (((iin!=null)&&(iin instanceof com.synetec.omnidriver.aidl.printer.IVectorPrinter))) {
        return ((com.synetec.omnidriver.aidl.printer.IVectorPrinter)iin);
      }
      // Remote case: every call on the returned Proxy becomes a transaction on obj.
      return new com.synetec.omnidriver.aidl.printer.IVectorPrinter.Stub.Proxy(obj);
    }
    @Override public android.os.IBinder asBinder()
    {
      // A Stub is its own Binder, so sending it to another process sends this very object.
      return this;
    }
    /**
     * Dispatches one incoming transaction: the code picks the method, arguments are read from data
     * in the order the Proxy wrote them, and the result goes into reply. Returning true reports
     * the code as handled; unknown codes go to Binder's own handling.
     */
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      java.lang.String descriptor = DESCRIPTOR;
      // Only codes in the user call range carry an interface token, so only they are checked;
      // system codes such as INTERFACE_TRANSACTION arrive without one and would fail the check.
      if (code >= android.os.IBinder.FIRST_CALL_TRANSACTION && code <= android.os.IBinder.LAST_CALL_TRANSACTION) {
        // Rejects a Parcel whose leading token is not this interface's descriptor, which is why
        // every Proxy method writes the token first.
        data.enforceInterface(descriptor);
      }
      switch (code)
      {
        case INTERFACE_TRANSACTION:
        {
          // Answers a descriptor query with the interface name, so a peer can learn which
          // interface this Binder serves.
          reply.writeString(descriptor);
          return true;
        }
      }
      // A second switch handles the method codes; INTERFACE_TRANSACTION has already returned
      // above.
      switch (code)
      {
        case TRANSACTION_openDevice:
        {
          int _arg0;
          _arg0 = data.readInt();
          com.synetec.omnidriver.aidl.type.ResultWrapper _result = this.openDevice(_arg0);
          // The no-exception marker must come before the result, because the Proxy calls
          // readException first and only then reads the result.
          reply.writeNoException();
          // The result is written with a leading presence int, so a null ResultWrapper from the
          // implementation reaches the caller as null instead of failing.
          _Parcel.writeNullableParcelable(reply, _result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          break;
        }
        case TRANSACTION_closeDevice:
        {
          com.synetec.omnidriver.aidl.type.ResultWrapper _result = this.closeDevice();
          reply.writeNoException();
          _Parcel.writeNullableParcelable(reply, _result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          break;
        }
        case TRANSACTION_init:
        {
          com.synetec.omnidriver.aidl.printer.InitOption _arg0;
          // Reads the presence int first: a 0 yields a null InitOption and init is called with
          // null; a 1 builds the object through InitOption.CREATOR.
          _arg0 = (com.synetec.omnidriver.aidl.printer.InitOption)_Parcel.readNullableParcelable(data, com.synetec.omnidriver.aidl.printer.InitOption.CREATOR);
          com.synetec.omnidriver.aidl.type.ResultWrapper _result = this.init(_arg0);
          reply.writeNoException();
          _Parcel.writeNullableParcelable(reply, _result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          break;
        }
        case TRANSACTION_getStatus:
        {
          com.synetec.omnidriver.aidl.type.IntWrapper _arg0;
          // The IntWrapper acts as an out-parameter: the Proxy sends nothing for it, so a fresh
          // wrapper is made here and the implementation fills it.
          _arg0 = new com.synetec.omnidriver.aidl.type.IntWrapper();
          com.synetec.omnidriver.aidl.type.ResultWrapper _result = this.getStatus(_arg0);
          reply.writeNoException();
          _Parcel.writeNullableParcelable(reply, _result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          // The filled wrapper is written after the result; the Proxy reads in the same order,
          // result then wrapper, and swapping the two lines would make each side misread the
          // other's fields.
          _Parcel.writeNullableParcelable(reply, _arg0, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          break;
        }
        case TRANSACTION_getValidWidth:
        {
          com.synetec.omnidriver.aidl.type.IntWrapper _arg0;
          // Same out-parameter pattern as getStatus: a fresh wrapper is filled by the
          // implementation and returned after the result.
          _arg0 = new com.synetec.omnidriver.aidl.type.IntWrapper();
          com.synetec.omnidriver.aidl.type.ResultWrapper _result = this.getValidWidth(_arg0);
          reply.writeNoException();
          _Parcel.writeNullableParcelable(reply, _result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          _Parcel.writeNullableParcelable(reply, _arg0, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          break;
        }
        case TRANSACTION_setFormat:
        {
          com.synetec.omnidriver.aidl.printer.TextFormat _arg0;
          // A null TextFormat from the caller arrives here as null, marked by a leading 0.
          _arg0 = (com.synetec.omnidriver.aidl.printer.TextFormat)_Parcel.readNullableParcelable(data, com.synetec.omnidriver.aidl.printer.TextFormat.CREATOR);
          com.synetec.omnidriver.aidl.type.ResultWrapper _result = this.setFormat(_arg0);
          reply.writeNoException();
          _Parcel.writeNullableParcelable(reply, _result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          break;
        }
        case TRANSACTION_addText:
        {
          int _arg0;
          _arg0 = data.readInt();
          int _arg1;
          _arg1 = data.readInt();
          java.lang.String _arg2;
          // The ints are read before the string because the Proxy wrote left, then fontSize, then
          // value; readString gives null if the caller passed null.
          _arg2 = data.readString();
          com.synetec.omnidriver.aidl.type.ResultWrapper _result = this.addText(_arg0, _arg1, _arg2);
          reply.writeNoException();
          _Parcel.writeNullableParcelable(reply, _result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          break;
        }
        case TRANSACTION_addTextColumns:
        {
          java.lang.String[] _arg0;
          // The three arrays are read as three independent length-prefixed blocks; nothing here
          // checks that they have equal lengths, so matching counts of values, sizes and
          // alignments is left to the implementation.
          _arg0 = data.createStringArray();
          int[] _arg1;
          _arg1 = data.createIntArray();
          int[] _arg2;
          _arg2 = data.createIntArray();
          com.synetec.omnidriver.aidl.type.ResultWrapper _result = this.addTextColumns(_arg0, _arg1, _arg2);
          reply.writeNoException();
          _Parcel.writeNullableParcelable(reply, _result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          break;
        }
        case TRANSACTION_addImage:
        {
          int _arg0;
          _arg0 = data.readInt();
          int _arg1;
          _arg1 = data.readInt();
          android.graphics.Bitmap _arg2;
          // The bitmap travels with the same presence int as other parcelables, so a null image
          // reaches addImage as null.
          _arg2 = _Parcel.readNullableParcelable(data, android.graphics.Bitmap.CREATOR);
          com.synetec.omnidriver.aidl.type.ResultWrapper _result = this.addImage(_arg0, _arg1, _arg2);
          reply.writeNoException();
          _Parcel.writeNullableParcelable(reply, _result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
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
          // Four ints precede the code string, in the order left, height, width, align; note this
          // differs from addQrCode, which sends width before height.
          _arg4 = data.readString();
          com.synetec.omnidriver.aidl.type.ResultWrapper _result = this.addBarCode(_arg0, _arg1, _arg2, _arg3, _arg4);
          reply.writeNoException();
          _Parcel.writeNullableParcelable(reply, _result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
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
          // The error-level string is read before the byte array, matching the Proxy's write
          // order.
          _arg4 = data.readString();
          byte[] _arg5;
          // createByteArray reads a length prefix and returns a new array, or null when the caller
          // passed null.
          _arg5 = data.createByteArray();
          com.synetec.omnidriver.aidl.type.ResultWrapper _result = this.addQrCode(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
          reply.writeNoException();
          _Parcel.writeNullableParcelable(reply, _result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          break;
        }
        case TRANSACTION_addDividingLine:
        {
          int _arg0;
          _arg0 = data.readInt();
          int _arg1;
          _arg1 = data.readInt();
          com.synetec.omnidriver.aidl.type.ResultWrapper _result = this.addDividingLine(_arg0, _arg1);
          reply.writeNoException();
          _Parcel.writeNullableParcelable(reply, _result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          break;
        }
        case TRANSACTION_feedLine:
        {
          int _arg0;
          _arg0 = data.readInt();
          com.synetec.omnidriver.aidl.type.ResultWrapper _result = this.feedLine(_arg0);
          reply.writeNoException();
          _Parcel.writeNullableParcelable(reply, _result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          break;
        }
        case TRANSACTION_feedPixel:
        {
          int _arg0;
          _arg0 = data.readInt();
          com.synetec.omnidriver.aidl.type.ResultWrapper _result = this.feedPixel(_arg0);
          reply.writeNoException();
          _Parcel.writeNullableParcelable(reply, _result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          break;
        }
        case TRANSACTION_getPreviewImage:
        {
          com.synetec.omnidriver.aidl.type.BitmapWrapper _arg0;
          // Out-parameter pattern again: an empty BitmapWrapper is created, filled by
          // getPreviewImage and written back after the result.
          _arg0 = new com.synetec.omnidriver.aidl.type.BitmapWrapper();
          com.synetec.omnidriver.aidl.type.ResultWrapper _result = this.getPreviewImage(_arg0);
          reply.writeNoException();
          _Parcel.writeNullableParcelable(reply, _result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          _Parcel.writeNullableParcelable(reply, _arg0, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          break;
        }
        case TRANSACTION_continuePrint:
        {
          com.synetec.omnidriver.aidl.printer.OnPrintListener _arg0;
          // The listener crosses as a Binder; asInterface turns it into a local object or a proxy,
          // so calls the implementation makes on it may go back into the caller's process.
          _arg0 = com.synetec.omnidriver.aidl.printer.OnPrintListener.Stub.asInterface(data.readStrongBinder());
          com.synetec.omnidriver.aidl.type.ResultWrapper _result = this.continuePrint(_arg0);
          reply.writeNoException();
          _Parcel.writeNullableParcelable(reply, _result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          break;
        }
        case TRANSACTION_startPrint:
        {
          com.synetec.omnidriver.aidl.printer.OnPrintListener _arg0;
          // Same listener handling as continuePrint, so a printer implementation can report
          // progress through whichever listener it receives.
          _arg0 = com.synetec.omnidriver.aidl.printer.OnPrintListener.Stub.asInterface(data.readStrongBinder());
          com.synetec.omnidriver.aidl.type.ResultWrapper _result = this.startPrint(_arg0);
          reply.writeNoException();
          _Parcel.writeNullableParcelable(reply, _result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          break;
        }
        default:
        {
          // Codes outside this table, including codes from a newer peer that this side does not
          // know, are passed to Binder, which reports them as unhandled.
          return super.onTransact(code, data, reply, flags);
        }
      }
      // Reached only through a break, meaning one of the method cases ran and wrote its reply.
      return true;
    }
    /**
     * Client-side implementation that turns each interface call into one blocking transaction on
     * the remote Binder.
     */
    public static class Proxy implements com.synetec.omnidriver.aidl.printer.IVectorPrinter
    {
      /**
       * The remote Binder that every method of this Proxy sends its transactions to.
       */
      private android.os.IBinder mRemote;
      public Proxy(android.os.IBinder remote)
      {
        mRemote = remote;
      }
      @Override public android.os.IBinder asBinder()
      {
        // Returns the remote Binder, not the Proxy, so passing this interface on to another
        // process passes the original Binder.
        return mRemote;
      }
      public java.lang.String getInterfaceDescriptor()
      {
        // Lets callers check which interface this Proxy speaks without a transaction.
        return DESCRIPTOR;
      }
      @Override public com.synetec.omnidriver.aidl.type.ResultWrapper openDevice(int portType) throws android.os.RemoteException
      {
        // Parcels come from a pool and must be handed back with recycle; the finally blocks below
        // do that on every path, including exceptions.
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.synetec.omnidriver.aidl.type.ResultWrapper _result;
        try {
          // The token must come first, since the Stub checks it before reading any argument.
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(portType);
          // Flags 0 make the call synchronous: transact blocks until the Stub has written the
          // reply.
          mRemote.transact(Stub.TRANSACTION_openDevice, _data, _reply, 0);
          // Rethrows, in this process, any exception the remote side recorded in the reply, and
          // consumes the no-exception marker on success, so the result read below starts at the
          // right position.
          _reply.readException();
          // Reads the presence int and, for 1, builds the ResultWrapper; a 0 makes this method
          // return null.
          _result = _Parcel.readNullableParcelable(_reply, com.synetec.omnidriver.aidl.type.ResultWrapper.CREATOR);
        }
        finally {
          // Recycling in finally means _reply and _data are released even when transact or
          // readException throws; the result has already been built, so it stays valid after
          // recycling.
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
          _result = _Parcel.readNullableParcelable(_reply, com.synetec.omnidriver.aidl.type.ResultWrapper.CREATOR);
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public com.synetec.omnidriver.aidl.type.ResultWrapper init(com.synetec.omnidriver.aidl.printer.InitOption option) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.synetec.omnidriver.aidl.type.ResultWrapper _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Flag 0 is used for arguments, while the Stub uses PARCELABLE_WRITE_RETURN_VALUE for
          // replies; a null option is sent as a single int 0.
          _Parcel.writeNullableParcelable(_data, option, 0);
          mRemote.transact(Stub.TRANSACTION_init, _data, _reply, 0);
          _reply.readException();
          _result = _Parcel.readNullableParcelable(_reply, com.synetec.omnidriver.aidl.type.ResultWrapper.CREATOR);
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public com.synetec.omnidriver.aidl.type.ResultWrapper getStatus(com.synetec.omnidriver.aidl.type.IntWrapper status) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.synetec.omnidriver.aidl.type.ResultWrapper _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // No data is sent for status; it is an out-parameter filled only from the reply.
          mRemote.transact(Stub.TRANSACTION_getStatus, _data, _reply, 0);
          _reply.readException();
          _result = _Parcel.readNullableParcelable(_reply, com.synetec.omnidriver.aidl.type.ResultWrapper.CREATOR);
          // The Stub writes a 1 before the wrapper when it has one; for example, a reply of
          // [no-exception, 1, result fields, 1, wrapper fields] results in status being filled in
          // place.
          if ((0!=_reply.readInt())) {
            // The caller's own object is updated rather than replaced, so the caller must pass an
            // existing IntWrapper and read the value from it after the call.
            status.readFromParcel(_reply);
          }
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public com.synetec.omnidriver.aidl.type.ResultWrapper getValidWidth(com.synetec.omnidriver.aidl.type.IntWrapper width) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.synetec.omnidriver.aidl.type.ResultWrapper _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_getValidWidth, _data, _reply, 0);
          _reply.readException();
          _result = _Parcel.readNullableParcelable(_reply, com.synetec.omnidriver.aidl.type.ResultWrapper.CREATOR);
          if ((0!=_reply.readInt())) {
            // As in getStatus, the caller's IntWrapper is filled in place from the reply after the
            // result has been read.
            width.readFromParcel(_reply);
          }
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public com.synetec.omnidriver.aidl.type.ResultWrapper setFormat(com.synetec.omnidriver.aidl.printer.TextFormat format) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.synetec.omnidriver.aidl.type.ResultWrapper _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _Parcel.writeNullableParcelable(_data, format, 0);
          mRemote.transact(Stub.TRANSACTION_setFormat, _data, _reply, 0);
          _reply.readException();
          _result = _Parcel.readNullableParcelable(_reply, com.synetec.omnidriver.aidl.type.ResultWrapper.CREATOR);
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public com.synetec.omnidriver.aidl.type.ResultWrapper addText(int left, int fontSize, java.lang.String value) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.synetec.omnidriver.aidl.type.ResultWrapper _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(left);
          _data.writeInt(fontSize);
          // The write order left, fontSize, value must match the read order in the Stub's addText
          // case exactly.
          _data.writeString(value);
          mRemote.transact(Stub.TRANSACTION_addText, _data, _reply, 0);
          _reply.readException();
          _result = _Parcel.readNullableParcelable(_reply, com.synetec.omnidriver.aidl.type.ResultWrapper.CREATOR);
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public com.synetec.omnidriver.aidl.type.ResultWrapper addTextColumns(java.lang.String[] values, int[] fontSizes, int[] aligns) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.synetec.omnidriver.aidl.type.ResultWrapper _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Each array is written with its length first; a null array is sent as a negative length
          // and arrives as null.
          _data.writeStringArray(values);
          _data.writeIntArray(fontSizes);
          _data.writeIntArray(aligns);
          mRemote.transact(Stub.TRANSACTION_addTextColumns, _data, _reply, 0);
          _reply.readException();
          _result = _Parcel.readNullableParcelable(_reply, com.synetec.omnidriver.aidl.type.ResultWrapper.CREATOR);
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public com.synetec.omnidriver.aidl.type.ResultWrapper addImage(int left, int align, android.graphics.Bitmap image) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.synetec.omnidriver.aidl.type.ResultWrapper _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(left);
          _data.writeInt(align);
          // The bitmap is sent with the presence-int encoding, so null is allowed on the wire.
          _Parcel.writeNullableParcelable(_data, image, 0);
          mRemote.transact(Stub.TRANSACTION_addImage, _data, _reply, 0);
          _reply.readException();
          _result = _Parcel.readNullableParcelable(_reply, com.synetec.omnidriver.aidl.type.ResultWrapper.CREATOR);
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public com.synetec.omnidriver.aidl.type.ResultWrapper addBarCode(int left, int height, int width, int align, java.lang.String code) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.synetec.omnidriver.aidl.type.ResultWrapper _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(left);
          _data.writeInt(height);
          _data.writeInt(width);
          _data.writeInt(align);
          // Four ints, then the code string, matching the Stub's reads for addBarCode.
          _data.writeString(code);
          mRemote.transact(Stub.TRANSACTION_addBarCode, _data, _reply, 0);
          _reply.readException();
          _result = _Parcel.readNullableParcelable(_reply, com.synetec.omnidriver.aidl.type.ResultWrapper.CREATOR);
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public com.synetec.omnidriver.aidl.type.ResultWrapper addQrCode(int left, int width, int height, int align, java.lang.String errorLevel, byte[] data) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.synetec.omnidriver.aidl.type.ResultWrapper _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(left);
          _data.writeInt(width);
          _data.writeInt(height);
          _data.writeInt(align);
          _data.writeString(errorLevel);
          // The QR payload goes as raw bytes after the error-level string, without any text
          // encoding step.
          _data.writeByteArray(data);
          mRemote.transact(Stub.TRANSACTION_addQrCode, _data, _reply, 0);
          _reply.readException();
          _result = _Parcel.readNullableParcelable(_reply, com.synetec.omnidriver.aidl.type.ResultWrapper.CREATOR);
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public com.synetec.omnidriver.aidl.type.ResultWrapper addDividingLine(int type, int width) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.synetec.omnidriver.aidl.type.ResultWrapper _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(type);
          _data.writeInt(width);
          mRemote.transact(Stub.TRANSACTION_addDividingLine, _data, _reply, 0);
          _reply.readException();
          _result = _Parcel.readNullableParcelable(_reply, com.synetec.omnidriver.aidl.type.ResultWrapper.CREATOR);
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public com.synetec.omnidriver.aidl.type.ResultWrapper feedLine(int lines) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.synetec.omnidriver.aidl.type.ResultWrapper _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(lines);
          mRemote.transact(Stub.TRANSACTION_feedLine, _data, _reply, 0);
          _reply.readException();
          _result = _Parcel.readNullableParcelable(_reply, com.synetec.omnidriver.aidl.type.ResultWrapper.CREATOR);
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public com.synetec.omnidriver.aidl.type.ResultWrapper feedPixel(int pixels) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.synetec.omnidriver.aidl.type.ResultWrapper _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(pixels);
          mRemote.transact(Stub.TRANSACTION_feedPixel, _data, _reply, 0);
          _reply.readException();
          _result = _Parcel.readNullableParcelable(_reply, com.synetec.omnidriver.aidl.type.ResultWrapper.CREATOR);
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public com.synetec.omnidriver.aidl.type.ResultWrapper getPreviewImage(com.synetec.omnidriver.aidl.type.BitmapWrapper image) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.synetec.omnidriver.aidl.type.ResultWrapper _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Only the token is sent; the preview is read back from the reply into the caller's
          // BitmapWrapper.
          mRemote.transact(Stub.TRANSACTION_getPreviewImage, _data, _reply, 0);
          _reply.readException();
          _result = _Parcel.readNullableParcelable(_reply, com.synetec.omnidriver.aidl.type.ResultWrapper.CREATOR);
          if ((0!=_reply.readInt())) {
            // The caller's BitmapWrapper is filled in place, so the preview is read from that
            // object after the call, not from the return value.
            image.readFromParcel(_reply);
          }
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public com.synetec.omnidriver.aidl.type.ResultWrapper continuePrint(com.synetec.omnidriver.aidl.printer.OnPrintListener listener) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.synetec.omnidriver.aidl.type.ResultWrapper _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Sends the listener as a Binder object so the remote side can call back into it; a Stub
          // listener crosses as itself, a proxy as its remote Binder.
          _data.writeStrongInterface(listener);
          mRemote.transact(Stub.TRANSACTION_continuePrint, _data, _reply, 0);
          _reply.readException();
          _result = _Parcel.readNullableParcelable(_reply, com.synetec.omnidriver.aidl.type.ResultWrapper.CREATOR);
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public com.synetec.omnidriver.aidl.type.ResultWrapper startPrint(com.synetec.omnidriver.aidl.printer.OnPrintListener listener) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.synetec.omnidriver.aidl.type.ResultWrapper _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The same strong-interface write as in continuePrint; the listener must stay usable for
          // as long as the remote side may call it.
          _data.writeStrongInterface(listener);
          mRemote.transact(Stub.TRANSACTION_startPrint, _data, _reply, 0);
          _reply.readException();
          _result = _Parcel.readNullableParcelable(_reply, com.synetec.omnidriver.aidl.type.ResultWrapper.CREATOR);
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
    }
    /**
     * Codes are FIRST_CALL_TRANSACTION plus an index, so openDevice is 1 and startPrint is 17;
     * both processes must share this numbering, and inserting or reordering a method would send
     * calls to the wrong case.
     */
    static final int TRANSACTION_openDevice = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_closeDevice = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_init = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_getStatus = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_getValidWidth = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_setFormat = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
    static final int TRANSACTION_addText = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
    static final int TRANSACTION_addTextColumns = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
    static final int TRANSACTION_addImage = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
    static final int TRANSACTION_addBarCode = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
    static final int TRANSACTION_addQrCode = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
    static final int TRANSACTION_addDividingLine = (android.os.IBinder.FIRST_CALL_TRANSACTION + 11);
    static final int TRANSACTION_feedLine = (android.os.IBinder.FIRST_CALL_TRANSACTION + 12);
    static final int TRANSACTION_feedPixel = (android.os.IBinder.FIRST_CALL_TRANSACTION + 13);
    static final int TRANSACTION_getPreviewImage = (android.os.IBinder.FIRST_CALL_TRANSACTION + 14);
    static final int TRANSACTION_continuePrint = (android.os.IBinder.FIRST_CALL_TRANSACTION + 15);
    /**
     * The last code in the table; a new method would take the next index, 17, so existing codes
     * keep their values.
     */
    static final int TRANSACTION_startPrint = (android.os.IBinder.FIRST_CALL_TRANSACTION + 16);
  }
  /**
   * The token written by every Proxy call and checked by the Stub; it is also the key used to
   * attach and query the local interface.
   */
  public static final java.lang.String DESCRIPTOR = "com.synetec.omnidriver.aidl.printer.IVectorPrinter";

  /**
   * Every call below runs in the calling thread and, through a Proxy, blocks until the remote side
   * replies.
   */
  public com.synetec.omnidriver.aidl.type.ResultWrapper openDevice(int portType) throws android.os.RemoteException;

  public com.synetec.omnidriver.aidl.type.ResultWrapper closeDevice() throws android.os.RemoteException;

  public com.synetec.omnidriver.aidl.type.ResultWrapper init(com.synetec.omnidriver.aidl.printer.InitOption option) throws android.os.RemoteException;

  /**
   * status is an out-parameter: the implementation sets it, and a remote caller sees the value
   * copied back into its own wrapper.
   */
  public com.synetec.omnidriver.aidl.type.ResultWrapper getStatus(com.synetec.omnidriver.aidl.type.IntWrapper status) throws android.os.RemoteException;

  public com.synetec.omnidriver.aidl.type.ResultWrapper getValidWidth(com.synetec.omnidriver.aidl.type.IntWrapper width) throws android.os.RemoteException;

  public com.synetec.omnidriver.aidl.type.ResultWrapper setFormat(com.synetec.omnidriver.aidl.printer.TextFormat format) throws android.os.RemoteException;

  public com.synetec.omnidriver.aidl.type.ResultWrapper addText(int left, int fontSize, java.lang.String value) throws android.os.RemoteException;

  /**
   * The three arrays are passed side by side; pairing entries by index is left to the
   * implementation.
   */
  public com.synetec.omnidriver.aidl.type.ResultWrapper addTextColumns(java.lang.String[] values, int[] fontSizes, int[] aligns) throws android.os.RemoteException;

  public com.synetec.omnidriver.aidl.type.ResultWrapper addImage(int left, int align, android.graphics.Bitmap image) throws android.os.RemoteException;

  public com.synetec.omnidriver.aidl.type.ResultWrapper addBarCode(int left, int height, int width, int align, java.lang.String code) throws android.os.RemoteException;

  /**
   * Unlike addBarCode, width comes before height here, so callers must follow this parameter
   * order.
   */
  public com.synetec.omnidriver.aidl.type.ResultWrapper addQrCode(int left, int width, int height, int align, java.lang.String errorLevel, byte[] data) throws android.os.RemoteException;

  public com.synetec.omnidriver.aidl.type.ResultWrapper addDividingLine(int type, int width) throws android.os.RemoteException;

  public com.synetec.omnidriver.aidl.type.ResultWrapper feedLine(int lines) throws android.os.RemoteException;

  public com.synetec.omnidriver.aidl.type.ResultWrapper feedPixel(int pixels) throws android.os.RemoteException;

  /**
   * image is an out-parameter in the same way as status, filled after the call instead of sent.
   */
  public com.synetec.omnidriver.aidl.type.ResultWrapper getPreviewImage(com.synetec.omnidriver.aidl.type.BitmapWrapper image) throws android.os.RemoteException;

  public com.synetec.omnidriver.aidl.type.ResultWrapper continuePrint(com.synetec.omnidriver.aidl.printer.OnPrintListener listener) throws android.os.RemoteException;

  /**
   * Takes a listener passed as a Binder, so the implementation can call it back across processes.
   */
  public com.synetec.omnidriver.aidl.type.ResultWrapper startPrint(com.synetec.omnidriver.aidl.printer.OnPrintListener listener) throws android.os.RemoteException;
  /**
   * Helpers for the one-int presence flag used for every parcelable argument, result and
   * out-wrapper in this interface.
   */
  class _Parcel {
    /**
     * Reads the flag and builds an object only when it is non-zero; a 0 returns null and leaves
     * the creator unused.
     */
    static private <T> T readTypedObject(
        android.os.Parcel parcel,
        android.os.Parcelable.Creator<T> c) {
      // Any non-zero flag counts as present, though the writer below only ever writes 1.
      if (parcel.readInt() != 0) {
          return c.createFromParcel(parcel);
      } else {
          return null;
      }
    }
    /**
     * Writes 1 followed by the object's fields, or a lone 0 for null, so the reader can tell the
     * two cases apart.
     */
    static private <T extends android.os.Parcelable> void writeTypedObject(
        android.os.Parcel parcel, T value, int parcelableFlags) {
      if (value != null) {
        parcel.writeInt(1);
        // The flags are passed through to the object; the Stub passes
        // PARCELABLE_WRITE_RETURN_VALUE for replies and the Proxy passes 0 for requests.
        value.writeToParcel(parcel, parcelableFlags);
      } else {
        // Null takes exactly one int on the wire and nothing follows it for this value.
        parcel.writeInt(0);
      }
    }
    /**
     * Public entry point used by both Stub and Proxy; it only forwards to readTypedObject.
     */
    public static <T extends android.os.Parcelable> T readNullableParcelable(
        android.os.Parcel parcel,
        android.os.Parcelable.Creator<T> c) {
      return readTypedObject(parcel, c);
    }
    /**
     * Public entry point paired with readNullableParcelable; both sides of a value must use this
     * pair, or the flag int will be misread as data.
     */
    public static <T extends android.os.Parcelable> void writeNullableParcelable(
        android.os.Parcel parcel,
        T value, int parcelableFlags) {
      writeTypedObject(parcel, value, parcelableFlags);
    }
  }
}
