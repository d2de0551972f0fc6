/*
 * Sends a byte array over Binder; CREATOR rebuilds the wrapper through the Parcel constructor,
 * which starts from the empty default and then replaces data using readFromParcel.
 */
package com.synetec.omnidriver.aidl.type

import android.os.Parcel
import android.os.Parcelable

class BytesWrapper(var data: ByteArray = ByteArray(0)) : Parcelable {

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
        // createByteArray returns null if a null array was written; the empty-array fallback keeps
        // data non-null, so a null array and an empty one arrive alike.
        data = parcel.createByteArray() ?: ByteArray(0)
    }

    /**
     * 将对象数据写入 Parcel 中
     * @param parcel Parcel 对象
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByteArray(data)
    }

    companion object CREATOR : Parcelable.Creator<BytesWrapper> {
        override fun createFromParcel(parcel: Parcel): BytesWrapper {
            return BytesWrapper(parcel)
        }

        override fun newArray(size: Int): Array<BytesWrapper?> {
            return arrayOfNulls(size)
        }
    }
}
