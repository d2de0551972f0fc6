package com.synetec.omnidriver.api

/**
 * exception of cash box
 *
 * @property message Exception description
 * @property error Error code
 */
class CashBoxException(
    override val message: String,
    val error: Int = -1
) : RuntimeException("CashBoxException: error $error, message: $message")
