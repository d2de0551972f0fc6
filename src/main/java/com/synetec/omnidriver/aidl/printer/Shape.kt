/*
 * Integer shape codes stored in ShapeStyle.shape, which defaults to RECT_FILL_STROKE.
 */
package com.synetec.omnidriver.aidl.printer

/**
 * Shape types
 */
object Shape {
    const val RECT_FILL = 0
    const val RECT_STROKE = 1
    const val RECT_FILL_STROKE = 2
    const val ROUND_RECT_FILL = 3
    const val ROUND_RECT_STROKE = 4
    const val ROUND_RECT_FILL_STROKE = 5
    /**
     * No constant uses 6; the circle codes start at 7.
     */
    const val CIRCLE_FILL = 7
    const val CIRCLE_STROKE = 8
    const val CIRCLE_FILL_STROKE = 9
    const val LINE = 10
}
