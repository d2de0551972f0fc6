package com.synetec.omnidriver.api

import android.graphics.Bitmap

import com.synetec.omnidriver.aidl.printer.InitOption
import com.synetec.omnidriver.aidl.printer.TextFormat

/**
 * Open the device, then call init with an InitOption. setFormat takes a TextFormat object rather
 * than key/value pairs. getPreviewImage renders the buffered content as a Bitmap before printing.
 * addImage defaults align to 0, while barcodes and QR codes default to 1. addQrCode always
 * requires a non-null logo array. continuePrint takes its own listener, separate from startPrint.
 */
interface VectorPrinter {

    /**
     * 打开打印机
     */
    fun openDevice(mode: Int = 0)

    /**
     * 关闭打印机
     */
    fun closeDevice()

    /**
     * 初始化打印机的工作环境
     */
    fun init(options: InitOption)

    /**
     * 获取打印缓冲区内容生成的预览图
     */
    fun getPreviewImage(): Bitmap

    /**
     * 开始打印
     */
    fun startPrint(listener: OnPrintListener)

    /**
     * 获取打印状态
     * @return 打印机状态
     */
    fun getStatus(): Int

    /**
     * 获取画布宽度
     */
    fun getValidWidth(): Int

    /**
     * 设置文本样式。
     */
    fun setFormat(style: TextFormat)

    /**
     * 添加打印图片
     * @param bitmap    图片
     * @param align     对齐枚举
     * @param position  图片顶部距左
     */
    fun addImage(bitmap: Bitmap, align: Int = 0, position: Int = 0)

    /**
     * 添加条形码
     * @param codeWidth     条码宽度
     * @param codeHeight    条码高度
     * @param barcode       条码文字
     * @param align         对齐枚举
     * @param position      图片顶部距左
     */
    fun addBarCode(
        codeWidth: Int,
        codeHeight: Int,
        barcode: String,
        align: Int = 1,
        position: Int = 0
    )

    /**
     * 添加二维码
     * @param imageSize         高度
     * @param ecLevel           纠错级别
     * @param qrcode            二维码字符串
     * @param logo              Logo图片
     * @param align             对齐枚举
     * @param position          图片顶部距左
     */
    fun addQrCode(
        imageSize: Int,
        ecLevel: Int,
        qrcode: String,
        logo: ByteArray,
        align: Int = 1,
        position: Int = 0
    )

    /**
     * 添加文字
     * @param text      文字
     * @param align     对齐枚举
     * @param position  文字顶部距左
     */
    fun addText(text: String, align: Int = 0, position: Int = 0)

    /**
     * 添加分割线
     * @param strokeStyle   要添加的分隔线的样式
     * @param lineSpace     分隔线与之间内容的行距
     */
    fun addDividingLine(strokeStyle: Int = 0, lineSpace: Int = 0)

    /**
     * 添加多列对齐方式
     * @param columns   列的内容数据
     * @param weights   权重
     * @param aligns    对齐方式
     */
    fun addTextColumns(columns: Array<String>, weights: IntArray, aligns: IntArray)

    /**
     * 走纸
     * @param lines     进纸行
     */
    fun feedLine(lines: Int)

    /**
     * 走纸
     * @param pixels    进纸点数
     */
    fun feedPixel(pixels: Int)

    /**
     * 继续打印
     */
    fun continuePrint(listener: OnPrintListener)
}
