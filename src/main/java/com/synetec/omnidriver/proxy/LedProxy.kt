/*
 * Adapts a remote LED service, reached through an IBinder, to the Led API. Every operation runs
 * through invokeRemoteService, which first checks that the binder is present and alive, then makes
 * the remote call and turns any failure into a LedException. Each operation's block logs the
 * remote result and throws a LedException with that result's message and code when isFail is set.
 * Apart from the interface reference, the only state is the logger shared by all instances.
 */
package com.synetec.omnidriver.proxy

import android.os.IBinder
import com.synetec.omnidriver.aidl.led.ILed
import com.synetec.omnidriver.api.Led
import com.synetec.omnidriver.api.LedException
import com.synetec.omnidriver.api.LightId
import com.synetec.omnidriver.log.Logger

class LedProxy(remote: IBinder) : Led {
    /**
     * asInterface may yield null; that case is not rejected here but at each later call.
     */
    private val led: ILed? = ILed.Stub.asInterface(remote)

    // Runs the block on the remote service, wrapping any failure in a LedException
    private fun <R> invokeRemoteService(block: ILed.() -> R): R {
        // Copying the property into a local lets the null check smart-cast it for the block.
        val led = this.led

        // A missing or dead binder fails before any call is attempted.
        if (led == null || led.asBinder().isBinderAlive.not()) {
            throw LedException("Remote service is lost or disconnected!")
        }

        return try {
            block(led)
        } catch (e: LedException) {
            // A LedException is rethrown unchanged so the code taken from a failed result is kept.
            throw e
        } catch (e: Exception) {
            // Other exceptions keep only their message, and a null message becomes an empty
            // string.
            throw LedException(e.message ?: "")
        }
    }

    override fun closeDevice() {
        invokeRemoteService {
            // apply makes the remote result the receiver, so isFail, message and code all read
            // from that result.
            closeDevice().apply {
                logger.debug("closeDevice ret: $this")
                if (isFail) {
                    throw LedException(this.message, this.code)
                }
            }
        }
    }

    override fun openDevice(mode: Int) {
        invokeRemoteService {
            openDevice(mode).apply {
                logger.debug("openDevice mode: $mode, ret: $this")
                if (isFail) {
                    throw LedException(this.message, this.code)
                }
            }
        }
    }

    override fun turnOff(lightId: LightId) {
        invokeRemoteService {
            // Only lightId.value crosses to the remote service.
            turnOff(lightId.value).apply {
                logger.debug("turnOff lightId: $lightId, ret: $this")
                if (isFail) {
                    throw LedException(this.message, this.code)
                }
            }
        }
    }

    override fun turnOn(lightId: LightId) {
        invokeRemoteService {
            turnOn(lightId.value).apply {
                logger.debug("turnOn lightId: $lightId, ret: $this")
                if (isFail) {
                    throw LedException(this.message, this.code)
                }
            }
        }
    }

    companion object {
        val logger: Logger = Logger.getLogger("Led")
    }
}
