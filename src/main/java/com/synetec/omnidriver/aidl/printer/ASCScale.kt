/*
 * Magnification codes for ASCII text, one for each width and height multiple from 1 to 3.
 */
package com.synetec.omnidriver.aidl.printer

/**
 * The codes are not bit flags: ORing SC2x1 (0x02) with SC1x2 (0x04) gives 0x06, which is SC1x3,
 * not SC2x2 (0x05).
 */
object ASCScale {
    /***
     * 1倍宽、1倍高
     */
    const val SC1x1: Int = 0x01

    /***
     * 2倍宽、1倍高
     */
    const val SC2x1: Int = 0x02

    /***
     * 1倍宽、2倍高
     */
    const val SC1x2: Int = 0x04

    /***
     * 2倍宽、2倍高
     */
    const val SC2x2: Int = 0x05

    /***
     * 1倍宽、3倍高
     */
    const val SC1x3: Int = 0x06

    /***
     * 2倍宽、3倍高
     */
    const val SC2x3: Int = 0x07

    /***
     * 3倍宽、1倍高
     */
    const val SC3x1: Int = 0x08

    /***
     * 3倍宽、2倍高
     */
    const val SC3x2: Int = 0x09

    /***
     * 3倍宽、3倍高
     */
    const val SC3x3: Int = 0x0a
}
