/*
 * Adapts a binder connection to a remote scanner service into the Scanner API, so callers get
 * exceptions instead of result objects. Every operation goes through invokeRemoteService, which
 * checks that the binder is still alive, runs the call on the IScanner interface and turns any
 * failure into a ScannerException. Each call logs its result and throws with the result's message
 * and code when the result reports failure. startScan wraps the caller's listener in a binder stub
 * that logs each callback and then forwards it.
 */
package com.synetec.omnidriver.proxy

import android.os.Bundle
import android.os.IBinder
import com.synetec.omnidriver.aidl.scanner.IScanner
import com.synetec.omnidriver.aidl.scanner.OnScanListener
import com.synetec.omnidriver.aidl.scanner.ScanResult
import com.synetec.omnidriver.api.Scanner
import com.synetec.omnidriver.api.ScannerException
import com.synetec.omnidriver.log.Logger

class ScannerProxy(remote: IBinder) : Scanner {

    companion object {

        internal val logger: Logger = Logger.getLogger("Scanner")
    }

    /**
     * Nullable because asInterface returns a nullable type; a null here surfaces on each call as
     * the lost-service exception, not at construction.
     */
    private val iScanner: IScanner? = IScanner.Stub.asInterface(remote)

    /**
     * Runs [block] against the remote scanner service; any failure other than a
     * [ScannerException] is rethrown as one.
     */
    private inline fun <R> invokeRemoteService(block: IScanner.() -> R): R {
        // A dead binder is reported up front with a fixed message instead of waiting for the
        // remote call itself to throw.
        if (iScanner == null || !iScanner.asBinder().isBinderAlive) {
            throw ScannerException(message = "Remote service is lost or disconnected!")
        }

        return try {
            iScanner.block()
        } catch (e: ScannerException) {
            // Rethrown unchanged so the message and code from the failed-result checks inside the
            // block are kept, not rewrapped below.
            throw e
        } catch (e: Exception) {
            // Only the message is passed on, with a null message replaced by an empty string.
            throw ScannerException(e.message ?: "")
        }
    }

    override fun exit() = invokeRemoteService {
        val ret = this.exit()

        logger.debug("exit ret: $ret")

        // The service reports errors through isFail on the returned result rather than by
        // throwing, and every method below repeats this check.
        if (ret.isFail) {
            throw ScannerException(ret.message, ret.code)
        }
    }

    override fun init(options: Bundle) = invokeRemoteService {
        val ret = this.init(options)

        logger.debug("init options: $options, ret: $ret")

        if (ret.isFail) {
            throw ScannerException(ret.message, ret.code)
        }
    }

    override fun setConfig(configs: Bundle) = invokeRemoteService {
        val ret = this.setConfig(configs)

        logger.debug("setConfig configs: $configs, ret: $ret")

        if (ret.isFail) {
            throw ScannerException(ret.message, ret.code)
        }
    }

    override fun startScan(options: Bundle, listener: Scanner.OnScanListener) = invokeRemoteService {
        // A new stub is built for each startScan call and handed to the service, which calls it
        // back through the binder.
        val onScanListener = object : OnScanListener.Stub() {
            override fun onCancel() = invokeCallback {
                logger.debug("startScan => [onCancel]")
                listener.onCancel()
            }

            override fun onFail(error: Int) = invokeCallback {
                logger.debug("startScan => [onFail(error: $error)]")
                listener.onFail(error)
            }

            override fun onSuccess(result: ScanResult?) = invokeCallback {
                logger.debug("startScan => [onSuccess]")
                listener.onSuccess(result!!)
            }

            override fun onTimeout() = invokeCallback {
                logger.debug("startScan => [onTimeout]")
                listener.onTimeout()
            }
        }

        val ret = this.startScan(options, onScanListener)

        logger.debug("startScan options: $options, ret: $ret")

        if (ret.isFail) {
            throw ScannerException(ret.message, ret.code)
        }
    }

    override fun stopScan() = invokeRemoteService { 
        val ret = this.stopScan()

        logger.debug("stopScan ret: $ret")

        if (ret.isFail) {
            throw ScannerException(ret.message, ret.code)
        }
    }
}
