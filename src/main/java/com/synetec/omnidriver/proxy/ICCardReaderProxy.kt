/*
 * Adapts a remote card-reader binder to the local ICCardReader interface by forwarding each call
 * to the AIDL ICpuCardReader. Every public method runs through invokeRemoteService, which first
 * rejects a missing or dead binder and turns any other exception into an ICCardException. Inside
 * that wrapper, a method passes a fresh wrapper object as an out-parameter and reads the returned
 * status object. It logs that status, throws ICCardException with the status message and code on
 * failure, and otherwise returns the wrapper's data. The search methods wrap the caller's listener
 * in an OnSearchListener.Stub, so remote callbacks reach it through invokeCallback.
 */
package com.synetec.omnidriver.proxy

import android.os.Bundle
import android.os.IBinder

import com.synetec.omnidriver.aidl.iccard.ApduCommand
import com.synetec.omnidriver.aidl.iccard.ApduResponse
import com.synetec.omnidriver.aidl.iccard.ICpuCardReader
import com.synetec.omnidriver.aidl.iccard.OnSearchListener
import com.synetec.omnidriver.aidl.type.BooleanWrapper
import com.synetec.omnidriver.aidl.type.BytesWrapper
import com.synetec.omnidriver.aidl.type.IntWrapper
import com.synetec.omnidriver.api.ICCardException
import com.synetec.omnidriver.api.ICCardReader
import com.synetec.omnidriver.log.Logger

