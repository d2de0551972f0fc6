package com.synetec.omnidriver.service

import com.synetec.omnidriver.aidl.beeper.IBeeper
import com.synetec.omnidriver.aidl.cashbox.ICashBox
import com.synetec.omnidriver.aidl.led.ILed
import com.synetec.omnidriver.aidl.serialport.ISerialPort
import com.synetec.omnidriver.aidl.type.BooleanWrapper
import com.synetec.omnidriver.aidl.type.BytesWrapper
import com.synetec.omnidriver.aidl.type.IntWrapper
import standin.DeviceLog
import java.io.ByteArrayOutputStream

// Part of the OmniDriver service stand-in: the lights, the beeper, the cash drawer and the serial
// port. Each keeps its state and records what it did.

class StandInLed : ILed.Stub() {
    var open = false
    val lit = sortedSetOf<Int>()

    override fun openDevice(mode: Int) = ok().also { open = true }
    override fun closeDevice() = ok().also { open = false }
    override fun turnOn(lightId: Int) = whenOpen(open) { lit += lightId; DeviceLog.record("led", "light $lightId on"); ok() }
    override fun turnOff(lightId: Int) = whenOpen(open) { lit -= lightId; DeviceLog.record("led", "light $lightId off"); ok() }
}

class StandInBeeper : IBeeper.Stub() {
    var open = false
    var volume = 5
    var frequency = 2700
    var beeping = false

    override fun openDevice(mode: Int) = ok().also { open = true }
    override fun closeDevice() = ok().also { open = false }
    override fun setBeepVolume(volume: Int) = whenOpen(open) { if (volume !in 0..10) err(ERR_PARAM, "volume is 0 to 10") else { this.volume = volume; ok() } }
    override fun getBeepVolume(volume: IntWrapper) = whenOpen(open) { volume.data = this.volume; ok() }
    override fun setBeepFrequency(frequency: Int) = whenOpen(open) { if (frequency <= 0) err(ERR_PARAM, "no such frequency") else { this.frequency = frequency; ok() } }
    override fun getBeepFrequency(frequency: IntWrapper) = whenOpen(open) { frequency.data = this.frequency; ok() }
    override fun startBeep(timeMs: Int) = whenOpen(open) {
        beeping = true
        DeviceLog.record("beeper", "beep $timeMs ms at $frequency Hz, volume $volume")
        timers.schedule({ beeping = false }, timeMs.toLong(), java.util.concurrent.TimeUnit.MILLISECONDS)
        ok()
    }
    override fun stopBeep() = whenOpen(open) { beeping = false; ok() }
}

class StandInCashBox : ICashBox.Stub() {
    var opened = 0
    var ctrlKeyEnabled = true

    override fun openBox() = ok().also { opened++; DeviceLog.record("cash box", "drawer opened") }
    override fun setCtrlKeyEnabled(enabled: Boolean) = ok().also { ctrlKeyEnabled = enabled }

    /** Someone turns the drawer's key: it opens only while the key is enabled. */
    fun turnKey(): Boolean = ctrlKeyEnabled.also { if (it) openBox() }
}

/**
 * The serial port, with a loopback plug in it: what is written comes back to be read, at the
 * configured baud rate, data bits and parity (their ordinals, as the SDK sends them).
 */
class StandInSerialPort : ISerialPort.Stub() {
    var open = false
    var config: List<Int>? = null
    private val received = ByteArrayOutputStream()

    override fun openDevice(mode: Int) = ok().also { open = true }
    override fun closeDevice() = ok().also { open = false; synchronized(received) { received.reset() } }
    override fun initConfig(bps: Int, dbs: Int, par: Int) = whenOpen(open) {
        if (bps !in 0..7 || dbs !in 0..3 || par !in 0..2) err(ERR_PARAM, "no such setting") else { config = listOf(bps, dbs, par); ok() }
    }
    override fun clearInputBuffer() = whenOpen(open) { synchronized(received) { received.reset() }; ok() }
    override fun isRxBufferEmpty(isEmpty: BooleanWrapper) = whenOpen(open) { isEmpty.data = synchronized(received) { received.size() == 0 }; ok() }
    override fun isTxBufferEmpty(isEmpty: BooleanWrapper) = whenOpen(open) { isEmpty.data = true; ok() }
    override fun writeData(buffer: ByteArray, timeout: Int) = whenOpen(open) {
        if (config == null) err(ERR_PARAM, "initConfig first") else {
            synchronized(received) { received.write(buffer) }
            DeviceLog.record("serial port", "sent ${buffer.size} bytes")
            ok()
        }
    }
    override fun readData(expectedLen: Int, data: BytesWrapper, timeout: Int) = whenOpen(open) {
        synchronized(received) {
            val all = received.toByteArray()
            data.data = all.copyOfRange(0, minOf(expectedLen, all.size))
            received.reset()
            received.write(all, data.data.size, all.size - data.data.size)
        }
        ok()
    }
}
