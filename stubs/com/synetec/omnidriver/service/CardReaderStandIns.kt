package com.synetec.omnidriver.service

import android.os.Bundle
import com.synetec.omnidriver.aidl.iccard.ApduCommand
import com.synetec.omnidriver.aidl.iccard.ApduResponse
import com.synetec.omnidriver.aidl.iccard.GcCalculator
import com.synetec.omnidriver.aidl.iccard.IAT1604CardReader
import com.synetec.omnidriver.aidl.iccard.IAT1608CardReader
import com.synetec.omnidriver.aidl.iccard.IAT24CxxCardReader
import com.synetec.omnidriver.aidl.iccard.ICpuCardReader
import com.synetec.omnidriver.aidl.iccard.ISIM4428CardReader
import com.synetec.omnidriver.aidl.iccard.ISIM4442CardReader
import com.synetec.omnidriver.aidl.iccard.OnSearchListener
import com.synetec.omnidriver.aidl.type.BooleanWrapper
import com.synetec.omnidriver.aidl.type.BytesWrapper
import com.synetec.omnidriver.aidl.type.IntWrapper
import standin.DeviceLog

// Part of the OmniDriver service stand-in: the contact card readers, one per card type, all on
// the same slot.

/** The chip (CPU) card reader: it waits for a card, powers it, and passes APDUs to it. */
class StandInCpuCardReader(val slot: Slot) : ICpuCardReader.Stub() {
    @Volatile private var searching: OnSearchListener? = null

    /** A run inserts a card; a pending search reports it. */
    fun insert(card: Card) {
        slot.card = card
        DeviceLog.record("ic card", "card inserted")
        searching?.also { searching = null }?.onCardInsert()
    }

    override fun openDevice(mode: Int) = slot.open()
    override fun closeDevice() = slot.close()
    override fun searchCard(listener: OnSearchListener) = searchCardWithOption(Bundle(), listener)
    override fun searchCardWithOption(options: Bundle, listener: OnSearchListener) = whenOpen(slot.open) {
        if (slot.card != null) listener.onCardInsert() else searching = listener
        ok()
    }
    override fun stopSearch() = whenOpen(slot.open) { searching = null; ok() }
    override fun isCardIn(isIn: BooleanWrapper) = whenOpen(slot.open) { isIn.data = slot.card != null; ok() }
    override fun initModule(voltage: Int, mode: Int) = whenOpen(slot.open) { ok() }
    override fun powerUp(atr: BytesWrapper, protocol: IntWrapper) = slot.powerUp(atr).also { protocol.data = 1 }
    override fun powerDown() = slot.powerDown()
    override fun exchangeApdu(command: ByteArray, response: BytesWrapper) = slot.withCard { response.data = it.apdu(command); ok() }

    override fun sendApdu(command: ApduCommand, data: ByteArray?, response: ApduResponse) = slot.withCard { card ->
        val header = byteArrayOf(command.cla, command.ins, command.p1, command.p2)
        val body = if (data != null && data.isNotEmpty()) byteArrayOf(data.size.toByte()) + data else ByteArray(0)
        val le = if (command.leFlag.toInt() != 0) byteArrayOf(command.le) else ByteArray(0)
        val sw = card.send(header + (if (body.isEmpty() && le.isEmpty()) byteArrayOf(0) else body + le))
        response.sw1 = sw[0]
        response.sw2 = sw[1]
        response.lenOut = 0
        ok()
    }

    override fun receiveApdu(command: ApduCommand, response: ApduResponse, data: BytesWrapper) = slot.withCard { card ->
        data.data = card.receive()
        response.lenOut = data.data.size
        ok()
    }

    /** The reader's own commands: 1 answers the ATR, any other echoes its data. */
    override fun ioctl(cmd: Int, data: ByteArray, out: BytesWrapper) = slot.withCard(needsPower = false) { card ->
        out.data = if (cmd == 1) card.atr else data
        ok()
    }

    override fun getTokenId(id: IntWrapper) = whenOpen(slot.open) { id.data = System.identityHashCode(slot.card); ok() }
}

/** The AT1604 reader: zones of memory behind a security code, erase keys and a fuse. */
class StandInAT1604CardReader(val slot: Slot) : IAT1604CardReader.Stub() {
    private var cardType = 0
    /**
     * Held by the reader, not the card, so a blown fuse stays blown when another card goes in, and
     * none of these methods reads it; on an AT88SC1604 the fuse is part of the chip itself.
     */
    var fuseBlown = false

