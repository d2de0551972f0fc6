/*
 * Alignment codes kept as plain Int constants, numbered from left to right.
 */
package com.synetec.omnidriver.aidl.printer

object Align {
    /**
     * 居左对齐
     */
    const val LEFT = 0

    /**
     * 居中对齐
     */
    const val CENTER = 1

    /**
     * 居右对齐
     */
    const val RIGHT = 2
}
