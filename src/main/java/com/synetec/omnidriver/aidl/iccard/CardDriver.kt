/*
 * Integer codes 1 to 6 naming card drivers; no driver uses 0.
 */
package com.synetec.omnidriver.aidl.iccard

object CardDriver {
    const val AT1604CARD = 1
    const val AT1608CARD = 2
    const val AT24CXXCARD = 3
    const val CPUCARD = 4
    const val SIM4428CARD = 5
    const val SIM4442CARD = 6
}
