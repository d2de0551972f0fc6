/*
 * Drives every device API of the driver SDK once against an in-process OmniDriverService, as a
 * JUnit test under Robolectric that can also run from main. The service instance is registered
 * with the shadow application so the SDK's bind reaches it. OmniDriver.init starts the connection,
 * and each device is then got from the driver. A call that reports through a listener is followed
 * by a step on the service object that plays the hardware event. Then settle advances the main
 * looper so callbacks run, and prints what the device log recorded.
 */
package com.synetec.omnidriver

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import com.synetec.omnidriver.aidl.iccard.ApduCommand
import com.synetec.omnidriver.aidl.printer.BaseOption
import com.synetec.omnidriver.aidl.printer.InitOption
import com.synetec.omnidriver.aidl.printer.TextFormat
import com.synetec.omnidriver.aidl.printer.TextStyle
import com.synetec.omnidriver.aidl.scanner.ScanResult
import com.synetec.omnidriver.aidl.type.IntWrapper
import com.synetec.omnidriver.api.BaudRate
import com.synetec.omnidriver.api.CardType
import com.synetec.omnidriver.api.DataBits
import com.synetec.omnidriver.api.ICCardReader
import com.synetec.omnidriver.api.KeyType
import com.synetec.omnidriver.api.LightId
import com.synetec.omnidriver.api.MagCardReader
import com.synetec.omnidriver.api.OnPrintListener
import com.synetec.omnidriver.api.Parity
import com.synetec.omnidriver.api.RFCardReader
import com.synetec.omnidriver.api.RequestMode
import com.synetec.omnidriver.api.Scanner
import com.synetec.omnidriver.service.Card
import com.synetec.omnidriver.service.OmniDriverService
import com.synetec.omnidriver.service.RfCard
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.DeviceLog
import java.time.Duration
import kotlin.system.exitProcess

/**
 * The SDK's example: binds the OmniDriver service stand-in under Robolectric and calls each device
 * once, printing what comes back and what the devices did.
 *
 *     mvn -q test-compile exec:exec@launch -Dlauncher=com.synetec.omnidriver.SdkExample
 */
