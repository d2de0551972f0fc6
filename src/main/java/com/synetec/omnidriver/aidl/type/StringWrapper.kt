/*
 * Sends one String over Binder; CREATOR rebuilds the wrapper through the Parcel constructor, which
 * reads the text back with readFromParcel.
 */
package com.synetec.omnidriver.aidl.type

import android.os.Parcel
import android.os.Parcelable

class StringWrapper(var data: String = "") : Parcelable {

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
        // readString returns null when null was written; the empty-string fallback keeps data
        // non-null, so null and empty text arrive alike.
        data = parcel.readString() ?: ""
    }

    /**
     * 将对象数据写入 Parcel 中
     * @param parcel Parcel 对象
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(data)
    }

    companion object CREATOR : Parcelable.Creator<StringWrapper> {
        override fun createFromParcel(parcel: Parcel): StringWrapper {
            return StringWrapper(parcel)
        }

        override fun newArray(size: Int): Array<StringWrapper?> {
            return arrayOfNulls(size)
        }
    }
}
