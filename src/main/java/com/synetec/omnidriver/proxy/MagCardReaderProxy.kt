/*
 * Adapts a remote magnetic card reader, reached through an IBinder, to the MagCardReader API.
 * Every call goes through invokeRemoteService, which fails fast with a MagCardException when the
 * binder is null or dead and converts any other exception into one. Open, close and stop log the
 * remote result and throw its message and code when isFail is set. searchCard also wraps the
 * caller's listener in a fresh OnSearchListener stub and passes it to the remote reader. Swipes
 * and failures then come back through that stub, which logs them and forwards each one to the
 * listener inside invokeCallback.
 */
package com.synetec.omnidriver.proxy

import android.os.Bundle
import android.os.IBinder
import com.synetec.omnidriver.aidl.magcard.IMagCardReader
import com.synetec.omnidriver.aidl.magcard.OnSearchListener
import com.synetec.omnidriver.api.MagCardException
import com.synetec.omnidriver.api.MagCardReader
import com.synetec.omnidriver.log.Logger

class MagCardReaderProxy(remote: IBinder) : MagCardReader {
    private val magCardReader: IMagCardReader? = IMagCardReader.Stub.asInterface(remote)

    // Runs the block on the remote service, wrapping any failure in a MagCardException
    private fun <R> invokeRemoteService(block: IMagCardReader.() -> R): R {
        val magCardReader = this.magCardReader

        // The check happens before each call, so a lost service is reported as a MagCardException,
        // not a remote error.
        if (magCardReader == null || magCardReader.asBinder().isBinderAlive.not()) {
            throw MagCardException("Remote service is lost or disconnected!")
        }

        return try {
            block(magCardReader)
        } catch (e: MagCardException) {
            // A MagCardException is rethrown as is, so a code it carries survives the general
            // handler below.
            throw e
        } catch (e: Exception) {
            // Only the message is kept, with null becoming an empty string.
            throw MagCardException(e.message ?: "")
        }
    }

    override fun closeDevice() {
        invokeRemoteService {
            closeDevice().apply {
                logger.debug("closeDevice ret: $this")
                if (isFail) {
                    throw MagCardException(this.message, this.code)
                }
            }
        }
    }

    override fun openDevice(mode: Int) {
        invokeRemoteService {
            openDevice(mode).apply {
                logger.debug("openDevice mode: $mode, ret: $this")
                if (isFail) {
                    throw MagCardException(this.message, this.code)
                }
            }
        }
    }

    override fun searchCard(option: Bundle, listener: MagCardReader.OnSearchListener) {
        invokeRemoteService {
            // A new stub per search binds that search's remote callbacks to the listener passed
            // with it.
            val ret = object : OnSearchListener.Stub() {
                override fun onCardSwipe(tracks: Bundle) {
                    invokeCallback {
                        // Only the track key names are logged, not their contents.
                        logger.debug("searchCard => [onCardSwipe(tracks: ${tracks.keySet()})]")
                        listener.onCardSwipe(tracks)
                    }
                }

                override fun onFail(error: Int) {
                    invokeCallback {
                        logger.debug("searchCard => [onFail(error: $error)]")
                        listener.onFail(error)
                    }
                }
            }

            // Card tracks are not in this return value; they arrive later through ret's callbacks,
            // while a failed result throws here.
            searchCard(option, ret).apply {
                logger.debug("searchCard option: $option, ret: $this")
                if (isFail) {
                    throw MagCardException(this.message, this.code)
                }
            }
        }
    }

    override fun stopSearch() {
        invokeRemoteService {
            stopSearch().apply {
                logger.debug("stopSearch ret: $this")
                if (isFail) {
                    throw MagCardException(this.message, this.code)
                }
            }
        }
    }

    companion object {
        val logger = Logger.getLogger("MagCardReader")
    }
}
