/*
 * Declares the operations of an AT24Cxx card reader; unlike the AT1604 reader, its powerUp returns
 * no bytes.
 */
package com.synetec.omnidriver.api

interface AT24CxxCardReader {
    fun openDevice(mode: Int = 0)
    fun closeDevice()
    fun setCardType(cardType: Int)
    fun powerUp(vol: Int)
    fun powerDown()
    fun readCard(addr: Int, len: Int): ByteArray
    fun writeCard(addr: Int, data: ByteArray)
}