@RunWith(RobolectricTestRunner::class)
class SdkExample {
    /**
     * Advances real time and the paused main looper together in 10 ms steps, so background threads
     * and posted callbacks both progress; 300 gives 30 steps, and a value such as 25 still runs 3
     * steps, 30 ms. It ends by printing and clearing whatever the devices logged meanwhile.
     */
    private fun settle(ms: Long = 300) {
        for (t in 0 until ms step 10) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        }
        DeviceLog.drain().forEach { println("  device $it") }
    }

    /**
     * Prints one labelled result; byte arrays become upper-case hex pairs, so bytes 1, 2 and -1
     * show as 01 02 FF, and anything else, null included, goes through string templating.
     */
    private fun show(what: String, value: Any?) = println("$what -> ${if (value is ByteArray) value.joinToString(" ") { "%02X".format(it) } else value}")

    /**
     * One listener is shared by all three printers, so its output line does not say which printer
     * finished; the error code is printed as given.
     */
    private val printed = object : OnPrintListener {
        override fun onSuccess() = println("  printed")
        override fun onFail(error: Int) = println("  print failed: $error")
    }

    @Test
    fun run() {
        // The service object is kept so the steps below can play card, scan and swipe events on it
        // directly.
        val service = OmniDriverService()
        val context = RuntimeEnvironment.getApplication()
        // Binding this action in this package now yields the service instance, so the SDK's
        // bindService connects without any real app installed.
        shadowOf(context).setComponentNameAndServiceForBindServiceForIntent(
            Intent("synetec-omnidriver").setPackage("com.synetec.omnidriver"),
            ComponentName("com.synetec.omnidriver", "OmniDriverService"), service
        )
        val driver = OmniDriver.me(context)
        driver.init(object : OmniConnection {
            override fun onConnected() = println("connected")
            override fun onDisconnected(error: Int) = println("disconnected: $error")
        })
        // init only starts the bind; settle lets the connection callback run before any device is
        // requested.
        settle()
        show("version", driver.getVersion())
        driver.setLogLevel(3)

        // Each printer job keeps the same order: open or init, queue content, startPrint with the
        // listener, then settle so the print result is reported.
        val printer = driver.getPrinter()
        printer.openDevice()
        show("printer width", printer.getValidWidth())
        printer.setFormat(Bundle().apply { putInt("ascSize", 5); putInt("ascScale", 1) })
        printer.addText("Hello from the SDK", 1)
        printer.addQrCode(120, 1, "https://example.invalid/receipt")
        printer.cutPaper()
        printer.startPrint(printed)
        settle()

        val vector = driver.getVectorPrinter()
        vector.init(InitOption())
        vector.setFormat(TextFormat(fontSize = 32, isBold = true))
        vector.addText("Vector total", 2)
        vector.addTextColumns(arrayOf("Tea", "3.00"), intArrayOf(3, 1), intArrayOf(0, 2))
        // The preview is shown as width x height in pixels, or null when no image was rendered.
        show("vector preview", vector.getPreviewImage()?.let { "${it.width}x${it.height}" })
        vector.startPrint(printed)
        settle()

        val canvas = driver.getCanvasPrinter()
        canvas.init(BaseOption(width = 384, height = 200))
        canvas.renderText("Canvas", TextStyle())
        canvas.startPrint(printed)
        settle()

        val scanner = driver.getScanner()
        scanner.init(Bundle())
        // The listener is registered before the scan is played on the service, so the result
        // reaches it; the scanned bytes are decoded with the platform charset.
        scanner.startScan(Bundle(), object : Scanner.OnScanListener {
            override fun onSuccess(result: ScanResult) = show("scanned", String(result.data))
            override fun onFail(error: Int) = show("scan failed", error)
            override fun onCancel() = println("scan cancelled")
            override fun onTimeout() = println("scan timed out")
        })
        service.scanner.show(1, "9300601000017")
        settle()

        val rf = driver.getRFCardReader()
        rf.openDevice()
        rf.searchCard(Bundle(), object : RFCardReader.OnSearchListener {
            override fun onCardPass(cardType: CardType) = show("card in the field", cardType)
            override fun onFail(error: Int) = show("search failed", error)
        })
        // The card is placed after searchCard, so the search has a listener to report the S50 type
        // to.
        service.rfCardReader.place(RfCard(CardType.S50_CARD.value))
        settle()
        // Follows the usual MIFARE order: activate, request, anti-collision to get the serial,
        // select with that serial, then authenticate before any block access.
        show("activate", rf.activate(CardType.S50_CARD))
        val mifare = rf.getMifareCardReader(Bundle())
        show("request", mifare.requestCard(RequestMode.ALL))
        val snr = mifare.antiCollide()
        show("select", mifare.selectCard(snr))
        // Sector 1 holds blocks 4 to 7 on a MIFARE Classic card, so authenticating it with key A
        // covers the write and read of block 4.
        mifare.authSector(1, KeyType.KEY_A, ByteArray(6) { 0xFF.toByte() })
        // Writes bytes 00 to 0F, so a read-back of the stored block shows 00 01 02 ... 0F.
        mifare.writeBlock(4, ByteArray(16) { it.toByte() })
        show("block 4", mifare.readBlock(4))

        val ic = driver.getICCardReader()
        ic.openDevice()
        ic.searchCard(object : ICCardReader.OnSearchListener {
            override fun onCardInsert() = println("card inserted")
            override fun onFail(error: Int) = show("search failed", error)
        })
        service.cpuCardReader.insert(Card())
        settle()
        // powerUp returns the answer to reset; the IntWrapper is an out parameter whose value is
        // not printed.
        show("ATR", ic.powerUp(IntWrapper()))
        show("SELECT", ic.exchangeApdu(byteArrayOf(0x00, 0xA4.toByte(), 0x00, 0x00, 0x02, 0x3F, 0x00)))
        // The status word is printed as four hex digits, sw1 then sw2; the data argument is empty.
        show("sendApdu", ic.sendApdu(ApduCommand(ins = 0x84.toByte(), le = 4, leFlag = 1), ByteArray(0)).let { "%02X%02X".format(it.sw1, it.sw2) })

        val sim4442 = driver.getSIM4442CardReader()
        sim4442.openDevice()
        sim4442.powerUp(0)
        // Each -1 is the byte 0xFF; the returned value is printed as the tries left.
        show("SIM4442 tries left", sim4442.verifyKey(byteArrayOf(-1, -1, -1)))
        // Writes seven ASCII bytes at address 64 and reads the same seven back, so the printed
        // string matches when the write took.
        sim4442.writeCard(64, "TELBEVO".toByteArray())
        show("SIM4442 bytes 64..70", String(sim4442.readCard(64, 7)))
        val at24 = driver.getAT24CxxCardReader()
        at24.openDevice()
        at24.powerUp(0)
        at24.writeCard(0, byteArrayOf(1, 2, 3))
        show("AT24Cxx bytes 0..2", at24.readCard(0, 3))

        val mag = driver.getMagCardReader()
        mag.openDevice()
        mag.searchCard(Bundle(), object : MagCardReader.OnSearchListener {
            override fun onCardSwipe(tracks: Bundle) = show("track 2", tracks.getString("track2"))
            override fun onFail(error: Int) = show("swipe failed", error)
        })
        // Only the second track carries data, and the listener prints only track2.
        service.magCardReader.swipe("", "4564710000001234=2812101", "")
        settle()

        val led = driver.getLed()
        led.openDevice()
        led.turnOn(LightId.GREEN)
        val beeper = driver.getBeeper()
        beeper.openDevice()
        beeper.setBeepFrequency(3000)
        beeper.startBeep(200)
        driver.getCashBox().openBox()
        val serial = driver.getSerialPort()
        serial.openDevice()
        serial.initConfig(BaudRate.BPS_9600, DataBits.DBS_8, Parity.NONE)
        serial.writeData("ping".toByteArray())
        show("serial read", String(serial.readData(4)))
        // This settle reports the LED, beeper, cash box and serial activity together.
        settle()

        // destroy ends the connection; the last settle lets the disconnect callback and the final
        // device entries print.
        driver.destroy()
        settle()
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            // Runs this class through JUnitCore, so Robolectric's runner sets up the environment
            // even when launched as a plain program; any failure prints its trace and exits with
            // 1.
            val result = JUnitCore.runClasses(SdkExample::class.java)
            result.failures.forEach { println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
