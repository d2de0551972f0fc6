/*
 * Unchecked exception holding a message and an integer error code, default -1.
 */
package com.synetec.omnidriver.api

class OmniDriverException(override val message: String, val error: Int = -1) : RuntimeException("OmniDriverException error: $error, message: $message")
