package com.synetec.omnidriver.service

import com.synetec.omnidriver.aidl.type.BytesWrapper
import com.synetec.omnidriver.aidl.type.IntWrapper
import com.synetec.omnidriver.aidl.type.ResultWrapper

/**
 * Part of the OmniDriver service stand-in: a card a run puts in a slot or in the field. A memory
 * card has bytes, protection bits, a key with an error counter and a lock; a chip card answers
 * APDUs from one binary file.
 */
class Card(size: Int = 256, var key: ByteArray = byteArrayOf(0xFF.toByte(), 0xFF.toByte(), 0xFF.toByte()), val maxErrors: Int = 3) {
    val memory = ByteArray(size) { 0xFF.toByte() }
    val protectedBytes = BooleanArray(size)
    var errorsLeft = maxErrors
    var verified = false
    var locked = false
    var atr: ByteArray = byteArrayOf(0x3B, 0x02, 0x14, 0x50)
    var uid: ByteArray = byteArrayOf(0x04, 0x11, 0x22, 0x33)
    /** The binary file a chip card's READ BINARY and UPDATE BINARY work on. */
    val file = ByteArray(64)
    private var selected = false
    private var pending = ByteArray(0)

    /** Checks the key; a card whose counter is spent refuses every try. */
    fun verify(password: ByteArray): Int {
        if (errorsLeft == 0) return 0
        if (password.contentEquals(key)) {
            verified = true
            errorsLeft = maxErrors
        } else {
            verified = false
            errorsLeft--
        }
        return errorsLeft
    }

    /** The answer to a key check is the tries left: all of them after the right key. */
    fun verify(password: ByteArray, remaining: IntWrapper): ResultWrapper {
        remaining.data = verify(password)
        return ok()
    }

    /** The key, the lock and the protection bits change only once the key is verified. */
    fun changeKey(password: ByteArray): ResultWrapper = if (!verified) err(ERR_KEY, "key not verified") else { key = password; ok() }

    fun lock(): ResultWrapper = if (!verified) err(ERR_KEY, "key not verified") else { locked = true; ok() }

    fun status(addr: Int, status: IntWrapper): ResultWrapper =
        if (addr !in memory.indices) err(ERR_PARAM, "address out of range") else { status.data = if (protectedBytes[addr]) 1 else 0; ok() }

    /** Protects the byte at addr when it holds data, as the card's compare-and-protect does. */
    fun protect(addr: Int, data: Byte, protectable: IntRange): ResultWrapper = when {
        addr !in protectable -> err(ERR_PARAM, "the byte can't be protected")
        memory[addr] != data -> err(ERR_PROTECTED, "data differs")
        else -> { protectedBytes[addr] = true; ok() }
    }

    fun read(addr: Int, len: Int, out: BytesWrapper): ResultWrapper {
        if (addr < 0 || len < 0 || addr + len > memory.size) return err(ERR_PARAM, "address out of range")
        out.data = memory.copyOfRange(addr, addr + len)
        return ok()
    }

    fun write(addr: Int, data: ByteArray, needsKey: Boolean = true): ResultWrapper {
        if (addr < 0 || addr + data.size > memory.size) return err(ERR_PARAM, "address out of range")
        if (needsKey && !verified) return err(ERR_KEY, "key not verified")
        if (locked || (addr until addr + data.size).any { protectedBytes[it] }) return err(ERR_PROTECTED, "protected")
        data.copyInto(memory, addr)
        return ok()
    }

    /**
     * One APDU: SELECT (00 A4) picks the file, READ BINARY (00 B0) and UPDATE BINARY (00 D6) read
     * and write it at the offset P1P2, GET CHALLENGE (00 84) gives random bytes. Answers end with
     * the status word.
     */
    fun apdu(command: ByteArray): ByteArray {
        if (command.size < 4) return sw(0x67, 0x00)
        val ins = command[1].toInt() and 0xFF
        val offset = ((command[2].toInt() and 0xFF) shl 8) or (command[3].toInt() and 0xFF)
        val lc = if (command.size > 5) command[4].toInt() and 0xFF else 0
        val data = if (command.size > 5) command.copyOfRange(5, minOf(command.size, 5 + lc)) else ByteArray(0)
        // An Le byte of 00 asks here for no data at all, while a card takes a short Le of 00 as a
        // request for up to 256 bytes.
        val le = if (command.size == 5) command[4].toInt() and 0xFF else if (command.size > 5 + lc) command[5 + lc].toInt() and 0xFF else 0
        return when (ins) {
            // SELECT here ignores the file named in the command and always succeeds, where a card
            // answers 6A 82 for a file it lacks.
            0xA4 -> { selected = true; sw(0x90, 0x00) }
            0xB0 -> if (!selected) sw(0x69, 0x86) else if (offset + le > file.size) sw(0x6B, 0x00)
                    else file.copyOfRange(offset, offset + le) + sw(0x90, 0x00)
            0xD6 -> if (!selected) sw(0x69, 0x86) else if (offset + data.size > file.size) sw(0x6B, 0x00)
                    else { data.copyInto(file, offset); sw(0x90, 0x00) }
            // GET CHALLENGE here gives the same bytes for a given length every time, where a card
            // gives fresh random bytes on each call.
            0x84 -> ByteArray(le) { (it * 37 + 11).toByte() } + sw(0x90, 0x00)
            else -> sw(0x6D, 0x00)
        }
    }

    /** T=0 style: the answer's data waits for the GET RESPONSE that receiveApdu makes. */
    fun send(command: ByteArray): ByteArray {
        val answer = apdu(command)
        pending = answer.copyOfRange(0, answer.size - 2)
        // The command's own status word comes back even when data waits in pending, where a T=0
        // card answers 61 xx, xx being the byte count that GET RESPONSE can fetch.
        return answer.copyOfRange(answer.size - 2, answer.size)
    }

    fun receive(): ByteArray = pending.also { pending = ByteArray(0) }

    private fun sw(sw1: Int, sw2: Int) = byteArrayOf(sw1.toByte(), sw2.toByte())
}

/** A slot a card goes in: the card, whether it is powered, and the reader's open state. */
open class Slot {
    var open = false
    @Volatile var card: Card? = null
    var powered = false

    fun open(): ResultWrapper = ok().also { open = true }
    fun close(): ResultWrapper = ok().also { open = false; powered = false }

    /** Runs the step on the powered card, or answers why not. */
    internal inline fun withCard(needsPower: Boolean = true, step: (Card) -> ResultWrapper): ResultWrapper = whenOpen(open) {
        val card = this.card
        when {
            card == null -> err(ERR_NO_CARD, "no card")
            needsPower && !powered -> err(ERR_PARAM, "card not powered")
            else -> step(card)
        }
    }

    fun powerUp(atr: BytesWrapper?): ResultWrapper = withCard(needsPower = false) { card ->
        powered = true
        atr?.data = card.atr
        ok()
    }

    fun powerDown(): ResultWrapper = withCard(needsPower = false) { powered = false; it.verified = false; ok() }
}
