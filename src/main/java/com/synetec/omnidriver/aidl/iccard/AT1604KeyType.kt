/*
 * Compile-time integer codes for AT1604 key types; all values are distinct, covering 0 and 2
 * through 9.
 */
package com.synetec.omnidriver.aidl.iccard

object AT1604KeyType {
    const val KT_SC = 0
    const val KT_EZ1 = 3
    const val KT_SC1 = 2
    const val KT_EZ2 = 5
    const val KT_SC2 = 4
    const val KT_EZ3 = 7
    const val KT_SC3 = 6
    const val KT_EZ4 = 9
    const val KT_SC4 = 8
}
