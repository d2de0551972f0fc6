package com.synetec.omnidriver.api

/**
 * Per its doc, initConfig must come before writeData. Both timeouts default to 0. readData is
 * given an expected length, not a fixed one.
 */
interface SerialPort {
    /**
     * 开启串口
     */
    fun openDevice(mode: Int = 0)

    /**
     * 关闭串口
     */
    fun closeDevice()

    /**
     * 写数据前需要进行初始化配置
     * @param bps   波特率
     * @param dbs   数据长度
     * @param par   奇偶校验
     */
    fun initConfig(bps: BaudRate, dbs: DataBits, par: Parity)

    /**
     * 清空接收缓存
     */
    fun clearInputBuffer()

    /**
     * 判断接受缓存
     * @return  是否为空
     */
    fun isRxBufferEmpty(): Boolean

    /**
     * 判断发送缓存是否为空
     * @return  是否为空
     */
    fun isTxBufferEmpty(): Boolean

    /**
     * 写数据
     * @param buffer    数据字节
     * @param timeout   写数据超时
     */
    fun writeData(buffer: ByteArray, timeout: Int = 0)

    /**
     * 读取串口返回数据
     * @param expectedLen   预期数据大小
     * @param timeout       读数据超时
     * @return              返回数据
     */
    fun readData(expectedLen: Int, timeout: Int = 0): ByteArray
}
