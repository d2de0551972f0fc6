/*
 * Holds a barcode's position, size, BarcodeFormat code and rotation as a Parcelable. Its six
 * fields travel as ints in one fixed order, so readFromParcel and writeToParcel must list them
 * identically.
 */
package com.synetec.omnidriver.aidl.printer

import android.os.Parcel
import android.os.Parcelable

class BarcodeStyle(
        var pointX: Int = 0,
        var pointY: Int = 0,
        var width: Int = 0,
        var height: Int = 0,
        var format: Int = BarcodeFormat.CODE_128,
        var rotation: Int = 0
) : Parcelable {

    /**
     * Starts from the defaults, including CODE_128 for format, and then overwrites every field
     * from the parcel.
     */
    constructor(parcel: Parcel) : this() {
        readFromParcel(parcel)
    }

    override fun describeContents(): Int {
        return 0
    }

    fun readFromParcel(parcel: Parcel) {
        pointX = parcel.readInt()
        pointY = parcel.readInt()
        width = parcel.readInt()
        height = parcel.readInt()
        format = parcel.readInt()
        rotation = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(pointX)
        parcel.writeInt(pointY)
        parcel.writeInt(width)
        parcel.writeInt(height)
        parcel.writeInt(format)
        parcel.writeInt(rotation)
    }

    /**
     * Named CREATOR so that Android finds the static CREATOR field it needs to rebuild instances
     * from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<BarcodeStyle> {
        override fun createFromParcel(parcel: Parcel): BarcodeStyle {
            return BarcodeStyle(parcel)
        }

        override fun newArray(size: Int): Array<BarcodeStyle?> {
            return arrayOfNulls(size)
        }
    }
}
