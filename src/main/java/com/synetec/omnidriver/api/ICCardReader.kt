package com.synetec.omnidriver.api

import android.os.Bundle

import com.synetec.omnidriver.aidl.iccard.ApduCommand
import com.synetec.omnidriver.aidl.iccard.ApduResponse
import com.synetec.omnidriver.aidl.type.IntWrapper

interface ICCardReader {
    /** open device at specific mode */
    fun openDevice(mode: Int = 0)
    /** close device */
    fun closeDevice()
    /** search icc device */
    fun searchCard(listener: OnSearchListener)
    /**
     * Overload that takes a Bundle of options; the IC card option keys are in KeyConst.
     */
    fun searchCard(option: Bundle, listener: OnSearchListener)
    /** stop search */
    fun stopSearch()
    /**
     * protocol is an out-parameter filled through the wrapper, while the return value carries the
     * power-up bytes.
     */
    fun powerUp(protocol: IntWrapper): ByteArray
    fun powerDown()
    fun sendApdu(cmd: ApduCommand, data: ByteArray): ApduResponse
    /** transfer command and data to response, typically for contact cpu card */
    fun receiveApdu(cmd: ApduCommand, response: ApduResponse): ByteArray
    fun ioctl(cmd: Int, data: ByteArray): ByteArray
    /**
     * Initializes the module with the specified voltage.
     *
     * @param vol The voltage level to initialize the module with.
     * @param mode The mode of operation for the module.
     */
    fun initModule(vol: Int, mode: Int)
    /**
     * Exchange an APDU command with the card.
     *
     * @param apdu The APDU command to be executed.
     * @return The response data.
     */
    fun exchangeApdu(apdu: ByteArray): ByteArray
    fun getTokenId(): Int
    fun isCardIn(): Boolean

    interface OnSearchListener {
        fun onCardInsert()
        /**
         * error is an Int code, such as ICCARD_NOCARD or ICCARD_TIMEOUT.
         */
        fun onFail(error: Int)
    }
}
