/*
 * Four light colours, numbered 0 to 3 in declaration order.
 */
package com.synetec.omnidriver.api

/**
 * The lights of the device; value is the id the service takes.
 */
enum class LightId(val value: Int) {
    RED(0),
    GREEN(1),
    YELLOW(2),
    BLUE(3)
}
