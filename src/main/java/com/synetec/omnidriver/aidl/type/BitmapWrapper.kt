/*
 * Carries a possibly null Bitmap across Binder: writeToParcel nests it as a Parcelable, and
 * CREATOR rebuilds the wrapper through the Parcel constructor, which fills data with
 * readFromParcel.
 */
package com.synetec.omnidriver.aidl.type

import android.graphics.Bitmap
import android.os.Build
import android.os.Parcel
import android.os.Parcelable

class BitmapWrapper(var data: Bitmap? = null) : Parcelable {

    constructor(parcel: Parcel) : this() {
        readFromParcel(parcel)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * 从 Parcel 中读取对象数据
     * @param parcel Parcel 对象
     */
    fun readFromParcel(parcel: Parcel) {
        // API 33 and up use the typed overload, and older releases fall back to the deprecated
        // untyped read. A null written by writeParcelable reads back as null on either path.
        data = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            parcel.readParcelable(Bitmap::class.java.classLoader, Bitmap::class.java)
        } else {
            @Suppress("DEPRECATION")
            parcel.readParcelable<Bitmap>(Bitmap::class.java.classLoader)
        }
    }

    /**
     * 将对象数据写入 Parcel 中
     * @param parcel Parcel 对象
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(data, flags)
    }

    companion object CREATOR : Parcelable.Creator<BitmapWrapper> {
        override fun createFromParcel(parcel: Parcel): BitmapWrapper {
            return BitmapWrapper(parcel)
        }

        override fun newArray(size: Int): Array<BitmapWrapper?> {
            return arrayOfNulls(size)
        }
    }
}
