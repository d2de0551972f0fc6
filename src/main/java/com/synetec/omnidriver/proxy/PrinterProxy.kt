/*
 * Adapts the Printer API onto a remote IPrinter service reached through a Binder. Every public
 * method goes through invokeRemoteService, which checks that the binder is alive, runs a single
 * AIDL call and turns any failure other than PrinterException into a PrinterException. Each call
 * logs its arguments and the returned result, then throws a PrinterException with the result's
 * message and code when the result reports failure. The two getters pass an IntWrapper and return
 * its data only after a successful call. startPrint wraps the caller's listener in an AIDL stub,
 * so the print outcome arrives later through callbacks rather than as a return value.
 */
package com.synetec.omnidriver.proxy

import android.os.Bundle
import android.os.IBinder
import com.synetec.omnidriver.aidl.printer.IPrinter
import com.synetec.omnidriver.aidl.type.IntWrapper
import com.synetec.omnidriver.api.OnPrintListener
import com.synetec.omnidriver.api.Printer
import com.synetec.omnidriver.api.PrinterException
import com.synetec.omnidriver.log.Logger

class PrinterProxy(remote: IBinder) : Printer {
    /**
     * The nullable result of asInterface is kept, so a missing interface fails with the same
     * PrinterException as a dead binder instead of a NullPointerException.
     */
    private val iPrinter: IPrinter? = IPrinter.Stub.asInterface(remote)

    // Runs the block on the remote printer; any failure other than PrinterException is wrapped in one
    private fun <R> invokeRemoteService(block: (IPrinter) -> R): R {
        // Liveness is checked on every call rather than once at construction, because the service
        // process can die after this proxy exists.
        val service =
            iPrinter?.takeIf { it.asBinder().isBinderAlive } ?: throw PrinterException("Remote service is lost or disconnected!")
        try {
            return block(service)
        } catch (e: PrinterException) {
            throw e
        } catch (e: Exception) {
            // A null message becomes an empty string, so a RemoteException without a message still
            // yields a PrinterException with "" as its text.
            throw PrinterException(e.message.orEmpty())
        }
    }

    override fun addBarCode(codeWidth: Int, codeHeight: Int, barcode: String, align: Int, position: Int) {
        invokeRemoteService {
            // The remote call takes position and align first, while the public API takes them
            // last; for example addBarCode(200, 80, "123", 1, 0) sends addBarCode(0, 1, 200, 80,
            // "123").
            val ret = it.addBarCode(position, align, codeWidth, codeHeight, barcode)
            logger.debug("addBarCode position: $position, align: $align, codeWidth: $codeWidth, codeHeight: $codeHeight, barcode: $barcode, ret: $ret")
            if (ret.isFail) throw PrinterException(ret.message, ret.code)
        }
    }

    override fun addImage(image: ByteArray, align: Int, position: Int) {
        invokeRemoteService {
            val ret = it.addImage(position, align, image)
            // The image bytes are left out of the log; only position, align and the result are
            // written.
            logger.debug("addImage position: $position, align: $align, ret: $ret")
            if (ret.isFail) throw PrinterException(ret.message, ret.code)
        }
    }

    override fun addImagePath(filePath: String, align: Int, position: Int) {
        invokeRemoteService {
            val ret = it.addImagePath(position, align, filePath)
            logger.debug("addImagePath position: $position, align: $align, filePath: $filePath, ret: $ret")
            if (ret.isFail) throw PrinterException(ret.message, ret.code)
        }
    }

    override fun addMixText(textList: List<Bundle>, align: Int, position: Int) {
        invokeRemoteService {
            // The Bundle list is passed through as given; it is not logged, only its position,
            // align and result.
            val ret = it.addMixText(position, align, textList)
            logger.debug("addMixText position: $position, align: $align, ret: $ret")
            if (ret.isFail) throw PrinterException(ret.message, ret.code)
        }
    }

    override fun addQrCode(expectedHeight: Int, ecLevel: Int, qrcode: String, align: Int, position: Int) {
        invokeRemoteService {
            val ret = it.addQrCode(position, align, expectedHeight, ecLevel, qrcode)
            logger.debug("addQrCode position: $position, align: $align, expectedHeight: $expectedHeight, ecLevel: $ecLevel, qrcode: $qrcode, ret: $ret")
            if (ret.isFail) throw PrinterException(ret.message, ret.code)
        }
    }

