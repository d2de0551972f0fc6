package com.synetec.omnidriver.api

import android.os.Bundle

/**
 * Content is built with the add, feed and cut calls, and startPrint reports the outcome through
 * its listener. Images, barcodes and QR codes default to align 1, while text and mixed text
 * default to align 0. So omitting align does not align these kinds of content the same way.
 * setFormat accepts either one key/value pair or a Bundle holding several.
 */
interface Printer {
    /**
     * 初始化打印机设备，初始化环境
     * @param mode      模块模式
     */
    fun openDevice(mode: Int = 0)

    /**
     * 关闭并断开打印服务
     */
    fun closeDevice()

    /**
     * 获取打印宽度
     * @return 打印宽度
     */
    fun getValidWidth(): Int

    /**
     * 获取打印机状态
     * @return 打印机状态
     */
    fun getStatus(): Int

    /**
     * 设置灰度
     * @param gray      灰度值
     */
    fun setGray(gray: Int)

    /**
     * 设置打印对齐读取切割的默认值
     * @param key       键
     * @param value     值
     */
    fun setFormat(key: Int, value: Int)

    /**
     * 设置打印对齐读取切割的默认值
     * @param format    格式集合
     */
    fun setFormat(format: Bundle)

    /**
     * 添加打印图片
     * @param image     图片
     * @param align     对齐枚举
     * @param position  图片顶部距左
     */
    fun addImage(image: ByteArray, align: Int = 1, position: Int = 0)

    /**
     * 添加打印图片
     * @param filePath  文件路径
     * @param align     对齐枚举
     * @param position  图片顶部距左
     */
    fun addImagePath(filePath: String, align: Int = 1, position: Int = 0)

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
     * @param expectedHeight    高度
     * @param ecLevel           纠错级别
     * @param qrcode            二维码字符串
     * @param align             对齐枚举
     * @param position          图片顶部距左
     */
    fun addQrCode(expectedHeight: Int, ecLevel: Int, qrcode: String, align: Int = 1, position: Int = 0)

    /**
     * 添加文字
     * @param text      文字
     * @param align     对齐方式
     * @param position  位置
     */
    fun addText(text: String, align: Int = 0, position: Int = 0)

    /**
     * 添加文字
     * @param textList  文字集合
     * @param align     对齐方式
     * @param position  位置
     */
    fun addMixText(textList: List<Bundle>, align: Int = 0, position: Int = 0)

    /**
     * 进纸
     * @param lines     进纸行
     */
    fun feedLine(lines: Int)

    /**
     * 进纸
     * @param pixels    进纸点数
     */
    fun feedPixel(pixels: Int)

    /**
     * 切纸
     */
    fun cutPaper()

    /**
     * 开始打印
     * @param listener  回调监听
     */
    fun startPrint(listener: OnPrintListener)
}
