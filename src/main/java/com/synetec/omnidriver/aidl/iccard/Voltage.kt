package com.synetec.omnidriver.aidl.iccard

/**
 * Voltage mode codes; MODE_DEFAULT and MODE_5V share the value 0.
 */
object Voltage {
    const val MODE_DEFAULT = 0
    const val MODE_5V = MODE_DEFAULT
    const val MODE_3V = 1
    const val MODE_18V = 2
}
