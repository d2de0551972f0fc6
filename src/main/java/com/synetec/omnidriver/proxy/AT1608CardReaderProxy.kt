/*
 * Adapts the AT1608 card reader API onto a remote reader service reached through a binder. Every
 * override goes through invokeRemoteService, which checks that the binder is alive, runs one
 * remote call and turns failures into ICCardException. Each remote call returns a result object.
 * When that result reports failure, its message and code are rethrown as ICCardException. Values
 * that the remote side produces come back in IntWrapper or BytesWrapper holders that the call
 * fills. Each call is logged at debug level with its parameters and result.
 */
package com.synetec.omnidriver.proxy

import android.os.IBinder
import com.synetec.omnidriver.aidl.iccard.GcCalculator
import com.synetec.omnidriver.aidl.iccard.IAT1608CardReader
import com.synetec.omnidriver.aidl.type.BytesWrapper
import com.synetec.omnidriver.aidl.type.IntWrapper
import com.synetec.omnidriver.api.AT1608CardReader
import com.synetec.omnidriver.api.ICCardException
import com.synetec.omnidriver.log.Logger

/**
 * Holds no state of its own beyond the remote interface, so each method maps one-to-one onto the
 * remote call of the same name.
 */
class AT1608CardReaderProxy(remote: IBinder) : AT1608CardReader {

    companion object {
        private val logger = Logger.getLogger("AT1608CardReader")
    }

    /**
     * Standard AIDL asInterface returns null for a null binder, which is why the later uses go
     * through safe calls.
     */
    private val cardReader = IAT1608CardReader.Stub.asInterface(remote)

    // Runs the call on the remote reader and turns any failure into an ICCardException
    private fun <R> invokeRemoteService(action: (IAT1608CardReader) -> R): R {
        // A null interface and a dead binder both fail here, before any remote call is attempted.
        if (cardReader?.asBinder()?.isBinderAlive != true) {
            throw ICCardException("Remote service is lost or disconnected!")
        }
        try {
            return action(cardReader)
        } catch (e: ICCardException) {
            throw e
        } catch (e: Exception) {
            // Any other exception, such as a binder failure during the call, keeps only its
            // message and uses an empty string when the message is null.
            throw ICCardException(e.message ?: "")
        }
    }

    /**
     * Returns the integer that the remote authenticate writes into m, but only after a successful
     * result.
     */
    override fun authenticate(key: ByteArray, calculator: AT1608CardReader.GcCalculator): Int {
        return invokeRemoteService {
            val m = IntWrapper()
            // Wraps the caller's calculator in a binder stub so the remote service can call back
            // into it during authentication.
            val cc = object : GcCalculator.Stub() {

                // Null arrays from the binder side become empty arrays because the API calculator
                // takes non-null arrays.
                override fun onCalculate(key: ByteArray?, nc: ByteArray?) =
                    calculator.onCalculate(key ?: byteArrayOf(), nc ?: byteArrayOf())
            }
            val ret = it.authenticate(key, cc, m)
            // Only the key length is logged, never the key bytes.
            logger.debug("authenticate keysize: ${key.size}, ret: $ret")
            if (!ret.isSuccess) {
                throw ICCardException(ret.message, ret.code)
            }
            return@invokeRemoteService m.data
        }
    }

    override fun changeAccessStatus(status: Int) {
        invokeRemoteService {
            // Like the other void methods, this produces no value and only signals failure by
            // throwing.
            val ret = it.changeAccessStatus(status)
            logger.debug("changeAccessStatus status: $status, ret: $ret")
            if (ret.isFail) {
                throw ICCardException(ret.message, ret.code)
            }
        }
    }

    override fun changeKey(rwFlag: Int, password: ByteArray) {
        invokeRemoteService {
            val ret = it.changeKey(rwFlag, password)
            // The password bytes are not logged, only the read/write flag.
            logger.debug("changeKey rwFlag: $rwFlag, ret: $ret")
            if (ret.isFail) {
                throw ICCardException(ret.message, ret.code)
            }
        }
    }

    override fun closeDevice() {
        invokeRemoteService {
            val ret = it.closeDevice()
            logger.debug("closeDevice ret: $ret")
            if (ret.isFail) {
                throw ICCardException(ret.message, ret.code)
            }
        }
    }

    override fun ioTest() {
        invokeRemoteService {
            val ret = it.ioTest()
            logger.debug("ioTest ret: $ret")
            if (ret.isFail) {
                throw ICCardException(ret.message, ret.code)
            }
        }
    }

    override fun openDevice(mode: Int) {
        invokeRemoteService {
            val ret = it.openDevice(mode)
            logger.debug("openDevice mode: $mode, ret: $ret")
            if (ret.isFail) {
                throw ICCardException(ret.message, ret.code)
            }
        }
    }

