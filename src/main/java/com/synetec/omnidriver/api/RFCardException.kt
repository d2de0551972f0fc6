/*
 * Unchecked RF card exception with a message and integer error code, default -1.
 */
package com.synetec.omnidriver.api

class RFCardException(override val message: String, val error: Int = -1) : RuntimeException("RFCardException: error $error, message: $message")