    override fun openDevice(mode: Int) = slot.open()
    override fun closeDevice() = slot.close()
    override fun powerUp(voltage: Int, atr: BytesWrapper) = slot.powerUp(atr)
    override fun powerDown() = slot.powerDown()
    override fun setCardType(type: Int) = whenOpen(slot.open) { cardType = type; ok() }
    override fun verifyKey(keyType: Int, key: ByteArray, remaining: IntWrapper) = slot.withCard { it.verify(key, remaining) }
    override fun changeKey(keyType: Int, key: ByteArray) = slot.withCard { it.changeKey(key) }
    override fun readError(keyType: Int, errors: IntWrapper) = slot.withCard { errors.data = it.errorsLeft; ok() }
    override fun readCard(addr: Int, len: Int, data: BytesWrapper) = slot.withCard { it.read(addr, len, data) }
    override fun writeCard(addr: Int, data: ByteArray) = slot.withCard { it.write(addr, data) }
    override fun blowFuse(cmf: Int) = slot.withCard { card ->
        if (!card.verified) err(ERR_KEY, "key not verified") else { fuseBlown = true; ok() }
    }
}

/**
 * The AT1608 reader: user zones with read and write keys, access status, a fuse, and the mutual
 * authentication in which the card checks the Gc the caller's calculator derives from its Nc.
 */
class StandInAT1608CardReader(val slot: Slot) : IAT1608CardReader.Stub() {
    /**
     * The zone, access status, fuse, AAC, Nc and Gc here belong to the reader, not the card, so
     * they stay as they were when another card goes in; an AT88SC1608 keeps each of them in the
     * card's own configuration zone.
     */
    private var zone = 0
    private var accessStatus = 0
    private var fuse = 0
    private var aac = 0
    private var nc = ByteArray(7)
    private var gc = ByteArray(8)

    override fun openDevice(mode: Int) = slot.open()
    override fun closeDevice() = slot.close()
    override fun powerUp(voltage: Int, atr: BytesWrapper) = slot.powerUp(atr)
    override fun powerDown() = slot.powerDown()
    override fun verifyKey(rwFlag: Int, key: ByteArray, remaining: IntWrapper) = slot.withCard { it.verify(key, remaining) }
    override fun changeKey(rwFlag: Int, key: ByteArray) = slot.withCard { it.changeKey(key) }
    override fun readError(rwFlag: Int, errors: IntWrapper) = slot.withCard { errors.data = it.errorsLeft; ok() }
    /**
     * Zones start 32 bytes apart here, unlike the AT88SC1608, whose eight user zones hold 256
     * bytes each, so an address of 32 or more runs into the next zone: zone 1, address 40 gives
     * byte 72, inside zone 2, which starts at 64.
     */
    private fun zoneAddress(addr: Int) = zone * 32 + addr
    override fun readCard(addr: Int, len: Int, data: BytesWrapper) = slot.withCard { it.read(zoneAddress(addr), len, data) }
    override fun writeCard(addr: Int, data: ByteArray) = slot.withCard { it.write(zoneAddress(addr), data) }
    override fun readAccessStatus(status: IntWrapper) = slot.withCard { status.data = accessStatus; ok() }
    override fun changeAccessStatus(status: Int) = slot.withCard { accessStatus = status; ok() }
    override fun setUserZone(zone: Int) = slot.withCard { if (zone !in 0..7) err(ERR_PARAM, "no such zone") else { this.zone = zone; ok() } }
    override fun readFuse(fuse: IntWrapper) = slot.withCard { fuse.data = this.fuse; ok() }
    override fun writeFuse() = slot.withCard { fuse = 1; ok() }
    override fun authenticate(key: ByteArray, calculator: GcCalculator, result: IntWrapper) = slot.withCard {
        val answer = calculator.onCalculate(key, nc)
        // A wrong answer leaves aac as it was, unlike an AT88SC1608, which counts failed
        // authentications in its AAC and refuses further tries after a few.
        result.data = if (answer != null && answer.contentEquals(gc)) 0 else 1
        if (result.data == 0) ok() else err(ERR_KEY, "authentication failed")
    }
    override fun readAuthInfo(aac: IntWrapper, nc: BytesWrapper) = slot.withCard { aac.data = this.aac; nc.data = this.nc; ok() }
    override fun writeAuthInfo(aac: Int, nc: ByteArray, gc: ByteArray) = slot.withCard { card ->
        if (!card.verified) err(ERR_KEY, "key not verified") else { this.aac = aac; this.nc = nc; this.gc = gc; ok() }
    }
    override fun ioTest() = slot.withCard(needsPower = false) { ok() }
}

