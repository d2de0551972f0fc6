/*
 * Only a contract here. openDevice defaults its mode to 0 for Kotlin callers, but Java callers
 * must pass it.
 */
package com.synetec.omnidriver.api

/**
 * The beeper: frequency and volume are set apart from the beep itself, which lasts timeMs.
 */
interface Beeper {
    fun openDevice(mode: Int = 0)
    fun closeDevice()
    fun setBeepFrequency(frequency: Int)
    fun getBeepFrequency(): Int
    fun setBeepVolume(volume: Int)
    fun getBeepVolume(): Int
    fun startBeep(timeMs: Int)
    fun stopBeep()
}
