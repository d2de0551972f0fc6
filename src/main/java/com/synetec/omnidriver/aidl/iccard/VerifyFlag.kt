package com.synetec.omnidriver.aidl.iccard

/**
 * Integer codes 0 to 2 naming the kinds of verification.
 */
object VerifyFlag {
    const val WRITE_PWD = 0
    const val READ_PWD = 1
    const val SC_VERIFY = 2
}