/** The AT24Cxx reader: plain EEPROM, sized by the card type, with no key. */
class StandInAT24CxxCardReader(val slot: Slot) : IAT24CxxCardReader.Stub() {
    private var size = 128

    override fun openDevice(mode: Int) = slot.open()
    override fun closeDevice() = slot.close()
    override fun powerUp(voltage: Int) = slot.powerUp(null)
    override fun powerDown() = slot.powerDown()
    override fun setCardType(type: Int) = whenOpen(slot.open) { size = 128 shl type; ok() }
    override fun readCard(addr: Int, len: Int, data: BytesWrapper) =
        slot.withCard { if (addr + len > size) err(ERR_PARAM, "beyond the card's size") else it.read(addr, len, data) }
    override fun writeCard(addr: Int, data: ByteArray) =
        slot.withCard { if (addr + data.size > size) err(ERR_PARAM, "beyond the card's size") else it.write(addr, data, needsKey = false) }
}

/**
 * The SLE4442 reader: 256 bytes whose first 32 can be protected one by one, behind a 3-byte key
 * with 3 tries.
 */
class StandInSIM4442CardReader(val slot: Slot) : ISIM4442CardReader.Stub() {
    override fun openDevice(mode: Int) = slot.open()
    override fun closeDevice() = slot.close()
    override fun powerUp(voltage: Int, atr: BytesWrapper) = slot.powerUp(atr)
    override fun powerDown() = slot.powerDown()
    override fun verifyKey(key: ByteArray, remaining: IntWrapper) = slot.withCard { it.verify(key, remaining) }
    override fun changeKey(key: ByteArray) = slot.withCard { it.changeKey(key) }
    override fun readError(errors: IntWrapper) = slot.withCard { errors.data = it.errorsLeft; ok() }
    override fun lockCard() = slot.withCard { it.lock() }
    override fun readCard(addr: Int, len: Int, data: BytesWrapper) = slot.withCard { it.read(addr, len, data) }
    override fun writeCard(addr: Int, data: ByteArray) = slot.withCard { it.write(addr, data) }
    override fun readStatus(addr: Int, status: IntWrapper) = slot.withCard { it.status(addr, status) }
    /** Only the first 32 bytes can be protected. */
    override fun checkData(addr: Int, data: Byte) = slot.withCard { it.protect(addr, data, 0 until 32) }
}

/** The SLE4428 reader: 1024 bytes, each protectable, behind a 2-byte key with 8 tries. */
class StandInSIM4428CardReader(val slot: Slot) : ISIM4428CardReader.Stub() {
    override fun openDevice(mode: Int) = slot.open()
    override fun closeDevice() = slot.close()
    override fun powerUp(voltage: Int, atr: BytesWrapper) = slot.powerUp(atr)
    override fun powerDown() = slot.powerDown()
    override fun verifyKey(key: ByteArray, remaining: IntWrapper) = slot.withCard { it.verify(key, remaining) }
    override fun changeKey(key: ByteArray) = slot.withCard { it.changeKey(key) }
    override fun readError(errors: IntWrapper) = slot.withCard { errors.data = it.errorsLeft; ok() }
    override fun lockCard() = slot.withCard { it.lock() }
    override fun readCard(addr: Int, len: Int, data: BytesWrapper) = slot.withCard { it.read(addr, len, data) }
    /** Mode 1 writes and protects the bytes; mode 0 only writes them. */
    override fun writeCard(mode: Int, addr: Int, data: ByteArray) = slot.withCard { card ->
        card.write(addr, data).also { if (it.isSuccess && mode == 1) for (i in data.indices) card.protectedBytes[addr + i] = true }
    }
    override fun readStatus(addr: Int, status: IntWrapper) = slot.withCard { it.status(addr, status) }
    override fun checkData(addr: Int, data: Byte) = slot.withCard { it.protect(addr, data, it.memory.indices) }
}
