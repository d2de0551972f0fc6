/*
 * Declares the operations of an AT1608 card reader: device open and close, power, addressed reads
 * and writes, keys, authentication, auth info, access status, fuse, user zone, an I/O test and
 * error reads.
 */
package com.synetec.omnidriver.api

import com.synetec.omnidriver.aidl.type.BytesWrapper
import com.synetec.omnidriver.aidl.type.IntWrapper

interface AT1608CardReader {
    /** auth check compute Gc */
    fun interface GcCalculator {
        /**
         * As a fun interface, a calculator can be given to authenticate as a lambda that turns key
         * and nc into the Gc bytes.
         */
        fun onCalculate(key: ByteArray, nc: ByteArray): ByteArray
    }
    fun openDevice(mode: Int = 0)
    fun closeDevice()
    fun powerUp(vol: Int): ByteArray
    fun powerDown()
    fun readCard(addr: Int, len: Int): ByteArray
    fun writeCard(addr: Int, data: ByteArray)
    fun verifyKey(rwFlag: Int, password: ByteArray): Int
    fun changeKey(rwFlag: Int, password: ByteArray)
    fun authenticate(key: ByteArray, calculator: GcCalculator): Int
    fun writeAuthInfo(aac: Int, nc: ByteArray, gc: ByteArray)
    /**
     * Returns nothing, so anything it reports can only come back through the passed IntWrapper and
     * BytesWrapper.
     */
    fun readAuthInfo(aac: IntWrapper, nc: BytesWrapper)
    fun changeAccessStatus(status: Int)
    fun readAccessStatus(): Int
    fun writeFuse()
    fun readFuse(): Int
    fun setUserZone(zone: Int)
    fun ioTest()
    fun readError(rwFlag: Int): Int
}
