/*
 * Serial parity setting: NONE sends ordinal 0, ODD sends 1 and EVEN sends 2.
 */
package com.synetec.omnidriver.api

/**
 * Only the ordinal is sent to the service, so the order of the constants is the contract.
 */
enum class Parity {
    NONE,
    ODD,
    EVEN
}
