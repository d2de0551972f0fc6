/*
 * Exposes a remote printer service, reached through a binder, as the local CanvasPrinter API.
 * Every method runs its remote call through invokeRemoteService, logs the returned result, and
 * throws PrinterException with the result's message and code when it reports failure. The getters
 * pass an IntWrapper that the service fills, and return its data only on success. startPrint wraps
 * the caller's listener in an AIDL stub so that the service can report the outcome back later.
 */
package com.synetec.omnidriver.proxy

import android.graphics.Bitmap
import android.os.IBinder
import com.synetec.omnidriver.aidl.printer.BarcodeStyle
import com.synetec.omnidriver.aidl.printer.BaseOption
import com.synetec.omnidriver.aidl.printer.ICanvasPrinter
import com.synetec.omnidriver.aidl.printer.ImageStyle
import com.synetec.omnidriver.aidl.printer.QrCodeStyle
import com.synetec.omnidriver.aidl.printer.ShapeStyle
import com.synetec.omnidriver.aidl.printer.TextStyle
import com.synetec.omnidriver.aidl.type.IntWrapper
import com.synetec.omnidriver.api.CanvasPrinter
import com.synetec.omnidriver.api.OnPrintListener
import com.synetec.omnidriver.api.PrinterException
import com.synetec.omnidriver.log.Logger

class CanvasPrinterProxy(remote: IBinder) : CanvasPrinter {

    /**
     * May be null, and invokeRemoteService handles a null here the same way as a dead binder, with
     * the same exception.
     */
    private val canvasPrinter = ICanvasPrinter.Stub.asInterface(remote)

    /**
     * Runs block with the stub as receiver, so the remote methods can be called directly inside
     * it. A PrinterException is rethrown unchanged so that codes set inside block survive. Any
     * other exception, such as a binder failure, becomes a PrinterException that keeps only the
     * message, or an empty one when the message is null.
     */
    private inline fun <R> invokeRemoteService(
        crossinline block: ICanvasPrinter.() -> R
    ): R {
        return canvasPrinter?.let {
            // This is checked before each call, but the binder can still die afterwards. The
            // failing call's exception is then wrapped by the generic catch instead.
            if (it.asBinder().isBinderAlive) {
                try {
                    block(it)
                } catch (e: PrinterException) {
                    throw e
                } catch (e: Exception) {
                    throw PrinterException(e.message.orEmpty())
                }
            } else {
                throw PrinterException("Remote service is lost or disconnected!")
            }
        } ?: throw PrinterException("Remote service is lost or disconnected!")
    }

    override fun closeDevice() = invokeRemoteService {
        val ret = closeDevice()
        logger.debug("closeDevice ret: $ret")
        if (ret.isFail) {
            throw PrinterException(ret.message, ret.code)
        }
    }

    override fun getStatus(): Int = invokeRemoteService {
        // Out-parameter that the service writes into. Its data is read only when ret reports
        // success, so a default value is never returned as a real status.
        val status = IntWrapper()
        val ret = getStatus(status)
        logger.debug("getStatus ret: $ret")
        if (ret.isSuccess) {
            status.data
        } else {
            throw PrinterException(ret.message, ret.code)
        }
    }

    override fun getValidWidth(): Int = invokeRemoteService {
        // Same out-parameter pattern as getStatus, here carrying the width.
        val width = IntWrapper()
        val ret = getValidWidth(width)
        logger.debug("getValidWidth ret: $ret")
        if (ret.isSuccess) {
            width.data
        } else {
            throw PrinterException(ret.message, ret.code)
        }
    }

    override fun init(options: BaseOption) = invokeRemoteService {
        val ret = init(options)
        logger.debug("init options: $options, ret: $ret")
        if (ret.isFail) {
            throw PrinterException(ret.message, ret.code)
        }
    }

    override fun openDevice(mode: Int) = invokeRemoteService {
        val ret = openDevice(mode)
        logger.debug("openDevice mode: $mode, ret: $ret")
        if (ret.isFail) {
            throw PrinterException(ret.message, ret.code)
        }
    }

    override fun renderBarCode(barcode: String, style: BarcodeStyle) =
        invokeRemoteService {
            val ret = renderBarCode(barcode, style)
            logger.debug("renderBarCode ret: $ret")
            if (ret.isFail) {
                throw PrinterException(ret.message, ret.code)
            }
        }

    override fun renderImage(bitmap: Bitmap, style: ImageStyle) = invokeRemoteService {
        val ret = renderImage(bitmap, style)
        logger.debug("renderImage ret: $ret")
        if (ret.isFail) {
            throw PrinterException(ret.message, ret.code)
        }
    }

    override fun renderQrCode(qrcode: String, logo: ByteArray?, style: QrCodeStyle) =
        invokeRemoteService {
            val ret = renderQrCode(qrcode, logo, style)
            logger.debug("renderQrCode ret: $ret")
            if (ret.isFail) {
                throw PrinterException(ret.message, ret.code)
            }
        }

    override fun renderShape(shape: ShapeStyle) = invokeRemoteService {
        val ret = renderShape(shape)
        logger.debug("renderShape ret: $ret")
        if (ret.isFail) {
            throw PrinterException(ret.message, ret.code)
        }
    }

    override fun renderText(text: String, style: TextStyle) = invokeRemoteService {
        val ret = renderText(text, style)
        logger.debug("renderText ret: $ret")
        if (ret.isFail) {
            throw PrinterException(ret.message, ret.code)
        }
    }

    override fun startPrint(listener: OnPrintListener) = invokeRemoteService {
        // A new stub is made for each startPrint call and is tied to this listener only.
        val ret = startPrint(object : com.synetec.omnidriver.aidl.printer.OnPrintListener.Stub() {
            // The service's error code is passed to the caller unchanged.
            override fun onFail(err: Int) {
                invokeCallback {
                    logger.debug("startPrint => [onFail(error: $err)]")
                    listener.onFail(err)
                }
            }

            override fun onFinish() {
                invokeCallback {
                    // print success
                    logger.debug("startPrint => [onFinish]")
                    // The remote onFinish callback is reported to the caller as onSuccess.
                    listener.onSuccess()
                }
            }
        })
        // A failed ret throws here, right away, which is separate from any later onFail callback
        // through the listener.
        logger.debug("startPrint ret: $ret")
        if (ret.isFail) {
            throw PrinterException(ret.message, ret.code)
        }
    }

    companion object {
        /**
         * One logger under the "CanvasPrinter" tag is shared by all proxy instances. Being
         * internal, it is visible elsewhere in the module.
         */
        internal val logger = Logger.getLogger("CanvasPrinter")
    }
}
