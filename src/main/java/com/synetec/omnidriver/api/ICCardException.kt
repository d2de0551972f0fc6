package com.synetec.omnidriver.api

/**
 * exception of iccard
 *
 * @property message Exception description
 * @property error Error code
 */
class ICCardException(
    override val message: String,
    val error: Int = -1
) : RuntimeException("ICCardException: error $error, message: $message")
