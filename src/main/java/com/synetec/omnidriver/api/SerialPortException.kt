/*
 * Unchecked serial port exception with a message and integer error code, default -1.
 */
package com.synetec.omnidriver.api

class SerialPortException(override val message: String, val error: Int = -1) : RuntimeException("SerialPortException: error $error, message: $message")
