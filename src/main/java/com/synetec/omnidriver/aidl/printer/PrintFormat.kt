/*
 * Format-type and value codes for printing. The MOREDATAPROC values equal 0x4000 + 0x800 = 0x4800,
 * plus 0 or 1, while the ZEROSPECSET values are just 0 and 1.
 */
package com.synetec.omnidriver.aidl.printer

object PrintFormat {
    /***
     * 零的形状项*/
    const val FORMAT_ZEROSPECSET: Int = 0x4000


    /***
     * 零的形状为无点（默认值）
     */
    const val VALUE_ZEROSPECSET_DEFAULTZERO: Int = 0x0000

    /***
     * 零的形状为点
     */
    const val VALUE_ZEROSPECSET_SPECIALZERO: Int = 0x0001

    /**
     * 格式类型: 如何处理剩余位置的数据
     */
    const val FORMAT_MOREDATAPROC = 0x800

    /**
     * 设置值类型：打印合并的其中一行后剩余部分废弃
     */
    const val VALUE_MOREDATAPROC_PRNONELINE = 0x4800

    /**
     * 设置值类型：打印到文本结束
     */
    const val VALUE_MOREDATAPROC_PRNTOEND = 0x4801
}
