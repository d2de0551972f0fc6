/*
 * Color codes as plain Ints, with black as zero and white as one.
 */
package com.synetec.omnidriver.aidl.printer

object Color {
    /**
     * 黑色
     */
    const val COLOR_BLACK = 0

    /**
     * 白色
     */
    const val COLOR_WHITE = 1
}
