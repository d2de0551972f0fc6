/*
 * Parcelable placement for an image, sent as five ints in a fixed order. Unlike BarcodeStyle, it
 * has no format field, and its size defaults to -1 rather than 0.
 */
package com.synetec.omnidriver.aidl.printer

import android.os.Parcel
import android.os.Parcelable

class ImageStyle(
        var pointX: Int = 0,
        var pointY: Int = 0,
        // -1: size taken from the image
        var width: Int = -1,
        var height: Int = -1,
        var rotation: Int = 0
) : Parcelable {

    constructor(parcel: Parcel) : this() {
        readFromParcel(parcel)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * This must read exactly as many ints as writeToParcel writes, in the same order. Otherwise
     * every later value read from a shared parcel is shifted.
     */
    fun readFromParcel(parcel: Parcel) {
        pointX = parcel.readInt()
        pointY = parcel.readInt()
        width = parcel.readInt()
        height = parcel.readInt()
        rotation = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(pointX)
        parcel.writeInt(pointY)
        parcel.writeInt(width)
        parcel.writeInt(height)
        parcel.writeInt(rotation)
    }

    companion object CREATOR : Parcelable.Creator<ImageStyle> {
        override fun createFromParcel(parcel: Parcel): ImageStyle {
            return ImageStyle(parcel)
        }

        override fun newArray(size: Int): Array<ImageStyle?> {
            return arrayOfNulls(size)
        }
    }
}
