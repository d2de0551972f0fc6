/*
 * Holds the font size, scale and style flags for printed text and moves them through a Parcel. The
 * layout is one int, two floats, then six flag bytes, written by writeToParcel and read back by
 * readFromParcel in the same fixed order.
 */
package com.synetec.omnidriver.aidl.printer

import android.os.Parcel
import android.os.Parcelable

/**
 * Text format settings
 */
class TextFormat(
    /** Font size (default: 24) */
    var fontSize: Int = 24,
    /** Horizontal scale factor (default: 1.0) */
    var scaleX: Float = 1.0f,
    /** Vertical scale factor (default: 1.0) */
    var scaleY: Float = 1.0f,
    /** Bold text */
    var isBold: Boolean = false,
    /** Auto word wrap (default: true) */
    var autoWordWrap: Boolean = true,
    /** Italic text */
    var isItalic: Boolean = false,
    /** Underline text */
    var isUnderline: Boolean = false,
    /** Strike-through line */
    var isStrikeThrough: Boolean = false,
    /** Anti-color */
    var isAntiColor: Boolean = false
) : Parcelable {

    /**
     * The CREATOR uses this constructor. Defaults such as fontSize 24 and autoWordWrap true are
     * overwritten, since every field is read from the parcel.
     */
    constructor(parcel: Parcel) : this() {
        readFromParcel(parcel)
    }

    override fun describeContents(): Int = 0

    fun readFromParcel(parcel: Parcel) {
        fontSize = parcel.readInt()
        scaleX = parcel.readFloat()
        scaleY = parcel.readFloat()
        // Any nonzero byte reads as true, so a written 1 maps back to true and a 0 to false.
        isBold = parcel.readByte() != 0.toByte()
        autoWordWrap = parcel.readByte() != 0.toByte()
        isItalic = parcel.readByte() != 0.toByte()
        isUnderline = parcel.readByte() != 0.toByte()
        isStrikeThrough = parcel.readByte() != 0.toByte()
        isAntiColor = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(fontSize)
        parcel.writeFloat(scaleX)
        parcel.writeFloat(scaleY)
        // Each flag takes one byte, 1 for true and 0 for false, which matches the nonzero test on
        // read.
        parcel.writeByte(if (isBold) 1 else 0)
        parcel.writeByte(if (autoWordWrap) 1 else 0)
        parcel.writeByte(if (isItalic) 1 else 0)
        parcel.writeByte(if (isUnderline) 1 else 0)
        parcel.writeByte(if (isStrikeThrough) 1 else 0)
        parcel.writeByte(if (isAntiColor) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<TextFormat> {
        override fun createFromParcel(parcel: Parcel): TextFormat {
            return TextFormat(parcel)
        }

        override fun newArray(size: Int): Array<TextFormat?> {
            return arrayOfNulls(size)
        }
    }
}
