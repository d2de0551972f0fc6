package com.synetec.omnidriver.service

import android.os.Bundle
import android.os.IBinder
import com.synetec.omnidriver.aidl.magcard.IMagCardReader
import com.synetec.omnidriver.aidl.rfcard.ActivateCardResult
import com.synetec.omnidriver.aidl.rfcard.IMifareCardReader
import com.synetec.omnidriver.aidl.rfcard.IRFCardReader
import com.synetec.omnidriver.aidl.rfcard.OnActivateListener
import com.synetec.omnidriver.aidl.rfcard.OnSearchListener
import com.synetec.omnidriver.aidl.scanner.IScanner
import com.synetec.omnidriver.aidl.scanner.OnScanListener
import com.synetec.omnidriver.aidl.scanner.ScanResult
import com.synetec.omnidriver.aidl.type.BooleanWrapper
import com.synetec.omnidriver.aidl.type.BytesWrapper
import com.synetec.omnidriver.aidl.type.IntWrapper
import com.synetec.omnidriver.aidl.type.LongWrapper
import com.synetec.omnidriver.api.Error
import com.synetec.omnidriver.api.KeyConst
import standin.DeviceLog
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

// Part of the OmniDriver service stand-in: the readers a card or code is brought to (the
// contactless field, the magnetic stripe, the scanner). What they read is what a run presents.

internal val timers = Executors.newSingleThreadScheduledExecutor { Thread(it, "omnidriver-timer").apply { isDaemon = true } }

/** A search that times out fails with the SDK's timeout code, as its listeners expect. */
internal const val ERR_TIMEOUT = Error.ERROR_TIMEOUT

/** Runs onTimeout after the options' "timeout" in ms, when one is given. */
internal fun timeout(options: Bundle?, onTimeout: () -> Unit): ScheduledFuture<*>? {
    val ms = options?.getInt(KeyConst.RFCARD_TIMEOUT, 0) ?: 0
    return if (ms > 0) timers.schedule(onTimeout, ms.toLong(), TimeUnit.MILLISECONDS) else null
}

/**
 * A contactless card: its type (the CardType value), UID, and for Mifare S50 and S70 cards the
 * 16-byte blocks, whose sector trailers hold keys A and B (FF..FF to start with).
 */
class RfCard(val type: Int, val uid: ByteArray = byteArrayOf(0x1A, 0x2B, 0x3C, 0x4D)) {
    /** The UID as the serial number that anticollision gives and select takes. */
    val snr = uid.fold(0L) { acc, b -> (acc shl 8) or (b.toLong() and 0xFF) }
    val chip = Card()
    val blocks = Array(if (type == 1) 256 else 64) { block ->
        if (block % 4 == 3) ByteArray(6) { 0xFF.toByte() } + byteArrayOf(0xFF.toByte(), 0x07, 0x80.toByte(), 0x69) + ByteArray(6) { 0xFF.toByte() }
        else if (block == 0) uid + ByteArray(12) else ByteArray(16)
    }
}

/** The contactless reader: it reports the card a run places in its field. */
class StandInRFCardReader : IRFCardReader.Stub() {
    var open = false
    @Volatile var card: RfCard? = null
    private var halted = false
    private var searching: OnSearchListener? = null
    private var activating: OnActivateListener? = null
    private var pendingTimeout: ScheduledFuture<*>? = null
    private val params = HashMap<Int, Int>()
    val mifare = StandInMifareCardReader(this)

    /** A run places a card in the field; a pending search reports it. */
    @Synchronized
    fun place(card: RfCard?) {
        this.card = card
        halted = false
        DeviceLog.record("rf card", if (card == null) "card removed" else "card ${card.type} in the field")
        if (card == null) return
        pendingTimeout?.cancel(false)
        searching?.also { searching = null }?.onCardPass(card.type)
        activating?.also { activating = null }?.onCardActivate(ActivateCardResult(card.type, card.uid))
    }

    override fun openDevice(mode: Int) = ok().also { open = true }
    override fun closeDevice() = ok().also { open = false; searching = null; activating = null }
    override fun getTokenId(id: IntWrapper) = whenOpen(open) { id.data = card?.uid?.fold(0) { acc, b -> acc * 31 + b } ?: 0; ok() }

    @Synchronized
    override fun searchCard(options: Bundle, listener: OnSearchListener) = whenOpen(open) {
        val present = card
        if (present != null) listener.onCardPass(present.type) else {
            searching = listener
            pendingTimeout = timeout(options) { synchronized(this) { searching?.also { searching = null }?.onFail(ERR_TIMEOUT) } }
        }
        ok()
    }

