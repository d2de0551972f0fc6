/*
 * Serial word lengths five through eight: DBS_5 has ordinal 0 and DBS_8 has ordinal 3.
 */
package com.synetec.omnidriver.api

/**
 * Only the ordinal is sent to the service, so the order of the constants is the contract.
 */
enum class DataBits {
    DBS_5,
    DBS_6,
    DBS_7,
    DBS_8
}
