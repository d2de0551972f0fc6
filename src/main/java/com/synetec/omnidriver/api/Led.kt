package com.synetec.omnidriver.api

/**
 * Each light is addressed by a LightId, and on and off are separate calls.
 */
interface Led {
    /** open device at specific mode */
    fun openDevice(mode: Int = 0)
    /** close device */
    fun closeDevice()
    /** turn on */
    fun turnOn(lightId: LightId)
    /** turn off */
    fun turnOff(lightId: LightId)
}
