/*
 * Adapts a remote RF card reader service, reached through a Binder, to the local RFCardReader API.
 * Each public method runs through invokeRemoteService, which first checks that the binder is alive
 * and turns any failure into RFCardException. Inside, a method calls the matching remote
 * operation, reads any output from a wrapper object the remote side fills, checks the returned
 * status, and throws RFCardException with that status's message and code on failure. The two
 * search methods wrap the caller's listener in a Binder stub whose callbacks convert integer card
 * types with ofCardType.
 */
package com.synetec.omnidriver.proxy

import android.os.Bundle
import android.os.IBinder
import com.synetec.omnidriver.aidl.rfcard.ActivateCardResult
import com.synetec.omnidriver.aidl.rfcard.IRFCardReader
import com.synetec.omnidriver.aidl.rfcard.OnActivateListener
import com.synetec.omnidriver.aidl.rfcard.OnSearchListener
import com.synetec.omnidriver.aidl.type.BooleanWrapper
import com.synetec.omnidriver.aidl.type.BytesWrapper
import com.synetec.omnidriver.aidl.type.IntWrapper
import com.synetec.omnidriver.api.CardType
import com.synetec.omnidriver.api.MifareCardReader
import com.synetec.omnidriver.api.OpenMode
import com.synetec.omnidriver.api.RFCardException
import com.synetec.omnidriver.api.RFCardReader
import com.synetec.omnidriver.log.Logger

class RFCardReaderProxy(remote: IBinder) : RFCardReader {

    /**
     * Resolved once at construction; every call goes through this same interface for the proxy's
     * whole life.
     */
    private val rfCardReader = IRFCardReader.Stub.asInterface(remote)

    // Runs the block on the remote reader; any non-RFCardException failure is rethrown as RFCardException.
    private fun <R> invokeRemoteService(block: (IRFCardReader.() -> R)): R {
        // The local copy lets the null check below smart-cast to a non-null receiver for block.
        val rfCardReader = this@RFCardReaderProxy.rfCardReader
        // Checked on every call, so a dead or missing service fails at once with RFCardException
        // instead of failing inside the remote call.
        if (rfCardReader == null || !rfCardReader.asBinder().isBinderAlive) {
            throw RFCardException("Remote service is lost or disconnected!")
        }
        return try {
            rfCardReader.block()
        } catch (e: RFCardException) {
            throw e
        } catch (e: Exception) {
            throw RFCardException(e.message ?: "")
        }
    }

    override fun activate(cardType: CardType): ByteArray {
        return invokeRemoteService {
            // Out-parameter the remote call fills; respData is read only after the status reports
            // success.
            val activateResult = ActivateCardResult()
            val ret = activate(cardType.value, activateResult)
            logger.debug("activate cardType: $cardType, activateResult: $activateResult, ret: $ret")
            // This method, getTokenId and isCardExist test isSuccess, while exchangeApdu tests
            // isApduSuccess and the rest test isFail.
            if (!ret.isSuccess) {
                throw RFCardException(ret.message, ret.code)
            }
            activateResult.respData
        }
    }

    override fun closeDevice() {
        invokeRemoteService {
            val ret = closeDevice()
            logger.debug("closeDevice ret: $ret")
            if (ret.isFail) {
                throw RFCardException(ret.message, ret.code)
            }
        }
    }

    override fun deactivate() {
        invokeRemoteService {
            val ret = deactivate()
            logger.debug("deactivate ret: $ret")
            if (ret.isFail) {
                throw RFCardException(ret.message, ret.code)
            }
        }
    }

    override fun exchangeApdu(apdu: ByteArray): ByteArray {
        return invokeRemoteService {
            // Receives the card's response bytes; data.data is returned only when isApduSuccess
            // holds.
            val data = BytesWrapper()
            val ret = exchangeApdu(apdu, data)
            logger.debug("exchangeApdu ret: $ret")
            if (!ret.isApduSuccess) {
                throw RFCardException(ret.message, ret.code)
            }
            data.data
        }
    }

    override fun getMifareCardReader(bundle: Bundle): MifareCardReader {
        return invokeRemoteService {
            val mifareCardReader = getMifareCardReader(bundle)
            logger.debug("getMifareCardReader bundle: $bundle, ret: $mifareCardReader")
            // A null reader from the service has no status to report, so a fixed message and code
            // 1 are used.
            if (mifareCardReader == null) {
                throw RFCardException("Fail", 1)
            }
            // Wraps the returned remote interface so callers keep working with the api-level
            // MifareCardReader type.
            MifareCardReaderProxy(mifareCardReader)
        }
    }

    override fun getTokenId(): Int {
        return invokeRemoteService {
            // Filled by the remote call; id.data is logged before the status check, so a failed
            // call logs whatever value the wrapper holds.
            val id = IntWrapper()
            val ret = getTokenId(id)
            logger.debug("getTokenId tokenId: ${id.data}, ret: $ret")
            if (!ret.isSuccess) {
                throw RFCardException(ret.message, ret.code)
            }
            id.data
        }
    }

