/*
 * Dot-size codes for ASCII glyphs, numbered 3 to 6 rather than from zero.
 */
package com.synetec.omnidriver.aidl.printer

object ASCSize {
    const val DOT16x8: Int = 3
    const val DOT24x12: Int = 4
    const val DOT24x8: Int = 5
    const val DOT32x12: Int = 6
}
