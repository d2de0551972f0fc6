/*
 * Declares the operations of an AT1604 card reader: device open and close, card type, power, reads
 * and writes by address and length, key verification and change, fuse blowing and error reads.
 */
package com.synetec.omnidriver.api

interface AT1604CardReader {
    fun openDevice(mode: Int = 0)
    fun closeDevice()
    fun setCardType(cardType: Int)
    fun powerUp(vol: Int): ByteArray
    fun powerDown()
    fun readCard(addr: Int, len: Int): ByteArray
    fun writeCard(addr: Int, data: ByteArray)
    fun verifyKey(keyType: Int, password: ByteArray): Int
    fun changeKey(keyType: Int, password: ByteArray)
    fun blowFuse(cmf: Int)
    fun readError(keyType: Int): Int
}
