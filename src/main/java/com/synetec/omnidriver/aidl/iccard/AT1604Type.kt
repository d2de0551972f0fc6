/*
 * Compile-time integer codes 0 to 4 that name card types.
 */
package com.synetec.omnidriver.aidl.iccard

object AT1604Type {
    const val TYPE_UNAVERAGE1604_CARD = 0
    const val TYPE_AVERAGE1604_CARD = 1
    const val TYPE_1601_CARD = 2
    const val TYPE_101_CARD = 3
    const val TYPE_102_CARD = 4
}
