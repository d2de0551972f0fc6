/*
 * Declares Mifare card steps: request, anti-collision, selection, sector authentication, block
 * reads and writes, value changes and RAM restore and transfer; antiCollide returns a Long, the
 * same type selectCard takes as snr.
 */
package com.synetec.omnidriver.api

interface MifareCardReader {
    fun requestCard(mode: RequestMode): Int
    fun antiCollide(): Long
    fun selectCard(snr: Long): Int
    fun authSector(sectorNo: Int, keyType: KeyType, key: ByteArray)
    fun readBlock(blockNo: Int): ByteArray
    fun writeBlock(blockNo: Int, data: ByteArray)
    fun decreaseValue(blockNo: Int, value: Int)
    fun increaseValue(blockNo: Int, value: Int)
    fun restoreRAM(blockNo: Int)
    fun transferRAM(blockNo: Int)
}
