/*
 * Callback interface through which a print job's outcome is delivered.
 */
package com.synetec.omnidriver.api

/**
 * The end of a print job: onSuccess once all was printed, or onFail with the printer's error code.
 */
interface OnPrintListener {
    fun onSuccess()
    fun onFail(error: Int)
}
