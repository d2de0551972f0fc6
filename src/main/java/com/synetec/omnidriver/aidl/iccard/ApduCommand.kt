/*
 * Carries the APDU header bytes (cla, ins, p1, p2) plus lc, le and leFlag across an Android
 * Parcel, so a command can cross a binder interface.
 */
package com.synetec.omnidriver.aidl.iccard

import android.os.Parcel
import android.os.Parcelable

/**
 * Every byte defaults to zero, which lets the Parcel constructor start from this() and then
 * overwrite each field.
 */
class ApduCommand(
    var cla: Byte = 0x00,
    var ins: Byte = 0x00,
    var p1: Byte = 0x00,
    var p2: Byte = 0x00,
    var lc: Byte = 0x00,
    var le: Byte = 0x00,
    var leFlag: Byte = 0x00
) : Parcelable {

    /**
     * Reads the seven bytes in exactly the order writeToParcel writes them; reordering one side
     * alone shifts every field.
     */
    constructor(parcel: Parcel) : this() {
        cla = parcel.readByte()
        ins = parcel.readByte()
        p1 = parcel.readByte()
        p2 = parcel.readByte()
        lc = parcel.readByte()
        le = parcel.readByte()
        leFlag = parcel.readByte()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(cla)
        parcel.writeByte(ins)
        parcel.writeByte(p1)
        parcel.writeByte(p2)
        parcel.writeByte(lc)
        parcel.writeByte(le)
        parcel.writeByte(leFlag)
    }

    /**
     * Android finds the creator through a static field named CREATOR, which is why the companion
     * has that name.
     */
    companion object CREATOR : Parcelable.Creator<ApduCommand> {
        override fun createFromParcel(parcel: Parcel): ApduCommand {
            return ApduCommand(parcel)
        }

        override fun newArray(size: Int): Array<ApduCommand?> {
            return arrayOfNulls(size)
        }
    }
}
