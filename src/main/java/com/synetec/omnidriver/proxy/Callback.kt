/*
 * One shared main-looper Handler receives every invokeCallback post, so blocks run in the order
 * they were posted.
 */
package com.synetec.omnidriver.proxy

import android.os.Handler
import android.os.Looper

private val uiHandler = Handler(Looper.getMainLooper())

/**
 * The block always runs later on the main thread, even if called from there.
 */
fun invokeCallback(block: () -> Unit) {
    uiHandler.post { block() }
}