    override fun halt() {
        invokeRemoteService {
            val ret = halt()
            logger.debug("halt ret: $ret")
            if (ret.isFail) {
                throw RFCardException(ret.message, ret.code)
            }
        }
    }

    override fun isCardExist(): Boolean {
        return invokeRemoteService {
            // exist.data is returned only when the status is success, otherwise RFCardException is
            // thrown.
            val exist = BooleanWrapper()
            val ret = isCardExist(exist)
            logger.debug("isCardExist isExist: ${exist.data}, ret: $ret")
            if (!ret.isSuccess) {
                throw RFCardException(ret.message, ret.code)
            }
            exist.data
        }
    }

    override fun openDevice(openMode: OpenMode) {
        invokeRemoteService {
            val ret = openDevice(openMode.value)
            logger.debug("openDevice mode: $openMode, ret: $ret")
            if (ret.isFail) {
                throw RFCardException(ret.message, ret.code)
            }
        }
    }

    override fun searchCard(option: Bundle, listener: RFCardReader.OnSearchListener) {
        return invokeRemoteService {
            // A fresh stub is made on each call; found card types and error codes come back
            // through its callbacks, not through this method's return, and each card type is
            // mapped with ofCardType before reaching the caller's listener.
            val srcListener = object : OnSearchListener.Stub() {
                override fun onCardPass(cardType: Int) {
                    invokeCallback {
                        logger.debug("searchCard => [onCardPass(cardType: ${cardType.ofCardType()})]")
                        listener.onCardPass(cardType.ofCardType())
                    }
                }

                override fun onFail(error: Int) {
                    invokeCallback {
                        logger.debug("searchCard => [onFail(error: $error)]")
                        listener.onFail(error)
                    }
                }
            }
            // A failed status here throws RFCardException from this method, separately from any
            // onFail delivered later to the listener.
            val ret = searchCard(option, srcListener)
            logger.debug("searchCard option: $option, ret: $ret")
            if (ret.isFail) {
                throw RFCardException(ret.message, ret.code)
            }
        }
    }

    override fun searchCardAndActivate(option: Bundle, listener: RFCardReader.OnActivateListener) {
        return invokeRemoteService {
            // As in searchCard, results arrive through callbacks; onCardActivate passes the mapped
            // card type together with the activation response bytes.
            val srcListener = object : OnActivateListener.Stub() {
                override fun onCardActivate(activateResult: ActivateCardResult) {
                    invokeCallback {
                        logger.debug(
                            "searchCardAndActivate => [onCardActivate(" +
                                    "cardType: ${activateResult.cardType.ofCardType()})]"
                        )
                        listener.onCardActivate(
                            activateResult.cardType.ofCardType(),
                            activateResult.respData
                        )
                    }
                }

                override fun onFail(error: Int) {
                    invokeCallback {
                        logger.debug("searchCardAndActivate => [onFail(error: $error)]")
                        listener.onFail(error)
                    }
                }
            }
            val ret = searchCardAndActivate(option, srcListener)
            logger.debug("searchCardAndActivate option: $option, ret: $ret")
            if (ret.isFail) {
                throw RFCardException(ret.message, ret.code)
            }
        }
    }

    override fun setParamConfig(key: Int, value: Int) {
        invokeRemoteService {
            val ret = setParamConfig(key, value)
            logger.debug("setParamConfig key: $key, value: $value, ret: $ret")
            if (ret.isFail) {
                throw RFCardException(ret.message, ret.code)
            }
        }
    }

    override fun stopSearch() {
        invokeRemoteService {
            val ret = stopSearch()
            logger.debug("stopSearch ret: $ret")
            if (ret.isFail) {
                throw RFCardException(ret.message, ret.code)
            }
        }
    }

    companion object {
        /**
         * Tagged with the RFCardReader interface's simple name rather than this proxy's.
         */
        private val logger = Logger.getLogger(RFCardReader::class.java.simpleName)

        /**
         * Maps the service's integer card codes to CardType; any code outside 0 to 8 falls back to
         * PRO_CARD, so both 9 and -1 give PRO_CARD, the same result as code 2.
         */
        internal fun Int.ofCardType() = when (this) {
            0 -> CardType.S50_CARD
            1 -> CardType.S70_CARD
            2 -> CardType.PRO_CARD
            3 -> CardType.S50_PRO_CARD
            4 -> CardType.S70_PRO_CARD
            5 -> CardType.TYPEB_CARD
            6 -> CardType.VAS_CARD
            7 -> CardType.FELICA_CARD
            8 -> CardType.ULTRALIGHT
            else -> CardType.PRO_CARD
        }
    }
}
