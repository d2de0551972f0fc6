package com.synetec.omnidriver.aidl.printer

/**
 * Stroke style types
 */
object StrokeStyle {
    /**
     * Values for ShapeStyle.strokeStyle, whose default 0 is LINE.
     */
    const val LINE = 0
    const val DOT = 1
    const val DASH = 2
}
