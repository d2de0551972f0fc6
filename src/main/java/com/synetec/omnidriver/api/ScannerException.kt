/*
 * Unchecked scanner exception with a message and integer error code, default -1.
 */
package com.synetec.omnidriver.api

class ScannerException(override val message: String, val error: Int = -1) : RuntimeException("ScannerException: error $error, message: $message")
