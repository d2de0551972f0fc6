/*
 * Forwards every printer operation to a remote service through the AIDL interface obtained from
 * the binder. Each override runs a block inside invokeRemoteService, which checks that the binder
 * is alive and turns unexpected errors into PrinterException. Each block logs the remote result
 * and throws PrinterException with that result's message and code when the result reports failure.
 * The getters pass an empty wrapper that the service fills, and read it only after success. The
 * print calls wrap the caller's listener in an AIDL stub so that outcomes come back across the
 * binder.
 */
package com.synetec.omnidriver.proxy

import android.graphics.Bitmap
import android.os.IBinder
import com.synetec.omnidriver.aidl.printer.IVectorPrinter
import com.synetec.omnidriver.aidl.printer.InitOption
import com.synetec.omnidriver.aidl.printer.TextFormat
import com.synetec.omnidriver.aidl.type.BitmapWrapper
import com.synetec.omnidriver.aidl.type.IntWrapper
import com.synetec.omnidriver.api.OnPrintListener
import com.synetec.omnidriver.api.PrinterException
import com.synetec.omnidriver.api.VectorPrinter
import com.synetec.omnidriver.log.Logger

/**
 * [VectorPrinterProxy]是对[VectorPrinter]的远程代理，
 * 其内部使用[IVectorPrinter]将对[VectorPrinter]的方法调用转发给远端服务。
 *
 * @see IVectorPrinter
 */
internal class VectorPrinterProxy(remote: IBinder) : VectorPrinter {

    /**
     * asInterface returns a nullable platform type, so invokeRemoteService checks it for null
     * before each call.
     */
    private val iVectorPrinter = IVectorPrinter.Stub.asInterface(remote)

    override fun init(options: InitOption) {
        invokeRemoteService {
            // Inside the block the receiver is the remote IVectorPrinter, so this init resolves to
            // the remote method and not to this override. Without that receiver the call would
            // recurse.
            val ret = init(options)
            logger.debug("init options: $options, ret: $ret")
            // A PrinterException thrown here passes through invokeRemoteService unchanged, so the
            // caller sees the remote message and code.
            if (ret.isFail) {
                throw PrinterException(ret.message, ret.code)
            }
        }
    }

    override fun setFormat(style: TextFormat) {
        invokeRemoteService {
            val ret = setFormat(style)
            logger.debug("setFormat style: $style, ret: $ret")
            if (ret.isFail) {
                throw PrinterException(ret.message, ret.code)
            }
        }
    }

    override fun openDevice(mode: Int) {
        invokeRemoteService {
            val ret = openDevice(mode)
            logger.debug("openDevice mode: $mode, ret: $ret")
            if (ret.isFail) {
                throw PrinterException(ret.message, ret.code)
            }
        }
    }

    override fun closeDevice() {
        invokeRemoteService {
            val ret = closeDevice()
            logger.debug("closeDevice ret: $ret")
            if (ret.isFail) {
                throw PrinterException(ret.message, ret.code)
            }
        }
    }

    override fun getStatus(): Int = invokeRemoteService {
            // The service fills this wrapper as an out value. Its data is returned only when the
            // result reports success.
            val statusWrapper = IntWrapper()
            val ret = getStatus(statusWrapper)
            logger.debug("getStatus ret: $ret")
            if (!ret.isSuccess) {
                throw PrinterException(ret.message, ret.code)
            }
            statusWrapper.data
        }

    override fun feedLine(lines: Int) {
        invokeRemoteService {
            val ret = feedLine(lines)
            logger.debug("feedLine lines: $lines, ret: $ret")
            if (ret.isFail) {
                throw PrinterException(ret.message, ret.code)
            }
        }
    }

    override fun feedPixel(pixels: Int) {
        invokeRemoteService {
            val ret = feedPixel(pixels)
            logger.debug("feedPixel pixels: $pixels, ret: $ret")
            if (ret.isFail) {
                throw PrinterException(ret.message, ret.code)
            }
        }
    }

    override fun getValidWidth(): Int = invokeRemoteService {
            val validWidthWrapper = IntWrapper()
            val ret = getValidWidth(validWidthWrapper)
            logger.debug("getValidWidth ret: $ret")
            if (!ret.isSuccess) {
                throw PrinterException(ret.message, ret.code)
            }
            validWidthWrapper.data
        }

    override fun addText(text: String, align: Int, position: Int) {
        invokeRemoteService {
            // The remote method takes position and align before the text, which is the reverse of
            // the public order. For example, addText("A", 1, 2) sends (2, 1, "A").
            val ret = addText(position, align, text)
            logger.debug("addText ret: $ret")
            if (ret.isFail) {
                throw PrinterException(ret.message, ret.code)
            }
        }
    }

    override fun addImage(bitmap: Bitmap, align: Int, position: Int) {
        invokeRemoteService {
            val ret = addImage(position, align, bitmap)
            logger.debug("addImage ret: $ret")
            if (ret.isFail) {
                throw PrinterException(ret.message, ret.code)
            }
        }
    }

