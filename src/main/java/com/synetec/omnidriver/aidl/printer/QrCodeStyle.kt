/*
 * Carries QR code placement and rendering settings across a Parcel. writeToParcel writes six ints
 * and then the encoding string, and readFromParcel reads them back in that same order, so the two
 * methods must change together.
 */
package com.synetec.omnidriver.aidl.printer

import android.os.Parcel
import android.os.Parcelable

/**
 * QR code print style
 */
class QrCodeStyle(
    /** X position */
    var pointX: Int = 0,
    /** Y position */
    var pointY: Int = 0,
    /** Color */
    var color: Int = 0,
    /** Expected QR code height */
    var expectedHeight: Int = 0,
    /** Error correction level */
    var ecLevel: Int = 0,
    /** Rotation */
    var rotation: Int = 0,
    /** Character encoding */
    var encoding: String = "UTF-8"
) : Parcelable {

    /**
     * Starts from the defaults, then overwrites every field from the parcel; the CREATOR uses this
     * constructor.
     */
    constructor(parcel: Parcel) : this() {
        readFromParcel(parcel)
    }

    override fun describeContents(): Int = 0

    fun readFromParcel(parcel: Parcel) {
        pointX = parcel.readInt()
        pointY = parcel.readInt()
        color = parcel.readInt()
        expectedHeight = parcel.readInt()
        ecLevel = parcel.readInt()
        rotation = parcel.readInt()
        // A null string from the parcel becomes an empty encoding, not the UTF-8 default, so the
        // property stays non-null.
        encoding = parcel.readString() ?: ""
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(pointX)
        parcel.writeInt(pointY)
        parcel.writeInt(color)
        parcel.writeInt(expectedHeight)
        parcel.writeInt(ecLevel)
        parcel.writeInt(rotation)
        parcel.writeString(encoding)
    }

    companion object CREATOR : Parcelable.Creator<QrCodeStyle> {
        override fun createFromParcel(parcel: Parcel): QrCodeStyle {
            return QrCodeStyle(parcel)
        }

        override fun newArray(size: Int): Array<QrCodeStyle?> {
            return arrayOfNulls(size)
        }
    }
}
