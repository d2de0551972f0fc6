/*
 * Integer codes naming AT24Cxx variants, numbered 0 to 8 in the same order as the names.
 */
package com.synetec.omnidriver.aidl.iccard

object AT24CxxType {
    const val AT24C01 = 0
    const val AT24C02 = 1
    const val AT24C04 = 2
    const val AT24C08 = 3
    const val AT24C16 = 4
    const val AT24C32 = 5
    const val AT24C64 = 6
    const val AT24C128 = 7
    const val AT24C256 = 8
}
