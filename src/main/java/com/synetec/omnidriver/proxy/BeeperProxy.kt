/*
 * Adapts a binder to the Beeper API by routing each call through invokeRemoteService, which
 * rejects a missing or dead binder and turns other failures into BeeperException. Each method
 * calls the matching remote method, logs the result, and throws with the result's message and code
 * when it reports failure.
 */
package com.synetec.omnidriver.proxy

import android.os.IBinder
import com.synetec.omnidriver.aidl.beeper.IBeeper
import com.synetec.omnidriver.aidl.type.IntWrapper
import com.synetec.omnidriver.api.Beeper
import com.synetec.omnidriver.api.BeeperException
import com.synetec.omnidriver.log.Logger

class BeeperProxy(remote: IBinder) : Beeper {

	companion object {
		private val logger = Logger.getLogger("Beeper")
	}

	/**
	 * Resolved once at construction and may be null, which invokeRemoteService checks before every
	 * call.
	 */
	private val beeper = IBeeper.Stub.asInterface(remote)

	/**
	 * Fails fast before the call when the binder is absent or not alive. A BeeperException from
	 * block passes through unchanged, keeping its code, while any other exception is rewrapped
	 * with only its message.
	 */
	private fun <R> invokeRemoteService(block: (IBeeper) -> R): R {
		val beeper = this.beeper
		if (beeper == null || !beeper.asBinder().isBinderAlive) {
			throw BeeperException("Remote service is lost or disconnected!")
		}
		return try {
			block(beeper)
		} catch (e: BeeperException) {
			throw e
		} catch (e: Exception) {
			throw BeeperException(e.message ?: "")
		}
	}

	override fun setBeepFrequency(frequency: Int) {
		invokeRemoteService {
			val ret = it.setBeepFrequency(frequency)
			logger.debug("setBeepFrequency volume: $frequency, ret: $ret")
			if (ret.isFail) {
				throw BeeperException(ret.message, ret.code)
			}
		}
	}

	override fun setBeepVolume(volume: Int) {
		invokeRemoteService {
			val ret = it.setBeepVolume(volume)
			logger.debug("setBeepVolume volume: $volume, ret: $ret")
			if (ret.isFail) {
				throw BeeperException(ret.message, ret.code)
			}
		}
	}

	override fun getBeepFrequency(): Int {
		return invokeRemoteService {
			// Out-parameter that the remote call fills with the frequency.
			val volume = IntWrapper()
			val ret = it.getBeepFrequency(volume)
			logger.debug("getBeepFrequency volume: ${volume.data}, ret: $ret")
			// The getters test !isSuccess rather than isFail, so any result not marked success
			// throws.
			if (!ret.isSuccess) {
				throw BeeperException(ret.message, ret.code)
			}
			// This labelled return exits only the lambda, and its value becomes the method's
			// result.
			return@invokeRemoteService volume.data
		}
	}

	override fun getBeepVolume(): Int {
		return invokeRemoteService {
			val volume = IntWrapper()
			val ret = it.getBeepVolume(volume)
			logger.debug("getBeepVolume volume: ${volume.data}, ret: $ret")
			if (!ret.isSuccess) {
				throw BeeperException(ret.message, ret.code)
			}
			return@invokeRemoteService volume.data
		}
	}

	override fun closeDevice() {
		invokeRemoteService {
			val ret = it.closeDevice()
			logger.debug("closeDevice ret: $ret")
			if (ret.isFail) {
				throw BeeperException(ret.message, ret.code)
			}
		}
	}

	override fun openDevice(mode: Int) {
		invokeRemoteService {
			val ret = it.openDevice(mode)
			logger.debug("openDevice mode: $mode, ret: $ret")
			if (ret.isFail) {
				throw BeeperException(ret.message, ret.code)
			}
		}
	}

	override fun startBeep(timeMs: Int) {
		invokeRemoteService {
			val ret = it.startBeep(timeMs)
			logger.debug("startBeep timeMs: $timeMs, ret: $ret")
			if (ret.isFail) {
				throw BeeperException(ret.message, ret.code)
			}
		}
	}

	override fun stopBeep() {
		invokeRemoteService {
			val ret = it.stopBeep()
			logger.debug("stopBeep ret: $ret")
			if (ret.isFail) {
				throw BeeperException(ret.message, ret.code)
			}
		}
	}
}
