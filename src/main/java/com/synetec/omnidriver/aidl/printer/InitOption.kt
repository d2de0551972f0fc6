/*
 * Parcelable bundle of typeface, spacing, gray-level and on/off settings for print setup. The
 * strings go first, then the ints and a float, then each Boolean as one byte. readFromParcel reads
 * them back in that same order.
 */
package com.synetec.omnidriver.aidl.printer

import android.os.Parcel
import android.os.Parcelable

/**
 * printGray defaults to 3, the same as BaseOption's gray, and autoWrapText is the only switch that
 * is on by default.
 */
class InitOption(
    var typefacePath: String = "",
    var typefaceName: String = "",
    var textDirection: Int = 0,
    var letterSpace: Float = 0.0f,
    var lineSpace: Int = 0,
    var printGray: Int = 3,
    var autoCutPaper: Boolean = false,
    var autoWrapText: Boolean = true,
    var enableContinuePrint: Boolean = false
) : Parcelable {

    constructor(parcel: Parcel) : this() {
        readFromParcel(parcel)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * A null string read from the parcel becomes empty, which keeps the non-null String fields
     * valid. Any nonzero byte reads back as true.
     */
    fun readFromParcel(parcel: Parcel) {
        typefacePath = parcel.readString() ?: ""
        typefaceName = parcel.readString() ?: ""
        textDirection = parcel.readInt()
        letterSpace = parcel.readFloat()
        lineSpace = parcel.readInt()
        printGray = parcel.readInt()
        autoCutPaper = parcel.readByte() != 0.toByte()
        autoWrapText = parcel.readByte() != 0.toByte()
        enableContinuePrint = parcel.readByte() != 0.toByte()
    }

    /**
     * Each Boolean is written as byte 1 or 0 to pair with readByte() != 0. letterSpace is written
     * with writeFloat, so its reader in the same slot must be readFloat.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(typefacePath)
        parcel.writeString(typefaceName)
        parcel.writeInt(textDirection)
        parcel.writeFloat(letterSpace)
        parcel.writeInt(lineSpace)
        parcel.writeInt(printGray)
        parcel.writeByte(if (autoCutPaper) 1 else 0)
        parcel.writeByte(if (autoWrapText) 1 else 0)
        parcel.writeByte(if (enableContinuePrint) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<InitOption> {
        override fun createFromParcel(parcel: Parcel): InitOption {
            return InitOption(parcel)
        }

        override fun newArray(size: Int): Array<InitOption?> {
            return arrayOfNulls(size)
        }
    }
}