    @Synchronized
    override fun searchCardAndActivate(options: Bundle, listener: OnActivateListener) = whenOpen(open) {
        val present = card
        if (present != null) listener.onCardActivate(ActivateCardResult(present.type, present.uid)) else {
            activating = listener
            pendingTimeout = timeout(options) { synchronized(this) { activating?.also { activating = null }?.onFail(ERR_TIMEOUT) } }
        }
        ok()
    }

    @Synchronized
    override fun stopSearch() = whenOpen(open) { searching = null; activating = null; pendingTimeout?.cancel(false); ok() }
    override fun isCardExist(exist: BooleanWrapper) = whenOpen(open) { exist.data = card != null; ok() }

    private inline fun withCard(step: (RfCard) -> com.synetec.omnidriver.aidl.type.ResultWrapper) =
        whenOpen(open) { card?.let(step) ?: err(ERR_NO_CARD, "no card in the field") }

    override fun activate(cardType: Int, result: ActivateCardResult) = withCard { card ->
        if (card.type != cardType) err(ERR_PARAM, "the card is of type ${card.type}") else {
            result.cardType = card.type
            result.respData = card.uid
            ok()
        }
    }
    override fun deactivate() = withCard { halted = true; ok() }
    override fun exchangeApdu(command: ByteArray, response: BytesWrapper) = withCard { response.data = it.chip.apdu(command); ok() }
    override fun halt() = withCard { halted = true; ok() }
    override fun getMifareCardReader(options: Bundle): IBinder? = mifare.takeIf { card?.type == 0 || card?.type == 1 }
    override fun setParamConfig(index: Int, param: Int) = whenOpen(open) { params[index] = param; ok() }

    internal fun isHalted() = halted
}

/** The Mifare commands on the card in the field: request, anticollision, select, then blocks. */
class StandInMifareCardReader(private val reader: StandInRFCardReader) : IMifareCardReader.Stub() {
    private var authenticatedSector = -1
    private var transfer = 0

    private inline fun withCard(step: (RfCard) -> com.synetec.omnidriver.aidl.type.ResultWrapper) =
        reader.card?.let(step) ?: err(ERR_NO_CARD, "no card in the field")

    override fun requestCard(mode: Int, tagType: IntWrapper) = withCard { card ->
        // REQA (0x26) wakes only cards not halted; WUPA (0x52) wakes them all.
        if (mode == 0x26 && reader.isHalted()) err(ERR_NO_CARD, "card halted") else { tagType.data = if (card.type == 1) 0x0002 else 0x0004; ok() }
    }
    override fun antiCollide(snr: LongWrapper) = withCard { card -> snr.data = card.snr; ok() }
    override fun selectCard(snr: Long, cardType: IntWrapper) = withCard { card ->
        if (card.snr != snr) err(ERR_NO_CARD, "no card with that UID")
        else { cardType.data = if (card.type == 1) 0x18 else 0x08; ok() }
    }
    override fun authSector(sectorNo: Int, keyType: Int, key: ByteArray) = withCard { card ->
        val trailer = card.blocks.getOrNull(sectorNo * 4 + 3) ?: return@withCard err(ERR_PARAM, "no such sector")
        val stored = if (keyType == 0x61) trailer.copyOfRange(10, 16) else trailer.copyOfRange(0, 6)
        // A failed key here only clears authenticatedSector and leaves the card selected. A Mifare
        // Classic card leaves the session after a failed authentication and must be woken and
        // selected again.
        if (stored.contentEquals(key)) { authenticatedSector = sectorNo; ok() } else { authenticatedSector = -1; err(ERR_KEY, "authentication failed") }
    }
    private inline fun withBlock(blockNo: Int, step: (RfCard) -> com.synetec.omnidriver.aidl.type.ResultWrapper) = withCard { card ->
        when {
            blockNo !in card.blocks.indices -> err(ERR_PARAM, "no such block")
            // The access bits in trailer bytes 6 to 9 are never read, so either key opens every
            // block of its sector to every operation. A Mifare card grants each operation by those
            // access conditions.
            blockNo / 4 != authenticatedSector -> err(ERR_KEY, "sector not authenticated")
            else -> step(card)
        }
    }
    /**
     * A sector trailer reads back here with both keys as stored, where a Mifare Classic card never
     * reveals key A and gives zeros in its place.
     */
    override fun readBlock(blockNo: Int, data: BytesWrapper) = withBlock(blockNo) { data.data = it.blocks[blockNo].copyOf(); ok() }
    override fun writeBlock(blockNo: Int, data: ByteArray) = withBlock(blockNo) { card ->
        if (blockNo == 0) err(ERR_PROTECTED, "block 0 is read-only") else if (data.size != 16) err(ERR_PARAM, "a block is 16 bytes")
        else { card.blocks[blockNo] = data.copyOf(); ok() }
    }

