package com.synetec.omnidriver.api

/**
 * writeCard here takes a mode argument that SIM4442CardReader lacks. verifyKey returns the error
 * count.
 */
interface SIM4428CardReader {

    /**
     * 开启设备服务
     * @param mode  卡模式
     */
    fun openDevice(mode: Int = 0)

    /**
     * 关闭设备服务
     */
    fun closeDevice()

    /**
     * 读取设备故障
     */
    fun readError(): Int

    /**
     * 读取卡状态
     * @return 卡状态
     */
    fun readStatus(addr: Int): Int

    /**
     * 读取卡数据
     * @param addr 地址
     * @param len  长度
     * @return 返回读取数据
     */
    fun readCard(addr: Int, len: Int): ByteArray

    /**
     * Send CTRL power up
     * @param vol 电压
     * @return 返回卡信息
     */
    fun powerUp(vol: Int): ByteArray

    /**
     * Send CTRL Power Down
     */
    fun powerDown()

    /**
     * 写数据
     * @param mode  模式
     * @param addr  地址
     * @param data  写入数据
     */
    fun writeCard(mode: Int, addr: Int, data: ByteArray)

    /**
     * 写密码
     * @param password 密码
     */
    fun changeKey(password: ByteArray)

    /**
     * Takes a single byte for one address, unlike the array-based calls.
     */
    fun checkData(addr: Int, data: Byte)

    /**
     * 验证密码
     * @param password 密码
     * @return 返回错误次数
     */
    fun verifyKey(password: ByteArray): Int

    /**
     * 锁定卡片
     */
    fun lockCard()
}
