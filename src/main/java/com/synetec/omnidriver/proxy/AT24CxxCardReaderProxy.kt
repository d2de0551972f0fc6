/*
 * Adapts a binder-backed remote AT24Cxx card reader to the local AT24CxxCardReader API. Every
 * operation runs through invokeRemoteService, which checks the binder first. The operation then
 * calls the matching remote method and logs its result. A failed result is turned into an
 * ICCardException carrying the result's message and code. All instances share one logger, and each
 * proxy reuses a single remote interface resolved at construction.
 */
package com.synetec.omnidriver.proxy

import android.os.IBinder
import com.synetec.omnidriver.aidl.iccard.IAT24CxxCardReader
import com.synetec.omnidriver.aidl.type.BytesWrapper
import com.synetec.omnidriver.api.AT24CxxCardReader
import com.synetec.omnidriver.api.ICCardException
import com.synetec.omnidriver.log.Logger

class AT24CxxCardReaderProxy(
    remote: IBinder
) : AT24CxxCardReader {

    /**
     * Resolved only once, so a proxy whose binder dies keeps failing until a new proxy is built
     * with a fresh binder.
     */
    private val cardReader = IAT24CxxCardReader.Stub.asInterface(remote)

    // Runs the block against the remote reader; any failure other than ICCardException is wrapped in one.
    private fun<R> invokeRemoteService(block: (IAT24CxxCardReader) -> R): R {
        // Checked before every call, so a dead or missing service fails fast with an
        // ICCardException rather than a remote exception.
        if (cardReader == null || !cardReader.asBinder().isBinderAlive) {
            throw ICCardException("Remote service is lost or disconnected!")
        }
        try {
            return block(cardReader)
        } catch (e: ICCardException) {
            // Rethrown unchanged so the message and code taken from a failed result inside the
            // block are not re-wrapped and lost.
            throw e
        } catch (e: Exception) {
            // Other exceptions lose any code here, and a null message becomes an empty string.
            throw ICCardException(e.message ?: "")
        }
    }

    override fun closeDevice() {
        invokeRemoteService { reader ->
            val ret = reader.closeDevice()
            logger.debug("closeDevice ret: $ret")
            if (ret.isFail) {
                throw ICCardException(ret.message, ret.code)
            }
        }
    }

    override fun openDevice(mode: Int) {
        invokeRemoteService { reader ->
            val ret = reader.openDevice(mode)
            logger.debug("openDevice mode: $mode, ret: $ret")
            if (ret.isFail) {
                throw ICCardException(ret.message, ret.code)
            }
        }
    }

    override fun powerDown() {
        invokeRemoteService { reader ->
            val ret = reader.powerDown()
            logger.debug("powerDown ret: $ret")
            if (ret.isFail) {
                throw ICCardException(ret.message, ret.code)
            }
        }
    }

    override fun powerUp(vol: Int) {
        invokeRemoteService { reader ->
            val ret = reader.powerUp(vol)
            logger.debug("powerUp vol: $vol, ret: $ret")
            if (ret.isFail) {
                throw ICCardException(ret.message, ret.code)
            }
        }
    }

    override fun readCard(addr: Int, len: Int): ByteArray {
        return invokeRemoteService { reader ->
            val bytesWrapper = BytesWrapper()
            // The remote side fills bytesWrapper as an out parameter, and its data is returned
            // only when the result reports success.
            val result = reader.readCard(addr, len, bytesWrapper)
            logger.debug("readCard addr: $addr, len: $len, ret: $result")
            if (result.isSuccess) {
                bytesWrapper.data
            } else {
                throw ICCardException(result.message, result.code)
            }
        }
    }

    override fun setCardType(cardType: Int) {
        invokeRemoteService { reader ->
            val ret = reader.setCardType(cardType)
            logger.debug("setCardType cardType: $cardType, ret: $ret")
            if (ret.isFail) {
                throw ICCardException(ret.message, ret.code)
            }
        }
    }

    override fun writeCard(addr: Int, data: ByteArray) {
        invokeRemoteService { reader ->
            val result = reader.writeCard(addr, data)
            logger.debug("writeCard addr: $addr, len: ${data.size}, ret: $result")
            if (result.isFail) {
                throw ICCardException(result.message, result.code)
            }
        }
    }

    companion object {
        private val logger = Logger.getLogger("AT24CxxCardReader")
    }
}
