/*
 * Exposes the SIM4428CardReader API by forwarding each call over a Binder handle to a remote
 * service. Every override goes through invokeRemoteService, which checks that the binder is alive,
 * runs the matching AIDL call, and turns any failure into ICCardException. Each call's result
 * object is logged and checked. Calls that return data pass an empty wrapper for the remote side
 * to fill, and read it back only after the result reports success.
 */
package com.synetec.omnidriver.proxy

import android.os.IBinder
import com.synetec.omnidriver.aidl.iccard.ISIM4428CardReader
import com.synetec.omnidriver.aidl.type.BytesWrapper
import com.synetec.omnidriver.aidl.type.IntWrapper
import com.synetec.omnidriver.api.ICCardException
import com.synetec.omnidriver.api.SIM4428CardReader
import com.synetec.omnidriver.log.Logger

class SIM4428CardReaderProxy(remote: IBinder) : SIM4428CardReader {
    companion object {
        /**
         * Tagged with the interface's simple name rather than the proxy's, so log lines appear
         * under SIM4428CardReader.
         */
        private val logger = Logger.getLogger(SIM4428CardReader::class.java.simpleName)
    }

    /**
     * Resolved once at construction. asInterface can yield null, and invokeRemoteService checks
     * for that before every call.
     */
    private val cardReader = ISIM4428CardReader.Stub.asInterface(remote)

    /**
     * Being inline lets the bare return statements in the callers' lambdas exit the calling
     * override directly. The block runs as an extension on the resolved interface, so unqualified
     * calls inside it reach the remote methods.
     */
    private inline fun <R> invokeRemoteService(block: ISIM4428CardReader.() -> R): R {
        cardReader.let {
            // A null or dead binder is rejected up front, so no remote call is attempted.
            if (it != null && it.asBinder().isBinderAlive) {
                try {
                    return block(it)
                } catch (e: ICCardException) {
                    // Rethrown as is, so exceptions built from a failed result keep their code.
                    throw e
                } catch (e: Exception) {
                    // Any other exception, such as a RemoteException, becomes an ICCardException
                    // carrying only its message. A null message becomes an empty string.
                    throw ICCardException(e.message ?: "")
                }
            } else {
                throw ICCardException("Remote service is lost or disconnected!")
            }
        }
    }

    override fun changeKey(password: ByteArray) {
        invokeRemoteService {
            val ret = changeKey(password)
            logger.debug("changeKey ret: $ret")
            // Void operations treat any result not flagged isFail as done. The return exits
            // changeKey itself, not just the lambda.
            if (!ret.isFail) {
                return
            }
            throw ICCardException(ret.message, ret.code)
        }
    }

    override fun checkData(addr: Int, data: Byte) {
        invokeRemoteService {
            val ret = checkData(addr, data)
            logger.debug("checkData addr: $addr, data: $data, ret: $ret")
            if (!ret.isFail) {
                return
            }
            throw ICCardException(ret.message, ret.code)
        }
    }

    override fun closeDevice() {
        invokeRemoteService {
            val ret = closeDevice()
            logger.debug("closeDevice ret: $ret")
            if (!ret.isFail) {
                return
            }
            throw ICCardException(ret.message, ret.code)
        }
    }

    override fun lockCard() {
        invokeRemoteService {
            val ret = lockCard()
            logger.debug("lockCard ret: $ret")
            if (!ret.isFail) {
                return
            }
            throw ICCardException(ret.message, ret.code)
        }
    }

    override fun openDevice(mode: Int) {
        invokeRemoteService {
            val ret = openDevice(mode)
            logger.debug("openDevice mode: $mode, ret: $ret")
            if (!ret.isFail) {
                return
            }
            throw ICCardException(ret.message, ret.code)
        }
    }

    override fun powerDown() {
        invokeRemoteService {
            val ret = powerDown()
            logger.debug("powerDown ret: $ret")
            if (!ret.isFail) {
                return
            }
            throw ICCardException(ret.message, ret.code)
        }
    }

    override fun powerUp(vol: Int): ByteArray {
        return invokeRemoteService {
            // Out-parameter filled by the remote powerUp. Its data is returned only when ret
            // reports success.
            val atr = BytesWrapper()
            val ret = powerUp(vol, atr)
            logger.debug("powerUp vol: $vol, ret: $ret")
            // Data-returning calls require isSuccess, not merely the absence of isFail, before the
            // wrapper is trusted.
            if (!ret.isSuccess) {
                throw ICCardException(ret.message, ret.code)
            }
            return@invokeRemoteService atr.data
        }
    }

    override fun readCard(addr: Int, len: Int): ByteArray {
        return invokeRemoteService {
            val data = BytesWrapper()
            val ret = readCard(addr, len, data)
            logger.debug("readCard addr: $addr, len: $len, ret: $ret")
            if (!ret.isSuccess) {
                throw ICCardException(ret.message, ret.code)
            }
            return@invokeRemoteService data.data
        }
    }

    override fun readError(): Int {
        return invokeRemoteService {
            val error = IntWrapper()
            val ret = readError(error)
            // The wrapper value is logged before ret is checked, so a failed call still logs
            // whatever the wrapper holds.
            logger.debug("readError error: " + error.data + ", ret: $ret")
            if (!ret.isSuccess) {
                throw ICCardException(ret.message, ret.code)
            }
            return@invokeRemoteService error.data
        }
    }

    override fun readStatus(addr: Int): Int {
        return invokeRemoteService {
            val status = IntWrapper()
            // status is written by the remote call for the given addr and returned only on
            // success.
            val ret = readStatus(addr, status)
            logger.debug("readStatus addr: $addr, status: " + status.data + ", ret: $ret")
            if (!ret.isSuccess) {
                throw ICCardException(ret.message, ret.code)
            }
            return@invokeRemoteService status.data
        }
    }

    override fun verifyKey(password: ByteArray): Int {
        return invokeRemoteService {
            val switches = IntWrapper()
            val ret = verifyKey(password, switches)
            // The log labels this value "error", but it is the switches value filled in by
            // verifyKey, which is also what the method returns.
            logger.debug("verifyKey error: " + switches.data + ", ret: $ret")
            if (!ret.isSuccess) {
                throw ICCardException(ret.message, ret.code)
            }
            return@invokeRemoteService switches.data
        }
    }

    override fun writeCard(mode: Int, addr: Int, data: ByteArray) {
        invokeRemoteService {
            // The data bytes go to the remote call unchanged. Only mode and addr are logged, not
            // the bytes.
            val ret = writeCard(mode, addr, data)
            logger.debug("writeCard mode: $mode, addr: $addr, ret: $ret")
            if (!ret.isFail) {
                return
            }
            throw ICCardException(ret.message, ret.code)
        }
    }
}
