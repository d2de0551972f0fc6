/*
 * Sends one Long over Binder; CREATOR builds a default wrapper through the Parcel constructor,
 * then readFromParcel overwrites data with the value writeToParcel stored.
 */
package com.synetec.omnidriver.aidl.type

import android.os.Parcel
import android.os.Parcelable

class LongWrapper(var data: Long = 0L) : Parcelable {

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
        // Reads the full 64-bit value that writeLong stored, so a value beyond the Int range, such
        // as 5000000000, keeps every bit.
        data = parcel.readLong()
    }

    /**
     * 将对象数据写入 Parcel 中
     * @param parcel Parcel 对象
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(data)
    }

    companion object CREATOR : Parcelable.Creator<LongWrapper> {
        override fun createFromParcel(parcel: Parcel): LongWrapper {
            return LongWrapper(parcel)
        }

        override fun newArray(size: Int): Array<LongWrapper?> {
            return arrayOfNulls(size)
        }
    }
}
