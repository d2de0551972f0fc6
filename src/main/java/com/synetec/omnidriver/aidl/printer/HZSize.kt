/*
 * Dot-size codes 1 to 4; codes 3 and 4 mean other sizes in ASCSize.
 */
package com.synetec.omnidriver.aidl.printer

object HZSize {
    const val DOT16x16: Int = 1
    const val DOT24x24: Int = 2
    const val DOT24x16: Int = 3
    const val DOT32x24: Int = 4
}
