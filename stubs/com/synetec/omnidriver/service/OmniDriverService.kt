package com.synetec.omnidriver.service

import android.os.Bundle
import android.os.IBinder
import com.synetec.omnidriver.aidl.IOmniDriver
import standin.DeviceLog

/**
 * Stand-in for the device's OmniDriver service, in process: it answers apiLevel 4 and hands out
 * one stand-in per device. A run binds it through Robolectric's bindService shadow (action
 * synetec-omnidriver, package com.synetec.omnidriver) and reaches the devices through its fields.
 */
open class OmniDriverService : IOmniDriver.Stub() {
    val paper = Paper()
    val printer = StandInPrinter(paper)
    val vectorPrinter = StandInVectorPrinter(paper)
    val canvasPrinter = StandInCanvasPrinter(paper)
    val slot = Slot()
    val cpuCardReader = StandInCpuCardReader(slot)
    val at1604CardReader = StandInAT1604CardReader(slot)
    val at1608CardReader = StandInAT1608CardReader(slot)
    val at24CxxCardReader = StandInAT24CxxCardReader(slot)
    val sim4428CardReader = StandInSIM4428CardReader(slot)
    val sim4442CardReader = StandInSIM4442CardReader(slot)
    val rfCardReader = StandInRFCardReader()
    val magCardReader = StandInMagCardReader()
    val scanner = StandInScanner()
    val led = StandInLed()
    val beeper = StandInBeeper()
    val cashBox = StandInCashBox()
    val serialPort = StandInSerialPort()
    var level = 0
    var client: IBinder? = null

    open override fun init(params: Bundle?, callback: IBinder?) {
        client = callback
        DeviceLog.record("omnidriver", "client bound")
    }

    override fun destroy() {
        client = null
        paper.close()
        DeviceLog.record("omnidriver", "client gone")
    }

    override fun getApiLevel() = 4
    override fun getVersion() = "4.0.0-standin"
    override fun setLogLevel(logLevel: Int) {
        level = logLevel
    }

    /** The "type" in params picks the printer: 0 plain, 1 vector, 2 canvas. */
    override fun getPrinter(params: Bundle): IBinder? = when (params.getInt("type", 0)) {
        0 -> printer
        1 -> vectorPrinter
        2 -> canvasPrinter
        else -> null
    }

    /** The slot type picks the reader: 1 AT1604, 2 AT1608, 3 AT24Cxx, 4 CPU, 5 SIM4428, 6 SIM4442. */
    override fun getICCardReader(slotType: Int, params: Bundle?): IBinder? = when (slotType) {
        1 -> at1604CardReader
        2 -> at1608CardReader
        3 -> at24CxxCardReader
        4 -> cpuCardReader
        5 -> sim4428CardReader
        6 -> sim4442CardReader
        else -> null
    }

    open override fun getScanner(params: Bundle?): IBinder? = scanner
    override fun getBeeper(params: Bundle?): IBinder = beeper
    override fun getCashBox(params: Bundle?): IBinder = cashBox
    override fun getLed(params: Bundle?): IBinder = led
    override fun getMagCardReader(params: Bundle?): IBinder = magCardReader
    override fun getRFCardReader(params: Bundle?): IBinder = rfCardReader
    override fun getSerialPort(params: Bundle?): IBinder = serialPort
}