class ICCardReaderProxy(
    remote: IBinder
) : ICCardReader {

    /**
     * Declared nullable so that invokeRemoteService can refuse the call when no interface was
     * obtained from the binder.
     */
    private val iCpuCardReader: ICpuCardReader? = ICpuCardReader.Stub.asInterface(remote)

    /**
     * Liveness is checked only once, before block runs. If the binder dies during the call, the
     * failure surfaces as whatever exception the remote call throws, rewrapped below.
     */
    private fun <R> invokeRemoteService(block: ICpuCardReader.() -> R): R {
        val reader = iCpuCardReader
        if (reader == null || !reader.asBinder().isBinderAlive) {
            throw ICCardException("Remote service is lost or disconnected!")
        }
        return try {
            block(reader)
        } catch (e: ICCardException) {
            throw e
        } catch (e: Exception) {
            // An exception without a message, for example a RemoteException with a null message,
            // becomes an ICCardException with an empty message.
            throw ICCardException(e.message ?: "")
        }
    }

    override fun getTokenId(): Int {
        return invokeRemoteService {
            // The remote call fills wrapper.data. That value is returned only after the status
            // check passes, so a failed call never returns stale data.
            val wrapper = IntWrapper()
            val out = getTokenId(wrapper)
            logger.debug("getTokenId tokenId: ${wrapper.data}, ret: $out")
            if (!out.isSuccess) {
                throw ICCardException(out.message, out.code)
            }
            wrapper.data
        }
    }

    override fun searchCard(listener: ICCardReader.OnSearchListener) {
        invokeRemoteService {
            // A new stub is created for each search and handed to the remote side, which calls
            // back on it later, possibly after this method has returned.
            val out = searchCard(object : OnSearchListener.Stub() {
                override fun onCardInsert() {
                    invokeCallback {
                        logger.debug("searchCard => [onCardInsert]")
                        listener.onCardInsert()
                    }
                }

                override fun onFail(error: Int) {
                    invokeCallback {
                        logger.debug("=> [onFail(error: $error)]")
                        listener.onFail(error)
                    }
                }
            })
            logger.debug("searchCard ret: $out")
            // Unlike getTokenId, this method throws only when the status reports isFail.
            if (out.isFail) {
                throw ICCardException(out.message, out.code)
            }
        }
    }

    override fun stopSearch() {
        invokeRemoteService {
            val out = stopSearch()
            logger.debug("stopSearch ret: $out")
            if (out.isFail) {
                throw ICCardException(out.message, out.code)
            }
        }
    }

    /**
     * The caller's protocol wrapper is passed straight to the remote call, next to the output
     * buffer that receives the bytes returned on success.
     */
    override fun powerUp(protocol: IntWrapper): ByteArray {
        return invokeRemoteService {
            val wrapper = BytesWrapper()
            val out = powerUp(wrapper, protocol)
            logger.debug("powerUp ret: $out")
            if (!out.isSuccess) {
                throw ICCardException(out.message, out.code)
            }
            wrapper.data
        }
    }

    override fun powerDown() {
        invokeRemoteService {
            val out = powerDown()
            logger.debug("powerDown ret: $out")
            if (out.isFail) {
                throw ICCardException(out.message, out.code)
            }
        }
    }

    override fun closeDevice() {
        invokeRemoteService {
            val out = closeDevice()
            logger.debug("closeDevice ret: $out")
            if (out.isFail) {
                throw ICCardException(out.message, out.code)
            }
        }
    }

    override fun isCardIn(): Boolean {
        return invokeRemoteService {
            val wrapper = BooleanWrapper()
            val out = isCardIn(wrapper)
            logger.debug("isCardIn ret: $out")
            if (!out.isSuccess) {
                throw ICCardException(out.message, out.code)
            }
            wrapper.data
        }
    }

    override fun sendApdu(cmd: ApduCommand, data: ByteArray): ApduResponse {
        return invokeRemoteService {
            // The remote side fills this ApduResponse object, and the object itself is returned
            // rather than a field copied out of it.
            val responseWrapper = ApduResponse()
            val out = sendApdu(cmd, data, responseWrapper)
            logger.debug("sendApdu ret: $out")
            // The APDU methods judge the result by isApduSuccess, whereas the other methods use
            // isSuccess or isFail.
            if (!out.isApduSuccess) {
                throw ICCardException(out.message, out.code)
            }
            responseWrapper
        }
    }

    override fun exchangeApdu(apdu: ByteArray): ByteArray {
        return invokeRemoteService {
            val responseWrapper = BytesWrapper()
            val out = exchangeApdu(apdu, responseWrapper)
            logger.debug("exchangeApdu ret: $out")
            if (!out.isApduSuccess) {
                throw ICCardException(out.message, out.code)
            }
            responseWrapper.data
        }
    }

    override fun receiveApdu(cmd: ApduCommand, response: ApduResponse): ByteArray {
        return invokeRemoteService {
            val responseWrapper = BytesWrapper()
            val out = receiveApdu(cmd, response, responseWrapper)
            logger.debug("receiveApdu ret: $out")
            if (!out.isApduSuccess) {
                throw ICCardException(out.message, out.code)
            }
            responseWrapper.data
        }
    }

    override fun searchCard(option: Bundle, listener: ICCardReader.OnSearchListener) {
        invokeRemoteService {
            // Behaves the same as the one-argument searchCard, except that the option Bundle
            // travels with the request through searchCardWithOption. Its callbacks are identical.
            val out = searchCardWithOption(option, object : OnSearchListener.Stub() {
                override fun onCardInsert() {
                    invokeCallback {
                        logger.debug("searchCard => [onCardInsert]")
                        listener.onCardInsert()
                    }
                }

                override fun onFail(error: Int) {
                    invokeCallback {
                        logger.debug("=> [onFail(error: $error)]")
                        listener.onFail(error)
                    }
                }
            })
            logger.debug("searchCard option: $option, ret: $out")
            if (out.isFail) {
                throw ICCardException(out.message, out.code)
            }
        }
    }

    override fun initModule(vol: Int, mode: Int) {
        invokeRemoteService {
            val out = initModule(vol, mode)
            logger.debug("initModule vol: $vol, mode: $mode, ret: $out")
            if (out.isFail) {
                throw ICCardException(out.message, out.code)
            }
        }
    }

    override fun openDevice(mode: Int) {
        invokeRemoteService {
            val out = openDevice(mode)
            logger.debug("openDevice mode: $mode, ret: $out")
            if (out.isFail) {
                throw ICCardException(out.message, out.code)
            }
        }
    }

    override fun ioctl(cmd: Int, data: ByteArray): ByteArray {
        return invokeRemoteService {
            val responseWrapper = BytesWrapper()
            val out = ioctl(cmd, data, responseWrapper)
            // Only cmd and the status are logged. The input and output bytes are not written to
            // the log.
            logger.debug("ioctl cmd: $cmd, ret: $out")
            if (!out.isSuccess) {
                throw ICCardException(out.message, out.code)
            }
            responseWrapper.data
        }
    }

    companion object {
        /**
         * A single logger in the companion object serves every proxy instance, and internal
         * visibility lets other code in the same module use it.
         */
        internal val logger = Logger.getLogger("ICCardReader")
    }
}
