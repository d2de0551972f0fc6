package com.synetec.omnidriver.aidl.iccard

/**
 * Integer power-mode codes 0 to 6; DEFAULT is an alias of EMV, so both equal 0.
 */
object PowerMode {
    const val EMV = 0
    const val DEFAULT = EMV
    const val BPS_38400 = 1
    const val BPS_19200 = 2
    const val ISO = 3
    const val SHB = 4
    const val BPS_57600 = 5
    const val TCR = 6
}