    /** A value block: the value, its inverse and the value again, little endian, then the address. */
    private fun valueOf(block: ByteArray): Int? {
        val value = (0 until 4).fold(0) { acc, i -> acc or ((block[i].toInt() and 0xFF) shl (8 * i)) }
        val inverse = (4 until 8).fold(0) { acc, i -> acc or ((block[i].toInt() and 0xFF) shl (8 * (i - 4))) }
        return if (inverse == value.inv()) value else null
    }
    private fun valueBlock(value: Int, blockNo: Int) = ByteArray(16).also { b ->
        for (i in 0 until 4) {
            b[i] = (value shr (8 * i)).toByte(); b[i + 4] = (value.inv() shr (8 * i)).toByte(); b[i + 8] = b[i]
        }
        b[12] = blockNo.toByte(); b[13] = blockNo.inv().toByte(); b[14] = b[12]; b[15] = b[13]
    }
    private fun load(blockNo: Int, change: Int) = withBlock(blockNo) { card ->
        val value = valueOf(card.blocks[blockNo]) ?: return@withBlock err(ERR_PARAM, "not a value block")
        transfer = value + change
        ok()
    }
    override fun increaseValue(blockNo: Int, value: Int) = load(blockNo, value)
    override fun decreaseValue(blockNo: Int, value: Int) = load(blockNo, -value)
    override fun restoreRAM(blockNo: Int) = load(blockNo, 0)
    override fun transferRAM(blockNo: Int) = withBlock(blockNo) { card -> card.blocks[blockNo] = valueBlock(transfer, blockNo); ok() }
}

/** The magnetic stripe reader: it reports the tracks of the card a run swipes. */
class StandInMagCardReader : IMagCardReader.Stub() {
    var open = false
    private var searching: com.synetec.omnidriver.aidl.magcard.OnSearchListener? = null
    private var pendingTimeout: ScheduledFuture<*>? = null

    /** A run swipes a card; a pending search gets its tracks. */
    @Synchronized
    fun swipe(track1: String, track2: String, track3: String) {
        DeviceLog.record("mag card", "card swiped")
        val listener = searching ?: return
        searching = null
        pendingTimeout?.cancel(false)
        listener.onCardSwipe(Bundle().apply {
            putString(KeyConst.MAGCARD_TRACK1, track1)
            putString(KeyConst.MAGCARD_TRACK2, track2)
            putString(KeyConst.MAGCARD_TRACK3, track3)
            putString(KeyConst.MAGCARD_CARD_NO, track2.substringBefore('='))
            putString(KeyConst.MAGCARD_EXPIRE_DATE, track2.substringAfter('=', "").take(4))
        })
    }

    override fun openDevice(mode: Int) = ok().also { open = true }
    override fun closeDevice() = ok().also { open = false; searching = null }
    @Synchronized
    override fun searchCard(options: Bundle, listener: com.synetec.omnidriver.aidl.magcard.OnSearchListener) = whenOpen(open) {
        searching = listener
        pendingTimeout = timeout(options) { synchronized(this) { searching?.also { searching = null }?.onFail(ERR_TIMEOUT) } }
        ok()
    }
    @Synchronized
    override fun stopSearch() = whenOpen(open) { searching = null; pendingTimeout?.cancel(false); ok() }
}

/** The code scanner: it reports the code a run shows it, or a timeout, fail or cancel. */
class StandInScanner : IScanner.Stub() {
    private var initialised = false
    private val config = Bundle()
    private var scanning: OnScanListener? = null
    private var pendingTimeout: ScheduledFuture<*>? = null

    /** A run shows the scanner a code; a pending scan reports it. */
    @Synchronized
    fun show(type: Int, code: String) {
        DeviceLog.record("scanner", "shown $code")
        val listener = scanning ?: return
        scanning = null
        pendingTimeout?.cancel(false)
        listener.onSuccess(ScanResult(type, code.toByteArray()))
    }

    /** The camera fails while a scan is pending. */
    @Synchronized
    fun fail(error: Int) {
        scanning?.also { scanning = null }?.onFail(error)
    }

    override fun init(options: Bundle) = ok().also { initialised = true; config.putAll(options) }
    override fun exit() = ok().also { initialised = false; scanning = null }
    override fun setConfig(configs: Bundle) = if (!initialised) err(ERR_NOT_OPEN, "scanner not initialised") else ok().also { config.putAll(configs) }
    @Synchronized
    override fun startScan(options: Bundle, listener: OnScanListener) =
        if (!initialised) err(ERR_NOT_OPEN, "scanner not initialised") else {
            scanning = listener
            pendingTimeout = timeout(options) { synchronized(this) { scanning?.also { scanning = null }?.onTimeout() } }
            ok()
        }
    @Synchronized
    override fun stopScan() = ok().also { pendingTimeout?.cancel(false); scanning?.also { scanning = null }?.onCancel() }
}
