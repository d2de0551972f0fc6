/*
 * Declares two callbacks with no default bodies, so every implementer must supply both.
 */
package com.synetec.omnidriver

/**
 * Callbacks of OmniDriver.init: the service is bound and ready, or the connection ended with one of
 * OmniDriver's ERROR_* codes.
 */
interface OmniConnection {
    fun onConnected()

    fun onDisconnected(error: Int)
}
