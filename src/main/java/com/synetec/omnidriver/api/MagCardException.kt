package com.synetec.omnidriver.api

/**
 * exception of magcard
 *
 * @property message Exception description
 * @property error Error code
 */
class MagCardException(
    override val message: String,
    val error: Int = -1
) : RuntimeException("MagCardException: error $error, message: $message")
