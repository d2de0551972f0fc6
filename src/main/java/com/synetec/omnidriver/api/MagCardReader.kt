package com.synetec.omnidriver.api

import android.os.Bundle

interface MagCardReader {
    /** open device at specific mode */
    fun openDevice(mode: Int = 0)
    /** close device */
    fun closeDevice()
    /** search magcard with timeout */
    fun searchCard(option: Bundle, listener: OnSearchListener)
    /** stop search */
    fun stopSearch()

    interface OnSearchListener {
        // tracks is keyed by the MAGCARD_* strings in KeyConst, such as track1 to track3.
        fun onCardSwipe(tracks: Bundle)
        // error is a MAGCARD_* code from Error.
        fun onFail(error: Int)
    }
}
