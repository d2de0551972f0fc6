/*
 * Wraps a binder as a CashBox by guarding each remote call with invokeRemoteService, which rejects
 * a null or dead binder and converts exceptions. Each method throws when the remote result reports
 * failure.
 */
package com.synetec.omnidriver.proxy

import android.os.IBinder
import com.synetec.omnidriver.aidl.cashbox.ICashBox
import com.synetec.omnidriver.api.CashBox
import com.synetec.omnidriver.api.CashBoxException
import com.synetec.omnidriver.log.Logger

class CashBoxProxy(remote: IBinder) : CashBox {

	companion object {
		private val logger = Logger.getLogger("CashBox")
	}

	private val cashBox = ICashBox.Stub.asInterface(remote)

	/**
	 * Uses the same guard as BeeperProxy: a CashBoxException passes through, and any other
	 * exception is rewrapped with only its message.
	 */
	private fun <R> invokeRemoteService(block: (ICashBox) -> R): R {
		val cashBox = this.cashBox
		if (cashBox == null || !cashBox.asBinder().isBinderAlive) {
			throw CashBoxException("Remote service is lost or disconnected!")
		}
		return try {
			block(cashBox)
		} catch (e: CashBoxException) {
			throw e
		} catch (e: Exception) {
			throw CashBoxException(e.message ?: "")
		}
	}

	override fun openBox() {
		invokeRemoteService {
			val ret = it.openBox()
			logger.debug("openBox ret: $ret")
			// The remote result's message and code are carried into the thrown exception.
			if (ret.isFail) throw CashBoxException(ret.message, ret.code)
		}
	}

	override fun setCtrlKeyEnabled(enabled: Boolean) {
		invokeRemoteService {
			val ret = it.setCtrlKeyEnabled(enabled)
			logger.debug("setCtrlKeyEnabled enabled: $enabled, ret: $ret")
			if (ret.isFail) throw CashBoxException(ret.message, ret.code)
		}
	}
}
