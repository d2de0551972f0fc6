package com.synetec.omnidriver.api

import android.os.Bundle

/**
 * RFCardReader interface for nfc
 */
interface RFCardReader {
    /**
     * searchCard reports only the card type through this listener. Calling activate(cardType) is
     * the separate step that returns the UID. stopSearch cancels a searchCard still waiting for a
     * card.
     */
    interface OnSearchListener {
        /**
         * 检测到卡片
         * @param cardType  Card Type
         */
        fun onCardPass(cardType: CardType)

        /**
         * 检测错误
         * @param error     错误码
         */
        fun onFail(error: Int)
    }

    /**
     * Used by searchCardAndActivate, which detects and activates in one call. The activation
     * result arrives as responseData, so no separate activate call is needed. Failures in either
     * step come back as an error code.
     */
    interface OnActivateListener {
        /**
         * 检测到卡片并激活卡片
         * @param cardType      卡片类型
         * @param responseData  响应数据
         */
        fun onCardActivate(cardType: CardType, responseData: ByteArray)

        /**
         * 检测错误
         * @param error     错误码
         */
        fun onFail(error: Int)
    }

    /**
     * 开启设备服务
     * @param openMode  卡模式
     */
    fun openDevice(openMode: OpenMode = OpenMode.TYPEA)

    /**
     * 关闭设备服务
     */
    fun closeDevice()

    /**
     * 检查是否有卡存在
     * @return true of false
     */
    fun isCardExist(): Boolean

    /**
     * 设置参数配置
     * @param key       配置项
     * @param value     配置值
     */
    fun setParamConfig(key: Int, value: Int)

    /**
     * Halt card for type a
     * 系统将卡片进入休眠状态
     */
    fun halt()

    /**
     * Deactivate card
     * 系统将停用当前卡片
     */
    fun deactivate()

    /**
     * 检测卡片
     * 异步指令，检测到卡片时系统会触发回调。
     * @param option    选项
     * @param listener  回调监听
     */
    fun searchCard(option: Bundle, listener: OnSearchListener)

    /**
     * 停止检测卡片
     * 停止检测当前已调用searchCard的指令。
     */
    fun stopSearch()

    /**
     * 检测卡片并激活卡片
     * 异步指令，检测到卡片时系统会触发回调。
     * @param option    选项
     * @param listener  回调监听
     */
    fun searchCardAndActivate(option: Bundle, listener: OnActivateListener)

    /**
     * 交换APDU
     * 发送APDU指令与当前卡片进行数据交换
     * @param apdu  数据包
     * @return 响应信息
     */
    fun exchangeApdu(apdu: ByteArray): ByteArray

    /**
     * 卡片激活
     * Activate selected card when card exchanged
     * @param cardType  卡类型
     * @return UID
     */
    fun activate(cardType: CardType): ByteArray

    /**
     * 获取 Mifare卡读写器对象
     */
    fun getMifareCardReader(bundle: Bundle = Bundle()): MifareCardReader

    /**
     * 获取卡激活的TokenId
     * @return TokenId
     */
    fun getTokenId(): Int
}