    override fun addText(text: String, align: Int, position: Int) {
        invokeRemoteService {
            val ret = it.addText(position, align, text)
            logger.debug("addText position: $position, align: $align, ret: $ret")
            if (ret.isFail) throw PrinterException(ret.message, ret.code)
        }
    }

    override fun closeDevice() {
        invokeRemoteService {
            val ret = it.closeDevice()
            logger.debug("closeDevice ret: $ret")
            if (ret.isFail) throw PrinterException(ret.message, ret.code)
        }
    }

    override fun cutPaper() {
        invokeRemoteService {
            val ret = it.cutPaper()
            logger.debug("cutPaper ret: $ret")
            if (ret.isFail) throw PrinterException(ret.message, ret.code)
        }
    }

    override fun feedLine(lines: Int) {
        invokeRemoteService {
            val ret = it.feedLine(lines)
            logger.debug("feedLine lines: $lines, ret: $ret")
            if (ret.isFail) throw PrinterException(ret.message, ret.code)
        }
    }

    override fun feedPixel(pixels: Int) {
        invokeRemoteService {
            val ret = it.feedPixel(pixels)
            logger.debug("feedPixel pixels: $pixels, ret: $ret")
            if (ret.isFail) throw PrinterException(ret.message, ret.code)
        }
    }

    override fun getStatus(): Int {
        return invokeRemoteService {
            // The remote call fills this wrapper, and its data is read only once the result
            // reports success; on failure the value is discarded.
            val status = IntWrapper()
            it.getStatus(status).run {
                logger.debug("getStatus ret: $this")
                if (!this.isSuccess) throw PrinterException(message, code)
                // The labeled return leaves the lambda with the status value, which then becomes
                // the return value of invokeRemoteService and of getStatus.
                return@invokeRemoteService status.data
            }
        }

    }

    override fun getValidWidth(): Int {
        return invokeRemoteService {
            val validWidth = IntWrapper()
            it.getValidWidth(validWidth).run {
                logger.debug("getValidWidth ret: $this")
                if (!this.isSuccess) throw PrinterException(message, code)
                // As in getStatus, the width is returned through the lambda only after the success
                // check has passed.
                return@invokeRemoteService validWidth.data
            }
        }
    }

    override fun openDevice(mode: Int) {
        invokeRemoteService {
            val ret = it.openDevice(mode)
            logger.debug("openDevice mode: $mode, ret: $ret")
            if (ret.isFail) throw PrinterException(ret.message, ret.code)
        }
    }

    override fun setFormat(key: Int, value: Int) {
        invokeRemoteService {
            val ret = it.setFormat(key, value)
            logger.debug("setFormat key: $key, value: $value, ret: $ret")
            if (ret.isFail) throw PrinterException(ret.message, ret.code)
        }
    }

    override fun setGray(gray: Int) {
        invokeRemoteService {
            val ret = it.setGray(gray)
            logger.debug("setGray gray: $gray, ret: $ret")
            if (ret.isFail) throw PrinterException(ret.message, ret.code)
        }
    }

    override fun startPrint(listener: OnPrintListener) {
        invokeRemoteService { aidlPrinter ->
            val ret = aidlPrinter.startPrint(object : com.synetec.omnidriver.aidl.printer.OnPrintListener.Stub() {
                override fun onFail(error: Int) {
                    invokeCallback {
                        logger.debug("startPrint => [onFail(error: $error)]")
                        listener.onFail(error)
                    }
                }

                override fun onFinish() {
                    invokeCallback {
                        logger.debug("startPrint => [onFinish]")
                        // The remote onFinish is reported to the caller's listener as onSuccess,
                        // and onFail passes its error code through unchanged.
                        listener.onSuccess()
                    }
                }
            })
            logger.debug("startPrint ret: $ret")
            if (ret.isFail) throw PrinterException(ret.message, ret.code)
        }

    }


    override fun setFormat(format: Bundle) {
        invokeRemoteService {
            // This Bundle overload of setFormat is sent to the remote setStyle, not to the remote
            // setFormat used by the key and value overload.
            val ret = it.setStyle(format)
            logger.debug("setFormat format: $format, ret: $ret")
            if (ret.isFail) throw PrinterException(ret.message, ret.code)
        }
    }

    companion object {
        /**
         * A single logger is shared by all proxy instances, so every instance logs under the same
         * "Printer" name.
         */
        private val logger = Logger.getLogger("Printer")
    }
}
