package com.synetec.omnidriver.aidl.printer

/**
 * 误码容量设置
 */
object ECLevel {
    /***
     * 可纠正7%的错误代码
     */
    const val L: Int = 0

    /***
     * 可纠正15%的错误代码
     */
    const val M: Int = 1

    /***
     * 可纠正25%的错误代码
     */
    const val Q: Int = 2

    /***
     * 可纠正30%的错误代码
     */
    const val H: Int = 3
}
