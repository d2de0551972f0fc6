/*
 * Adapts a Binder connection to a remote Mifare card reader service to the MifareCardReader API.
 * Every operation runs through invokeRemoteService, which checks that the binder is alive and
 * turns any failure into RFCardException. Each remote call returns a status object, and any output
 * value comes back in a wrapper object that the service fills in. The proxy logs each call, then
 * either returns the wrapped value or throws RFCardException with the status code and message.
 */
package com.synetec.omnidriver.proxy

import android.os.IBinder
import com.synetec.omnidriver.aidl.rfcard.IMifareCardReader
import com.synetec.omnidriver.aidl.type.BytesWrapper
import com.synetec.omnidriver.aidl.type.IntWrapper
import com.synetec.omnidriver.aidl.type.LongWrapper
import com.synetec.omnidriver.api.KeyType
import com.synetec.omnidriver.api.MifareCardReader
import com.synetec.omnidriver.api.RFCardException
import com.synetec.omnidriver.api.RequestMode
import com.synetec.omnidriver.log.Logger

class MifareCardReaderProxy(remote: IBinder) : MifareCardReader {

    /**
     * Kept nullable and checked before every call, so a missing stub is reported as
     * RFCardException rather than a null dereference.
     */
    private val mifareCardReader: IMifareCardReader?

    init {
        // Standard AIDL conversion: it gives a direct object for a same-process binder and a
        // transacting proxy otherwise.
        mifareCardReader = IMifareCardReader.Stub.asInterface(remote)
    }

    /**
     * Shared entry point for all operations, so availability checks and exception conversion are
     * the same everywhere.
     */
    private fun <R> invokeRemoteService(block: (stub: IMifareCardReader) -> R): R {
        val rfCardReader = mifareCardReader
        // A remote process that has died since construction is rejected here before any
        // transaction is attempted.
        if (rfCardReader == null || !rfCardReader.asBinder().isBinderAlive) {
            throw RFCardException("Remote service is lost or disconnected!")
        }

        try {
            return block(rfCardReader)
        } catch (e: RFCardException) {
            throw e
        } catch (e: Exception) {
            // Any other exception, such as a RemoteException from a mid-call disconnect, keeps
            // only its message, or an empty string when there is none.
            throw RFCardException(e.message ?: "")
        }
    }

    override fun requestCard(mode: RequestMode): Int {
        return invokeRemoteService { iCardReader ->
            val tagType = IntWrapper()
            // tagType is an out parameter, valid only after the call returns; on failure its
            // contents are ignored.
            val ret = iCardReader.requestCard(mode.value, tagType)
            logger.debug("requestCard mode: $mode, tagType: ${tagType.data}, ret: $ret")
            if (ret.isSuccess) {
                return@invokeRemoteService tagType.data
            }
            throw RFCardException(ret.message, ret.code)
        }
    }

    override fun antiCollide(): Long {
        return invokeRemoteService { iCardReader ->
            val snr = LongWrapper()
            // The service writes the card serial number into snr, which selectCard later takes as
            // input.
            val ret = iCardReader.antiCollide(snr)
            logger.debug("antiCollide snr: ${snr.data}, ret: $ret")
            if (ret.isSuccess) {
                return@invokeRemoteService snr.data
            }
            throw RFCardException(ret.message, ret.code)
        }
    }

    override fun selectCard(snr: Long): Int {
        return invokeRemoteService { iCardReader ->
            val cardType = IntWrapper()
            // cardType is filled by the service in the same way as the other out wrappers.
            val ret = iCardReader.selectCard(snr, cardType)
            logger.debug("selectCard snr: $snr, cardType: ${cardType.data}, ret: $ret")
            if (ret.isSuccess) {
                return@invokeRemoteService cardType.data
            }
            throw RFCardException(ret.message, ret.code)
        }
    }

    override fun authSector(sectorNo: Int, keyType: KeyType, key: ByteArray) {
        invokeRemoteService { iCardReader ->
            val ret = iCardReader.authSector(sectorNo, keyType.value, key)
            logger.debug("authSector sectorNo: $sectorNo, keyType: $keyType, ret: $ret")
            if (ret.isFail) {
                throw RFCardException(ret.message, ret.code)
            }
        }
    }

    override fun readBlock(blockNo: Int): ByteArray {
        return invokeRemoteService { iCardReader ->
            val data = BytesWrapper()
            // The block contents arrive through the BytesWrapper, and only the status is logged,
            // not the data.
            val ret = iCardReader.readBlock(blockNo, data)
            logger.debug("readBlock blockNo: $blockNo, ret: $ret" )
            if (ret.isSuccess) {
                return@invokeRemoteService data.data
            }
            throw RFCardException(ret.message, ret.code)
        }
    }

    override fun writeBlock(blockNo: Int, data: ByteArray) {
        invokeRemoteService { iCardReader ->
            val ret = iCardReader.writeBlock(blockNo, data)
            logger.debug("writeBlock blockNo: $blockNo, ret: $ret")
            if (ret.isFail) {
                throw RFCardException(ret.message, ret.code)
            }
        }
    }

    override fun increaseValue(blockNo: Int, value: Int) {
        invokeRemoteService { iCardReader ->
            val ret = iCardReader.increaseValue(blockNo, value)
            logger.debug("increaseValue blockNo: $blockNo, value: $value, ret: $ret")
            if (ret.isFail) {
                throw RFCardException(ret.message, ret.code)
            }
        }
    }

    override fun decreaseValue(blockNo: Int, value: Int) {
        invokeRemoteService { iCardReader ->
            val ret = iCardReader.decreaseValue(blockNo, value)
            logger.debug("decreaseValue blockNo: $blockNo, value: $value, ret: $ret")
            if (ret.isFail) {
                throw RFCardException(ret.message, ret.code)
            }
        }
    }

    override fun restoreRAM(blockNo: Int) {
        invokeRemoteService { iCardReader ->
            val ret = iCardReader.restoreRAM(blockNo)
            logger.debug("restoreRAM blockNo: $blockNo, ret: $ret")
            if (ret.isFail) {
                throw RFCardException(ret.message, ret.code)
            }
        }
    }

    override fun transferRAM(blockNo: Int) {
        invokeRemoteService { iCardReader ->
            val ret = iCardReader.transferRAM(blockNo)
            logger.debug("transferRAM blockNo: $blockNo, ret: $ret")
            if (ret.isFail) {
                throw RFCardException(ret.message, ret.code)
            }
        }
    }

    companion object {
        /**
         * A single logger shared by all instances, tagged "MifareCardReader".
         */
        private val logger = Logger.getLogger("MifareCardReader")
    }

}
