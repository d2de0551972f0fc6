/*
 * Unchecked printer exception with a message and integer error code, default -1.
 */
package com.synetec.omnidriver.api

class PrinterException(override val message: String, val error: Int = -1) : RuntimeException("PrinterException: error $error, message: $message")
