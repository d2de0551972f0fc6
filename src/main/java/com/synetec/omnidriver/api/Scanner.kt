/*
 * Declares a scanner contract that is set up and driven through Bundle options. The outcome of
 * startScan goes to an OnScanListener as a ScanResult, an error code, a cancel or a timeout.
 */
package com.synetec.omnidriver.api

import android.os.Bundle

import com.synetec.omnidriver.aidl.scanner.ScanResult

interface Scanner {
    interface OnScanListener {
        /**
         * 成功
         * @param result        扫码结果
         */
        fun onSuccess(result: ScanResult)

        /**
         * 失败
         * @param error         错误码
         */
        fun onFail(error: Int)

        fun onCancel()

        fun onTimeout()
    }

    fun init(options: Bundle)

    fun exit()

    fun setConfig(configs: Bundle)

    fun startScan(options: Bundle, listener: OnScanListener)

    fun stopScan()
}
