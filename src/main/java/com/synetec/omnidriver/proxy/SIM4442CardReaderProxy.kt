/*
 * Bridges the SIM4442CardReader API to a card-reader service reached through an Android binder.
 * Every override routes through invokeRemoteService, which first checks that the binder is alive,
 * then runs one remote call and converts any exception into an ICCardException. Each call returns
 * a result object whose message and code become the exception when it fails. Reads pass a fresh
 * BytesWrapper or IntWrapper that the remote call fills, and its data is returned only on success.
 */
package com.synetec.omnidriver.proxy

import android.os.IBinder

import com.synetec.omnidriver.aidl.iccard.ISIM4442CardReader
import com.synetec.omnidriver.aidl.type.BytesWrapper
import com.synetec.omnidriver.aidl.type.IntWrapper
import com.synetec.omnidriver.api.ICCardException
import com.synetec.omnidriver.api.SIM4442CardReader
import com.synetec.omnidriver.log.Logger

class SIM4442CardReaderProxy(
    remote: IBinder
) : SIM4442CardReader {
    companion object {
        private val logger = Logger.getLogger("SIM4442CardReader")
    }

    /**
     * The stub is resolved once, at construction. asInterface can return null, and that case is
     * caught by the check in invokeRemoteService before every call.
     */
    private val cardReader = ISIM4442CardReader.Stub.asInterface(remote)

    /**
     * The block runs with the remote interface as its receiver. Inside each override, a call such
     * as changeKey(password) therefore goes to the remote method rather than recursing into the
     * override.
     */
    private fun <R> invokeRemoteService(block: ISIM4442CardReader.() -> R): R {
        // Liveness is checked only before the call. A binder that dies during the call surfaces as
        // an exception, which the generic catch below converts.
        if (cardReader == null || !cardReader.asBinder().isBinderAlive) {
            throw ICCardException("Remote service is lost or disconnected!")
        }
        try {
            return cardReader.block()
        } catch (e: ICCardException) {
            throw e
        } catch (e: Exception) {
            // Any other exception becomes an ICCardException with only its message, or an empty
            // string when that message is null. The original exception is not attached as a cause.
            throw ICCardException(e.message ?: "")
        }
    }

    override fun changeKey(password: ByteArray) {
        invokeRemoteService {
            val ret = changeKey(password)
            logger.debug("changeKey ret: $ret")
            // A void operation succeeds silently and throws only when the result reports failure.
            if (ret.isFail) {
                throw ICCardException(ret.message, ret.code)
            }
        }
    }

    override fun checkData(addr: Int, data: Byte) {
        invokeRemoteService {
            val ret = checkData(addr, data)
            logger.debug("checkData addr: $addr, data: $data, ret: $ret")
            if (ret.isFail) {
                throw ICCardException(ret.message, ret.code)
            }
        }
    }

    override fun closeDevice() {
        invokeRemoteService {
            val ret = closeDevice()
            logger.debug("closeDevice ret: $ret")
            if (ret.isFail) {
                throw ICCardException(ret.message, ret.code)
            }
        }
    }

    override fun lockCard() {
        invokeRemoteService {
            val ret = lockCard()
            logger.debug("lockCard ret: $ret")
            if (ret.isFail) {
                throw ICCardException(ret.message, ret.code)
            }
        }
    }

    override fun openDevice(mode: Int) {
        invokeRemoteService {
            val ret = openDevice(mode)
            logger.debug("openDevice mode: $mode, ret: $ret")
            if (ret.isFail) {
                throw ICCardException(ret.message, ret.code)
            }
        }
    }

    override fun powerDown() {
        invokeRemoteService {
            val ret = powerDown()
            logger.debug("powerDown ret: $ret")
            if (ret.isFail) {
                throw ICCardException(ret.message, ret.code)
            }
        }
    }

    override fun powerUp(vol: Int): ByteArray {
        return invokeRemoteService {
            // This is an out-parameter filled by the remote call. Its data is handed back only
            // when the result reports success.
            val rspData = BytesWrapper()
            val ret = powerUp(vol, rspData)
            logger.debug("powerUp vol: $vol, ret: $ret")
            if (ret.isSuccess) {
                rspData.data
            } else {
                throw ICCardException(ret.message, ret.code)
            }
        }
    }

    override fun readCard(addr: Int, len: Int): ByteArray {
        return invokeRemoteService {
            val rspData = BytesWrapper()
            val ret = readCard(addr, len, rspData)
            logger.debug("readCard addr: $addr, len: $len, ret: $ret")
            if (ret.isSuccess) {
                rspData.data
            } else {
                throw ICCardException(ret.message, ret.code)
            }
        }
    }

    override fun readError(): Int {
        return invokeRemoteService {
            val rspData = IntWrapper()
            val ret = readError(rspData)
            // The value is logged before the success check, so after a failure the log shows
            // whatever the wrapper held when it was created.
            logger.debug("readError error: ${rspData.data}, ret: $ret")
            if (ret.isSuccess) {
                rspData.data
            } else {
                throw ICCardException(ret.message, ret.code)
            }
        }
    }

    override fun readStatus(addr: Int): Int {
        return invokeRemoteService {
            val rspData = IntWrapper()
            val ret = readStatus(addr, rspData)
            logger.debug("readStatus addr: $addr, status: ${rspData.data}, ret: $ret")
            if (ret.isSuccess) {
                rspData.data
            } else {
                throw ICCardException(ret.message, ret.code)
            }
        }
    }

    override fun verifyKey(password: ByteArray): Int {
        return invokeRemoteService {
            val rspData = IntWrapper()
            // On success, the int written into the wrapper is returned as-is, without
            // interpretation.
            val ret = verifyKey(password, rspData)
            logger.debug("verifyKey error: ${rspData.data}, ret: $ret")
            if (ret.isSuccess) {
                rspData.data
            } else {
                throw ICCardException(ret.message, ret.code)
            }
        }
    }

    override fun writeCard(addr: Int, data: ByteArray) {
        invokeRemoteService {
            // The address and data reach the remote call unchanged. This proxy does no length or
            // range check.
            val ret = writeCard(addr, data)
            logger.debug("writeCard addr: $addr, ret: $ret")
            if (ret.isFail) {
                throw ICCardException(ret.message, ret.code)
            }
        }
    }
}