    override fun addDividingLine(strokeStyle: Int, lineSpace: Int) {
        invokeRemoteService {
            // The remote method takes lineSpace first and strokeStyle second, which swaps the
            // public order.
            val ret = addDividingLine(lineSpace, strokeStyle)
            logger.debug("addDividingLine lineSpace: $lineSpace, strokeStyle: $strokeStyle")
            if (ret.isFail) {
                throw PrinterException(ret.message, ret.code)
            }
        }
    }

    override fun addTextColumns(columns: Array<String>, weights: IntArray, aligns: IntArray) {
        invokeRemoteService {
            val ret = addTextColumns(columns, weights, aligns)
            logger.debug("addTextColumns ret: $ret")
            if (ret.isFail) {
                throw PrinterException(ret.message, ret.code)
            }
        }
    }

    override fun addBarCode(codeWidth: Int, codeHeight: Int, barcode: String, align: Int, position: Int) {
        invokeRemoteService {
            // The remote method takes position and align first, then the size, then the barcode
            // content.
            val ret = addBarCode(position, align, codeWidth, codeHeight, barcode)
            logger.debug(
                "addBarCode codeWidth: $codeWidth, codeHeight: $codeHeight, " +
                        "barcode: $barcode, align: $align, position: $position, ret: $ret"
            )
            if (ret.isFail) {
                throw PrinterException(ret.message, ret.code)
            }
        }
    }

    override fun addQrCode(imageSize: Int, ecLevel: Int, qrcode: String, logo: ByteArray, align: Int, position: Int) {
        invokeRemoteService {
            // Position and align lead here too. The logo bytes are passed through unchanged.
            val ret = addQrCode(position, align, imageSize, ecLevel, qrcode, logo)
            logger.debug(
                "addQrCode imageSize: $imageSize, ecLevel: $ecLevel, " +
                        "qrcode: $qrcode, align: $align, position: $position"
            )
            if (ret.isFail) {
                throw PrinterException(ret.message, ret.code)
            }
        }
    }

    override fun startPrint(listener: OnPrintListener) {
        invokeRemoteService {
            // The AIDL stub is what the service calls back across the binder. onFinish is mapped
            // to the caller's onSuccess, and each callback body runs through invokeCallback.
            val ret = startPrint(object : com.synetec.omnidriver.aidl.printer.OnPrintListener.Stub() {
                override fun onFinish() = invokeCallback {
                    logger.debug("startPrint => [onFinish]")
                    listener.onSuccess()
                }

                override fun onFail(error: Int) = invokeCallback {
                    logger.debug("startPrint => [onFail(error: $error)]")
                    listener.onFail(error)
                }
            })
            // This result is checked at once, while onFinish or onFail reach the listener
            // separately through the stub.
            logger.debug("startPrint ret: $ret")
            if (ret.isFail) {
                throw PrinterException(ret.message, ret.code)
            }
        }
    }

    override fun continuePrint(listener: OnPrintListener) {
        invokeRemoteService {
            // The callback wrapping is the same as in startPrint. Only the log labels differ.
            val ret = continuePrint(object : com.synetec.omnidriver.aidl.printer.OnPrintListener.Stub() {
                override fun onFinish() = invokeCallback {
                    logger.debug("continuePrint => [onFinish]")
                    listener.onSuccess()
                }

                override fun onFail(error: Int) = invokeCallback {
                    logger.debug("continuePrint => [onFail(error: $error)]")
                    listener.onFail(error)
                }
            })
            logger.debug("continuePrint ret: $ret")
            if (ret.isFail) {
                throw PrinterException(ret.message, ret.code)
            }
        }
    }

    override fun getPreviewImage(): Bitmap = invokeRemoteService {
        val bitmapWrapper = BitmapWrapper()
        val ret = getPreviewImage(bitmapWrapper)
        logger.debug("getPreviewImage ret: $ret")
        if (!ret.isSuccess) {
            throw PrinterException(ret.message, ret.code)
        }
        // If the service reports success without setting the bitmap, the !! throws inside the
        // block. invokeRemoteService then rethrows it as a PrinterException.
        bitmapWrapper.data!!
    }

    /**
     * Every public method goes through here. The block runs with the remote interface as its
     * receiver, and its result is returned unchanged.
     */
    private fun <R> invokeRemoteService(block: IVectorPrinter.() -> R): R {
        // When the interface is null or its binder has died, the call fails immediately without
        // contacting the service.
        if (iVectorPrinter == null || !iVectorPrinter.asBinder().isBinderAlive) {
            throw PrinterException("Remote service is lost or disconnected!")
        }

        try {
            return iVectorPrinter.block()
        } catch (e: PrinterException) {
            throw e
        } catch (e: Exception) {
            throw PrinterException(e.message ?: "")
        }
    }

    companion object {
        /**
         * The companion holds a single logger that all instances share, tagged "VectorPrinter".
         */
        private val logger = Logger.getLogger("VectorPrinter")
    }
}
