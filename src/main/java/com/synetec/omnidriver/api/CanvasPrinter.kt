package com.synetec.omnidriver.api

import android.graphics.Bitmap

import com.synetec.omnidriver.aidl.printer.BarcodeStyle
import com.synetec.omnidriver.aidl.printer.BaseOption
import com.synetec.omnidriver.aidl.printer.ImageStyle
import com.synetec.omnidriver.aidl.printer.QrCodeStyle
import com.synetec.omnidriver.aidl.printer.ShapeStyle
import com.synetec.omnidriver.aidl.printer.TextStyle

/**
 * Render calls only add to a buffer, so the order is openDevice, init, any render calls, then
 * startPrint.
 */
interface CanvasPrinter {
    /** open device at specific mode */
    fun openDevice(mode: Int = 0)
    /** close device */
    fun closeDevice()
    /** prepare */
    fun init(options: BaseOption)
    /** render text to buffer */
    fun renderText(text: String, style: TextStyle)
    /** render qrcode to buffer */
    fun renderQrCode(qrcode: String, logo: ByteArray?, style: QrCodeStyle)
    /** render barcode to buffer */
    fun renderBarCode(barcode: String, style: BarcodeStyle)
    /** render image to buffer */
    fun renderImage(bitmap: Bitmap, style: ImageStyle)
    /** render shape to buffer */
    fun renderShape(shape: ShapeStyle)
    /** start print */
    fun startPrint(listener: OnPrintListener)
    /** get status of device */
    fun getStatus(): Int
    /** width of printer */
    fun getValidWidth(): Int
}
