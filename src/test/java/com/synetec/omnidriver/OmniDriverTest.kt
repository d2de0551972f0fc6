/*
 * Robolectric tests that drive each device API of OmniDriver against an in-process
 * OmniDriverService. The service's public fields, such as paper, scanner, slot and led, both play
 * the hardware side and record what the driver sent. Each test binds a fresh driver through
 * connect, collects listener callbacks as strings in events, and lets asynchronous work finish
 * with settle before asserting. Expected errors are checked through the code or message on the
 * exception that failure returns. Because a successful connect records "connected" first, most
 * tests compare events.drop(1).
 */
package com.synetec.omnidriver

import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.IBinder
import android.os.Looper
import android.os.RemoteException
import com.synetec.omnidriver.aidl.iccard.ApduCommand
import com.synetec.omnidriver.aidl.iccard.ApduResponse
import com.synetec.omnidriver.aidl.printer.BarcodeStyle
import com.synetec.omnidriver.aidl.printer.BaseOption
import com.synetec.omnidriver.aidl.printer.ImageStyle
import com.synetec.omnidriver.aidl.printer.InitOption
import com.synetec.omnidriver.aidl.printer.QrCodeStyle
import com.synetec.omnidriver.aidl.printer.ShapeStyle
import com.synetec.omnidriver.aidl.printer.TextFormat
import com.synetec.omnidriver.aidl.printer.TextStyle
import com.synetec.omnidriver.aidl.scanner.ScanResult
import com.synetec.omnidriver.aidl.type.BytesWrapper
import com.synetec.omnidriver.aidl.type.IntWrapper
import com.synetec.omnidriver.api.AT1608CardReader
import com.synetec.omnidriver.api.BaudRate
import com.synetec.omnidriver.api.CardType
import com.synetec.omnidriver.api.DataBits
import com.synetec.omnidriver.api.ICCardException
import com.synetec.omnidriver.api.ICCardReader
import com.synetec.omnidriver.api.KeyType
import com.synetec.omnidriver.api.LightId
import com.synetec.omnidriver.api.MagCardReader
import com.synetec.omnidriver.api.OmniDriverException
import com.synetec.omnidriver.api.OnPrintListener
import com.synetec.omnidriver.api.Parity
import com.synetec.omnidriver.api.PrinterException
import com.synetec.omnidriver.api.RFCardException
import com.synetec.omnidriver.api.RFCardReader
import com.synetec.omnidriver.api.RequestMode
import com.synetec.omnidriver.api.Scanner
import com.synetec.omnidriver.service.Card
import com.synetec.omnidriver.service.OmniDriverService
import com.synetec.omnidriver.service.RfCard
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class OmniDriverTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Holds every callback in arrival order as text and is shared by the connection, print and
     * device listeners. JUnit builds a new instance for each test, so the list starts empty every
     * time.
     */
    private val events = mutableListOf<String>()

    /**
     * Alternates a real 10 ms sleep, which gives work on other threads time to run, with advancing
     * the main looper 10 ms so that due posts and callbacks run. The default of 200 means 20
     * rounds.
     */
    private fun settle(ms: Long = 200) {
        for (t in 0 until ms step 10) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        }
    }

    /** A fresh driver bound to the service: OmniDriver.me keeps its first context for good. */
    private fun connect(service: OmniDriverService? = OmniDriverService()): OmniDriver {
        // OmniDriver.me caches the driver in the private static omniDriver. Clearing that field by
        // reflection makes the next me call build a new driver with this context.
        OmniDriver::class.java.getDeclaredField("omniDriver").apply { isAccessible = true }.set(null, null)
        // Passing null skips this setup, so binding depends only on what the shadow was told
        // earlier. The disconnect test uses this after declaring the action unbindable.
        if (service != null) {
            shadowOf(context).setComponentNameAndServiceForBindServiceForIntent(
                Intent("synetec-omnidriver").setPackage("com.synetec.omnidriver"),
                ComponentName("com.synetec.omnidriver", "OmniDriverService"), service
            )
        }
        val driver = OmniDriver.me(context)
        driver.init(object : OmniConnection {
            override fun onConnected() { events += "connected" }
            override fun onDisconnected(error: Int) { events += "disconnected $error" }
        })
        // init returns before the service connects. settle lets the bind and its onConnected or
        // onDisconnected callback run before the driver is returned.
        settle()
        return driver
    }

    /**
     * Shared print callback. Each finished job adds "printed", or "print failed" followed by the
     * error code, to events.
     */
    private val printListener = object : OnPrintListener {
        override fun onSuccess() { events += "printed" }
        override fun onFail(error: Int) { events += "print failed $error" }
    }

    /**
     * Runs block and returns the exception it throws if that is a T. When block returns normally,
     * the AssertionError thrown here is caught by the same catch and rethrown, because it is not a
     * T. A thrown exception of any other type is rethrown unchanged.
     */
    private inline fun <reified T : Throwable> failure(block: () -> Unit): T =
        try {
            block()
            throw AssertionError("no ${T::class.simpleName}")
        } catch (e: Throwable) {
            e as? T ?: throw e
        }

    /**
     * Checks that every queued item reaches the paper once, in call order. setFormat, setGray,
     * getStatus and getValidWidth add no printed lines.
     */
    @Test
    fun printerPrintsTheJobAndReportsTheEnd() {
        val service = OmniDriverService()
        val printer = connect(service).getPrinter()
        printer.openDevice()
        printer.setFormat(0x4000, 1)
        // The ascSize of 5 shows up in the first printed line as "asc 5x1".
        printer.setFormat(Bundle().apply { putInt("ascSize", 5) })
        printer.setGray(4)
        // Alignment 2 appears as "right" in the printed text.
        printer.addText("Total 12.50", 2)
        printer.addMixText(listOf(Bundle().apply { putString("text", "A") }, Bundle().apply { putString("text", "B") }))
        val png = File(context.filesDir, "logo.png")
        // An 8x4 PNG written to app storage feeds both the byte form and the path form of
        // addImage, and both print as 8x4.
        Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png.outputStream())
        printer.addImage(png.readBytes())
        printer.addImagePath(png.path)
        printer.addBarCode(2, 60, "123456")
        printer.addQrCode(100, 1, "qr")
        printer.feedLine(2)
        printer.feedPixel(10)
        printer.cutPaper()
        assertEquals(0, printer.getStatus())
        assertEquals(384, printer.getValidWidth())
        printer.startPrint(printListener)
        settle()
        // After the connect entry, events holds exactly one "printed", so the job was reported
        // once.
        assertEquals(listOf("printed"), events.drop(1))
        assertEquals(
            listOf(
                "text right asc 5x1: Total 12.50", "text left: A | B", "image center 8x4", "image center 8x4 from ${png.path}",
                "barcode center 2x60: 123456", "qrcode center height 100 level 1: qr", "feed 2 lines", "feed 10 pixels", "cut"
            ), service.paper.printed
        )
    }

    @Test
    fun vectorPrinterLaysOutTextAndContinuesTheJob() {
        val service = OmniDriverService()
        val printer = connect(service).getVectorPrinter()
        printer.openDevice()
        printer.init(InitOption())
        printer.setFormat(TextFormat(fontSize = 30, isBold = true))
        printer.addText("Receipt", 1)
        printer.addTextColumns(arrayOf("Tea", "3.00"), intArrayOf(3, 1), intArrayOf(0, 2))
        printer.addDividingLine(2, 0)
        printer.addImage(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888))
        printer.addBarCode(2, 50, "42")
        printer.addQrCode(120, 1, "qr", byteArrayOf(1))
        // The six queued items give a preview 384 wide and 24 * 6 = 144 tall.
        assertEquals(384 to 24 * 6, printer.getPreviewImage()!!.let { it.width to it.height })
        printer.continuePrint(printListener)
        settle()
        printer.startPrint(printListener)
        settle()
        assertEquals(listOf("printed", "printed"), events.drop(1))
        // The 12 entries are two runs of the six queued items, one from continuePrint and one from
        // startPrint.
        assertEquals(12, service.paper.printed.size)
        assertEquals("text center 30 bold: Receipt", service.paper.printed[0])
        // Column weights 3 and 1 with alignments 0 and 2 print as left and right.
        assertEquals("columns: Tea (3, left) | 3.00 (1, right)", service.paper.printed[1])
    }

    @Test
    fun canvasPrinterRendersAtPoints() {
        val service = OmniDriverService()
        val printer = connect(service).getCanvasPrinter()
        printer.openDevice()
        // The canvas size from init is the first printed line, and each of the five render calls
        // adds one more, giving six in all.
        printer.init(BaseOption(width = 384, height = 100))
        printer.renderText("Hi", TextStyle())
        // Only pointX and expectedHeight are set, so the QR code prints at height 80 at (10,0).
        printer.renderQrCode("qr", null, QrCodeStyle(pointX = 10, expectedHeight = 80))
        printer.renderBarCode("123", BarcodeStyle(width = 200, height = 40))
        printer.renderImage(Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888), ImageStyle())
        printer.renderShape(ShapeStyle(endX = 100, endY = 2))
        printer.startPrint(printListener)
        settle()
        assertEquals(listOf("printed"), events.drop(1))
        assertEquals("canvas 384x100", service.paper.printed[0])
        assertEquals("qrcode 80: qr at (10,0)", service.paper.printed[2])
        assertEquals(6, service.paper.printed.size)
    }

    @Test
    fun scannerReportsTheCodeItIsShownAndTimesOut() {
        val service = OmniDriverService()
        val scanner = connect(service).getScanner()
        val listener = object : Scanner.OnScanListener {
            override fun onSuccess(result: ScanResult) { events += "scanned ${String(result.data)}" }
            override fun onFail(error: Int) { events += "failed $error" }
            override fun onCancel() { events += "cancelled" }
            override fun onTimeout() { events += "timeout" }
        }
        scanner.init(Bundle())
        scanner.setConfig(Bundle())
        // Each of the four scans ends a different way: by a shown code, by a 50 ms timeout that
        // the 200 ms settle outlasts, by a failure with code 7, and by stopScan.
        scanner.startScan(Bundle(), listener)
        service.scanner.show(1, "9300601")
        settle()
        scanner.startScan(Bundle().apply { putInt("timeout", 50) }, listener)
        settle()
        scanner.startScan(Bundle(), listener)
        service.scanner.fail(7)
        settle()
        scanner.startScan(Bundle(), listener)
        scanner.stopScan()
        settle()
        scanner.exit()
        assertEquals(listOf("scanned 9300601", "timeout", "failed 7", "cancelled"), events.drop(1))
    }

    @Test
    fun rfCardReaderFindsActivatesAndTalksToTheCard() {
        val service = OmniDriverService()
        val reader = connect(service).getRFCardReader()
        reader.openDevice()
        // The search starts before any card is present. Placing the card then answers both this
        // search and searchCardAndActivate once settle runs.
        reader.searchCard(Bundle(), object : RFCardReader.OnSearchListener {
            override fun onCardPass(cardType: CardType) { events += "pass $cardType" }
            override fun onFail(error: Int) { events += "fail $error" }
        })
        service.rfCardReader.place(RfCard(CardType.PRO_CARD.value, byteArrayOf(1, 2, 3, 4)))
        reader.searchCardAndActivate(Bundle(), object : RFCardReader.OnActivateListener {
            // responseData is the card's four-byte id that was given to RfCard.
            override fun onCardActivate(cardType: CardType, responseData: ByteArray) { events += "activated $cardType ${responseData.size}" }
            override fun onFail(error: Int) { events += "fail $error" }
        })
        settle()
        assertEquals(listOf("pass PRO_CARD", "activated PRO_CARD 4"), events.drop(1))
        assertArrayEquals(byteArrayOf(1, 2, 3, 4), reader.activate(CardType.PRO_CARD))
        assertTrue(reader.isCardExist())
        // The second APDU writes 7, 8 and the third reads two bytes back, which arrive with 90 00
        // appended.
        reader.exchangeApdu(byteArrayOf(0, 0xA4.toByte(), 0, 0, 2, 0x3F, 0))
        reader.exchangeApdu(byteArrayOf(0, 0xD6.toByte(), 0, 0, 2, 7, 8))
        assertArrayEquals(byteArrayOf(7, 8, 0x90.toByte(), 0), reader.exchangeApdu(byteArrayOf(0, 0xB0.toByte(), 0, 0, 2)))
        // Activating as S50 while a PRO card is present is refused.
        assertEquals(0xE4, failure<RFCardException> { reader.activate(CardType.S50_CARD) }.error)
        reader.halt()
        reader.deactivate()
        // place(null) takes the card away, so isCardExist turns false.
        service.rfCardReader.place(null)
        assertEquals(false, reader.isCardExist())
    }

    @Test
    fun mifareSectorsNeedTheirKeyAndKeepValues() {
        val service = OmniDriverService()
        val reader = connect(service).getRFCardReader()
        reader.openDevice()
        service.rfCardReader.place(RfCard(CardType.S50_CARD.value))
        val mifare = reader.getMifareCardReader(Bundle())
        assertEquals(4, mifare.requestCard(RequestMode.IDLE))
        assertEquals(8, mifare.selectCard(mifare.antiCollide()))
        // Reading block 4 before authentication is refused, and so is authenticating sector 1 with
        // an all-zero key B. The all-0xFF key A then opens the sector.
        assertEquals(0xE3, failure<RFCardException> { mifare.readBlock(4) }.error)
        assertEquals(0xE3, failure<RFCardException> { mifare.authSector(1, KeyType.KEY_B, ByteArray(6)) }.error)
        mifare.authSector(1, KeyType.KEY_A, ByteArray(6) { -1 })
        // A value block of 100 at block 5.
        mifare.writeBlock(5, byteArrayOf(100, 0, 0, 0, -101, -1, -1, -1, 100, 0, 0, 0, 5, -6, 5, -6))
        // The buffer becomes 100 + 20 = 120, which is written to block 5. Then 120 - 50 = 70 is
        // written to block 6. restoreRAM only reloads block 5, so block 5 reads 120 and block 6
        // reads 70.
        mifare.increaseValue(5, 20)
        mifare.transferRAM(5)
        mifare.decreaseValue(5, 50)
        mifare.transferRAM(6)
        mifare.restoreRAM(5)
        assertEquals(120, mifare.readBlock(5)[0].toInt())
        assertEquals(70, mifare.readBlock(6)[0].toInt())
        // Block 4 was never written as a value block, and increasing it is refused.
        assertEquals(0xE4, failure<RFCardException> { mifare.increaseValue(4, 1) }.error)
    }

    @Test
    fun cpuCardAnswersApdusOncePowered() {
        val service = OmniDriverService()
        val reader = connect(service).getICCardReader()
        reader.openDevice()
        reader.searchCard(object : ICCardReader.OnSearchListener {
            override fun onCardInsert() { events += "inserted" }
            override fun onFail(error: Int) { events += "fail $error" }
        })
        // isCardIn stays false until the service inserts a card.
        assertEquals(false, reader.isCardIn())
        service.cpuCardReader.insert(Card())
        settle()
        assertEquals(listOf("inserted"), events.drop(1))
        reader.initModule(0, 0)
        // APDUs are refused until powerUp.
        assertEquals(0xE4, failure<ICCardException> { reader.exchangeApdu(byteArrayOf(0, 0xA4.toByte(), 0, 0)) }.error)
        val protocol = IntWrapper()
        // powerUp returns the four bytes the card answers with, and ioctl(1) below returns the
        // same bytes.
        assertArrayEquals(byteArrayOf(0x3B, 0x02, 0x14, 0x50), reader.powerUp(protocol))
        assertArrayEquals(byteArrayOf(0x90.toByte(), 0), reader.exchangeApdu(byteArrayOf(0, 0xA4.toByte(), 0, 0, 2, 0x3F, 0)))
        // le = 4 with leFlag 1 asks for four bytes back, and the status word starts with 0x90.
        val response = reader.sendApdu(ApduCommand(ins = 0x84.toByte(), le = 4, leFlag = 1), ByteArray(0))
        assertEquals(0x90.toByte(), response.sw1)
        assertEquals(4, reader.receiveApdu(ApduCommand(), ApduResponse()).size)
        assertArrayEquals(byteArrayOf(0x3B, 0x02, 0x14, 0x50), reader.ioctl(1, ByteArray(0)))
        reader.powerDown()
    }

    @Test
    fun sim4442KeyGuardsWritesAndProtectionSticks() {
        val service = OmniDriverService()
        val reader = connect(service).getSIM4442CardReader()
        // The card is placed in the shared slot before openDevice, so it is present at powerUp.
        service.slot.card = Card()
        reader.openDevice()
        reader.powerUp(0)
        // Writing before verifyKey is refused.
        assertEquals(0xE3, failure<ICCardException> { reader.writeCard(40, byteArrayOf(1)) }.error)
        // A wrong key makes both verifyKey and readError report 2. The all-0xFF key then reports 3
        // and allows the write at address 10.
        assertEquals(2, reader.verifyKey(byteArrayOf(1, 2, 3)))
        assertEquals(2, reader.readError())
        assertEquals(3, reader.verifyKey(byteArrayOf(-1, -1, -1)))
        reader.writeCard(10, byteArrayOf(5))
        // checkData protects address 10, which readStatus shows as 1, and a later write there is
        // refused.
        reader.checkData(10, 5)
        assertEquals(1, reader.readStatus(10))
        assertEquals(0xE5, failure<ICCardException> { reader.writeCard(10, byteArrayOf(6)) }.error)
        reader.changeKey(byteArrayOf(1, 1, 1))
        // After lockCard, writes are refused again, but reading address 10 still returns 5.
        reader.lockCard()
        assertEquals(0xE5, failure<ICCardException> { reader.writeCard(40, byteArrayOf(6)) }.error)
        assertArrayEquals(byteArrayOf(5), reader.readCard(10, 1))
    }

    @Test
    fun sim4428WritesWithProtectionInModeOne() {
        val service = OmniDriverService()
        val reader = connect(service).getSIM4428CardReader()
        // The 8 passed to Card is the value that verifyKey and readError report.
        service.slot.card = Card(1024, byteArrayOf(-1, -1), 8)
        reader.openDevice()
        reader.powerUp(0)
        assertEquals(8, reader.verifyKey(byteArrayOf(-1, -1)))
        // Mode 0 writes without protection and mode 1 with it, as readStatus 0 at 500 and 1 at 502
        // show. checkData then protects 500 as well.
        reader.writeCard(0, 500, byteArrayOf(1, 2))
        reader.writeCard(1, 502, byteArrayOf(3))
        assertEquals(0, reader.readStatus(500))
        assertEquals(1, reader.readStatus(502))
        reader.checkData(500, 1)
        assertEquals(1, reader.readStatus(500))
        // Protection does not affect reads, and all three bytes come back in order.
        assertArrayEquals(byteArrayOf(1, 2, 3), reader.readCard(500, 3))
        reader.changeKey(byteArrayOf(0, 0))
        reader.lockCard()
        assertEquals(8, reader.readError())
    }

    @Test
    fun at1604And24CxxReadAndWriteMemory() {
        val service = OmniDriverService()
        val driver = connect(service)
        // One card in the shared slot serves both readers.
        service.slot.card = Card(2048)
        val at1604 = driver.getAT1604CardReader()
        at1604.openDevice()
        at1604.setCardType(1)
        assertEquals(4, at1604.powerUp(0).size)
        // blowFuse is refused before verifyKey and accepted after it.
        assertEquals(0xE3, failure<ICCardException> { at1604.blowFuse(0) }.error)
        at1604.verifyKey(0, byteArrayOf(-1, -1, -1))
        at1604.writeCard(100, byteArrayOf(9, 9))
        at1604.changeKey(0, byteArrayOf(1, 2, 3))
        at1604.blowFuse(0)
        assertEquals(3, at1604.readError(0))
        // Data written before changeKey and blowFuse can still be read.
        assertArrayEquals(byteArrayOf(9, 9), at1604.readCard(100, 2))
        val at24 = driver.getAT24CxxCardReader()
        at24.setCardType(0)
        at24.powerUp(0)
        at24.writeCard(120, byteArrayOf(1, 2, 3, 4, 5, 6, 7, 8))
        // A four-byte write starting at 125 runs to 128 and is refused. The eight bytes written at
        // 120 ended at 127.
        assertEquals(0xE4, failure<ICCardException> { at24.writeCard(125, byteArrayOf(1, 2, 3, 4)) }.error)
        assertArrayEquals(byteArrayOf(1, 2), at24.readCard(120, 2))
        at24.powerDown()
    }

    @Test
    fun at1608AuthenticatesWithTheCallersGc() {
        val service = OmniDriverService()
        val reader = connect(service).getAT1608CardReader()
        service.slot.card = Card(256)
        reader.openDevice()
        reader.powerUp(0)
        reader.verifyKey(0, byteArrayOf(-1, -1, -1))
        val nc = byteArrayOf(1, 2, 3, 4, 5, 6, 7)
        // Appends nc to the key and keeps 8 bytes, so key [9] gives [9, 1, 2, 3, 4, 5, 6, 7].
        // authenticate recomputes this with the caller's key, so [9] matches the stored value and
        // [8] does not.
        val gc = AT1608CardReader.GcCalculator { key, n -> (key + n).copyOf(8) }
        reader.writeAuthInfo(1, nc, gc.onCalculate(byteArrayOf(9), nc))
        assertEquals(0, reader.authenticate(byteArrayOf(9), gc))
        assertEquals(0xE3, failure<ICCardException> { reader.authenticate(byteArrayOf(8), gc) }.error)
        val aac = IntWrapper()
        val readNc = BytesWrapper()
        reader.readAuthInfo(aac, readNc)
        assertArrayEquals(nc, readNc.data)
        // A byte written at address 0 in zone 1 is read back at address 32 in zone 0.
        reader.setUserZone(1)
        reader.writeCard(0, byteArrayOf(4))
        reader.setUserZone(0)
        assertArrayEquals(byteArrayOf(4), reader.readCard(32, 1))
        reader.changeAccessStatus(3)
        assertEquals(3, reader.readAccessStatus())
        reader.writeFuse()
        assertEquals(1, reader.readFuse())
        reader.changeKey(0, byteArrayOf(2, 2, 2))
        reader.ioTest()
        assertEquals(3, reader.readError(0))
    }

    @Test
    fun magCardReaderReportsTheSwipedTracks() {
        val service = OmniDriverService()
        val reader = connect(service).getMagCardReader()
        reader.openDevice()
        reader.searchCard(Bundle(), object : MagCardReader.OnSearchListener {
            override fun onCardSwipe(tracks: Bundle) { events += "${tracks.getString("cardNo")} ${tracks.getString("expireDate")}" }
            override fun onFail(error: Int) { events += "fail $error" }
        })
        // cardNo and expireDate both come from the second track, as the digits before "=" and the
        // four after it.
        service.magCardReader.swipe("B4564%DOE", "4564710000001234=2812101", "")
        settle()
        reader.stopSearch()
        assertEquals(listOf("4564710000001234 2812"), events.drop(1))
    }

    @Test
    fun ledBeeperCashBoxAndSerialPortKeepTheirState() {
        val service = OmniDriverService()
        val driver = connect(service)
        val led = driver.getLed()
        led.openDevice()
        led.turnOn(LightId.RED)
        led.turnOn(LightId.BLUE)
        led.turnOff(LightId.RED)
        // Only BLUE stays on, and the service records it as 3.
        assertEquals(setOf(3), service.led.lit)
        val beeper = driver.getBeeper()
        beeper.openDevice()
        beeper.setBeepFrequency(3000)
        beeper.setBeepVolume(8)
        assertEquals(3000 to 8, beeper.getBeepFrequency() to beeper.getBeepVolume())
        beeper.startBeep(1000)
        beeper.stopBeep()
        val cashBox = driver.getCashBox()
        cashBox.openBox()
        cashBox.setCtrlKeyEnabled(false)
        // With the control key disabled, turning the key reports false, and opened counts the
        // single openBox call.
        assertEquals(false, service.cashBox.turnKey())
        assertEquals(1, service.cashBox.opened)
        val serial = driver.getSerialPort()
        serial.openDevice()
        serial.initConfig(BaudRate.BPS_115200, DataBits.DBS_8, Parity.EVEN)
        // The baud rate, data bits and parity choices arrive at the service as 7, 3 and 2.
        assertEquals(listOf(7, 3, 2), service.serialPort.config)
        // Written bytes appear in the receive buffer, so readData(3) returns the first three,
        // "hel". clearInputBuffer then leaves both buffers empty.
        serial.writeData("hello".toByteArray())
        assertEquals(false, serial.isRxBufferEmpty())
        assertEquals("hel", String(serial.readData(3)))
        serial.clearInputBuffer()
        assertTrue(serial.isRxBufferEmpty() && serial.isTxBufferEmpty())
    }

    @Test
    fun driverReportsVersionAndEachWayTheConnectionEnds() {
        val service = OmniDriverService()
        val driver = connect(service)
        assertEquals("4.0.0-standin", driver.getVersion())
        driver.setLogLevel(2)
        assertEquals(2, service.level)
        // Simulates the service dying. Each bound connection is told it disconnected, which the
        // driver reports as "disconnected 2", and calls fail afterwards as uninitialized.
        shadowOf(context).boundServiceConnections.forEach { it.onServiceDisconnected(null) }
        assertTrue(failure<OmniDriverException> { driver.getVersion() }.message!!.contains("not been initialized"))
        driver.destroy()
        // The binding of a service that died is released too.
        assertTrue(shadowOf(context).boundServiceConnections.isEmpty())
        // With the action unbindable, connect(null) cannot bind, which is reported as
        // "disconnected 1".
        shadowOf(context).declareActionUnbindable("synetec-omnidriver")
        connect(null)
        // There is no drop here. The full list shows the one successful connect, the death and the
        // failed bind.
        assertEquals(listOf("connected", "disconnected 2", "disconnected 1"), events)
    }

    @Test
    fun errorsCarryTheirCauseAndCode() {
        // A service whose getScanner returns null makes the driver's getScanner fail with "not
        // supported".
        val noScanner = object : OmniDriverService() {
            override fun getScanner(params: Bundle?): IBinder? = null
        }
        val driver = connect(noScanner)
        assertTrue(failure<OmniDriverException> { driver.getScanner() }.message!!.contains("not supported"))
        val printer = driver.getPrinter()
        // Calls on a printer that has not been opened yet fail.
        assertEquals(0xE1, failure<PrinterException> { printer.addText("closed") }.error)
        printer.openDevice()
        noScanner.paper.paperOut = true
        // paperOut makes the status 0xF0, and the failed job reports the same code in decimal,
        // 240.
        assertEquals(0xF0, printer.getStatus())
        printer.startPrint(printListener)
        settle()
        assertEquals("print failed 240", events.last())
        driver.destroy()
        // With the cached driver cleared and init never called, getPrinter fails as uninitialized.
        OmniDriver::class.java.getDeclaredField("omniDriver").apply { isAccessible = true }.set(null, null)
        assertTrue(failure<OmniDriverException> { OmniDriver.me(context).getPrinter() }.message!!.contains("not been initialized"))
    }

    @Test
    fun remoteExceptionOnInitDisconnects() {
        connect(object : OmniDriverService() {
            // An init that throws RemoteException yields "disconnected 3" and never "connected",
            // so events has a single entry.
            override fun init(params: Bundle?, callback: IBinder?) = throw RemoteException("init refused")
        })
        assertEquals(listOf("disconnected 3"), events)
    }
}
