/*
 * Parcelable holder for a width, a height and a gray value. Gray defaults to 3 and both sizes
 * default to 0. The values are written as three ints in a fixed order.
 */
package com.synetec.omnidriver.aidl.printer

import android.os.Parcel
import android.os.Parcelable

class BaseOption(
        var width: Int = 0,
        var height: Int = 0,
        var gray: Int = 3,
) : Parcelable {

    constructor(parcel: Parcel) : this() {
        readFromParcel(parcel)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Parcel has no field names, so this order must match writeToParcel exactly. A new field must
     * be appended at the same position in both methods.
     */
    fun readFromParcel(parcel: Parcel) {
        width = parcel.readInt()
        height = parcel.readInt()
        gray = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(width)
        parcel.writeInt(height)
        parcel.writeInt(gray)
    }

    companion object CREATOR : Parcelable.Creator<BaseOption> {
        override fun createFromParcel(parcel: Parcel): BaseOption {
            return BaseOption(parcel)
        }

        override fun newArray(size: Int): Array<BaseOption?> {
            return arrayOfNulls(size)
        }
    }
}
