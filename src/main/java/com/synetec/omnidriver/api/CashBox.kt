/*
 * Declares the drawer operations that callers invoke; neither one returns a value to check.
 */
package com.synetec.omnidriver.api

/**
 * The cash drawer: it opens on openBox, and on its control key while that key is enabled.
 */
interface CashBox {
    fun openBox()
    fun setCtrlKeyEnabled(enabled: Boolean)
}