    override fun powerDown() {
        invokeRemoteService {
            val ret = it.powerDown()
            logger.debug("powerDown ret: $ret")
            if (ret.isFail) {
                throw ICCardException(ret.message, ret.code)
            }
        }
    }

    override fun powerUp(vol: Int): ByteArray {
        return invokeRemoteService {
            val m = BytesWrapper()
            // The bytes returned to the caller are whatever the remote call placed in m.
            val ret = it.powerUp(vol, m)
            logger.debug("powerUp vol: $vol, ret: $ret")
            if (!ret.isSuccess) {
                throw ICCardException(ret.message, ret.code)
            }
            return@invokeRemoteService m.data
        }
    }

    override fun readAccessStatus(): Int {
        return invokeRemoteService {
            val m = IntWrapper()
            val ret = it.readAccessStatus(m)
            // The logged status is read from m after the call returns, so it is only meaningful
            // when ret succeeds.
            logger.debug("readAccessStatus status: ${m.data}, ret: $ret")
            if (!ret.isSuccess) {
                throw ICCardException(ret.message, ret.code)
            }
            return@invokeRemoteService m.data
        }
    }

    /**
     * Fills the caller's own aac and nc holders, so results are read from those objects after a
     * successful return rather than from a return value.
     */
    override fun readAuthInfo(aac: IntWrapper, nc: BytesWrapper) {
        invokeRemoteService {
            val ret = it.readAuthInfo(aac, nc)
            logger.debug("readAuthInfo ret: $ret")
            if (ret.isFail) {
                throw ICCardException(ret.message, ret.code)
            }
        }
    }

    override fun readCard(addr: Int, len: Int): ByteArray {
        return invokeRemoteService {
            val m = BytesWrapper()
            // The addr and len values are passed straight through without any local range check.
            val ret = it.readCard(addr, len, m)
            logger.debug("readCard addr: $addr, len: $len, ret: $ret")
            if (!ret.isSuccess) {
                throw ICCardException(ret.message, ret.code)
            }
            return@invokeRemoteService m.data
        }
    }

    override fun readError(rwFlag: Int): Int {
        return invokeRemoteService {
            val m = IntWrapper()
            // m receives the value for the given rwFlag and is returned only on success.
            val ret = it.readError(rwFlag, m)
            logger.debug("readError rwFlag: $rwFlag, error: $m, ret: $ret")
            if (!ret.isSuccess) {
                throw ICCardException(ret.message, ret.code)
            }
            return@invokeRemoteService m.data
        }
    }

    override fun readFuse(): Int {
        return invokeRemoteService {
            val m = IntWrapper()
            // Reads the value into m, and the method returns m.data only when the result succeeds.
            val ret = it.readFuse(m)
            logger.debug("readFuse fuse: ${m.data}, ret: $ret")
            if (!ret.isSuccess) {
                throw ICCardException(ret.message, ret.code)
            }
            return@invokeRemoteService m.data
        }
    }

    override fun setUserZone(zone: Int) {
        invokeRemoteService {
            val ret = it.setUserZone(zone)
            logger.debug("setUserZone zone: $zone, ret: $ret")
            if (ret.isFail) {
                throw ICCardException(ret.message, ret.code)
            }
        }
    }

    override fun verifyKey(rwFlag: Int, password: ByteArray): Int {
        return invokeRemoteService {
            val m = IntWrapper()
            // The integer written to m is returned, and a failed result throws instead.
            val ret = it.verifyKey(rwFlag, password, m)
            logger.debug("verifyKey rwFlag: $rwFlag, error: $m, ret: $ret")
            if (!ret.isSuccess) {
                throw ICCardException(ret.message, ret.code)
            }
            return@invokeRemoteService m.data
        }
    }

    override fun writeAuthInfo(aac: Int, nc: ByteArray, gc: ByteArray) {
        invokeRemoteService {
            // Only aac is logged, not the nc or gc byte arrays.
            val ret = it.writeAuthInfo(aac, nc, gc)
            logger.debug("writeAuthInfo aac: $aac, ret: $ret")
            if (ret.isFail) {
                throw ICCardException(ret.message, ret.code)
            }
        }
    }

    override fun writeCard(addr: Int, data: ByteArray) {
        invokeRemoteService {
            // The data is sent as given, and only the address is logged.
            val ret = it.writeCard(addr, data)
            logger.debug("writeCard addr: $addr, ret: $ret")
            if (ret.isFail) {
                throw ICCardException(ret.message, ret.code)
            }
        }
    }

    override fun writeFuse() {
        invokeRemoteService {
            // Takes no arguments, and like the other void methods a failed result is thrown with
            // its message and code.
            val ret = it.writeFuse()
            logger.debug("writeFuse ret: $ret")
            if (ret.isFail) {
                throw ICCardException(ret.message, ret.code)
            }
        }
    }
}
