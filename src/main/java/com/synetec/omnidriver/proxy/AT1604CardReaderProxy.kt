/*
 * Adapts a binder-backed AT1604 card reader service to the AT1604CardReader API. Every public
 * method routes its remote call through invokeRemoteService, which checks that the binder is alive
 * and converts errors into ICCardException. Each remote call returns a result object with
 * isFail/isSuccess, message and code. A failed result is thrown as an ICCardException carrying
 * that message and code. Methods that return data pass an empty BytesWrapper or IntWrapper as an
 * out-parameter and return its data on success. Each call is logged at debug level; passwords and
 * write data are not included in the log text.
 */
package com.synetec.omnidriver.proxy

import android.os.IBinder

import com.synetec.omnidriver.aidl.iccard.IAT1604CardReader
import com.synetec.omnidriver.aidl.type.BytesWrapper
import com.synetec.omnidriver.aidl.type.IntWrapper
import com.synetec.omnidriver.api.AT1604CardReader
import com.synetec.omnidriver.api.ICCardException
import com.synetec.omnidriver.log.Logger

class AT1604CardReaderProxy(remote: IBinder) : AT1604CardReader {

    companion object {
        private val logger = Logger.getLogger("AT1604CardReader")
    }

    /**
     * Held as nullable, so invokeRemoteService tests for null through safe calls before any remote
     * call is made.
     */
    private val cardReader = IAT1604CardReader.Stub.asInterface(remote)

    // Runs the call on the remote reader, turning any failure into an ICCardException
    private fun <R> invokeRemoteService(block: IAT1604CardReader.() -> R): R {
        // Checked before every call, so a null or dead binder fails at once with a fixed message
        // and never reaches the service.
        return if (cardReader?.asBinder()?.isBinderAlive == true) {
            try {
                cardReader.run(block)
            } catch (e: ICCardException) {
                throw e
            } catch (e: Exception) {
                // Any other exception, such as a binder transport error, loses its type and cause
                // here. A null message becomes an empty string.
                throw ICCardException(e.message ?: "")
            }
        } else {
            throw ICCardException("Remote service is lost or disconnected!")
        }
    }

    override fun blowFuse(cmf: Int) {
        invokeRemoteService {
            val ret = blowFuse(cmf)
            logger.debug("blowFuse cmf: $cmf, ret: $ret")
            if (ret.isFail) {
                throw ICCardException(ret.message, ret.code)
            }
        }
    }

    override fun changeKey(keyType: Int, password: ByteArray) {
        invokeRemoteService {
            val ret = changeKey(keyType, password)
            logger.debug("changeKey keyType: $keyType, ret: $ret")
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
            // Starts empty. The remote side fills it with the answer-to-reset bytes, which are
            // returned only when the result reports success.
            val atr = BytesWrapper()
            val ret = powerUp(vol, atr)
            logger.debug("powerUp vol: $vol, ret: $ret")
            if (ret.isSuccess) {
                atr.data
            } else {
                throw ICCardException(ret.message, ret.code)
            }
        }
    }

    override fun readCard(addr: Int, len: Int): ByteArray {
        return invokeRemoteService {
            // Filled remotely with the bytes read from addr. The proxy itself does not check the
            // length of the returned data against len.
            val data = BytesWrapper()
            val ret = readCard(addr, len, data)
            logger.debug("readCard addr: $addr, len: $len, ret: $ret")
            if (ret.isSuccess) {
                data.data
            } else {
                throw ICCardException(ret.message, ret.code)
            }
        }
    }

    /**
     * Returns the int the service writes into the IntWrapper. A failed result throws instead, so
     * no default value is ever returned.
     */
    override fun readError(keyType: Int): Int {
        return invokeRemoteService {
            val error = IntWrapper()
            val ret = readError(keyType, error)
            // Interpolates the wrapper object itself, so the log shows its string form rather than
            // error.data.
            logger.debug("readError keyType: $keyType, error: $error, ret: $ret")
            if (ret.isSuccess) {
                error.data
            } else {
                throw ICCardException(ret.message, ret.code)
            }
        }
    }

    override fun setCardType(cardType: Int) {
        invokeRemoteService {
            val ret = setCardType(cardType)
            logger.debug("setCardType cardType: $cardType, ret: $ret")
            if (ret.isFail) {
                throw ICCardException(ret.message, ret.code)
            }
        }
    }

    /**
     * On success, the caller gets the int the service wrote into error, not a boolean. A failed
     * result is reported by exception.
     */
    override fun verifyKey(keyType: Int, password: ByteArray): Int {
        return invokeRemoteService {
            val error = IntWrapper()
            val ret = verifyKey(keyType, password, error)
            // Logs only keyType and the wrapper, leaving password out of the log text.
            logger.debug("verifyKey keyType: $keyType, error: $error, ret: $ret")
            if (ret.isSuccess) {
                error.data
            } else {
                throw ICCardException(ret.message, ret.code)
            }
        }
    }

    override fun writeCard(addr: Int, data: ByteArray) {
        invokeRemoteService {
            val ret = writeCard(addr, data)
            // Only the address is logged; the written bytes are not.
            logger.debug("writeCard addr: $addr, ret: $ret")
            if (ret.isFail) {
                throw ICCardException(ret.message, ret.code)
            }
        }
    }

}
