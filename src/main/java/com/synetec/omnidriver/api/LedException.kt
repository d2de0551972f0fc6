package com.synetec.omnidriver.api

/**
 * exception of led
 *
 * @property message Exception description
 * @property error Error code
 */
class LedException(
    override val message: String,
    val error: Int = -1
) : RuntimeException("LedException: error $error, message: $message")
