package com.synetec.omnidriver.api

/**
 * exception of beeper
 *
 * @property message Exception description
 * @property error Error code
 */
class BeeperException(
    override val message: String,
    val error: Int = -1
) : RuntimeException("BeeperException: error $error, message: $message")
