/*
 * Sends one Boolean over Binder as an Int; writeToParcel and readFromParcel share this one-field
 * layout, so CREATOR can rebuild the value through the Parcel constructor.
 */
package com.synetec.omnidriver.aidl.type

import android.os.Parcel
import android.os.Parcelable

class BooleanWrapper(var data: Boolean = false) : Parcelable {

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
        // Any nonzero Int reads as true, so 1 and 5 both give true; only 0 gives false.
        data = parcel.readInt() != 0
    }

    /**
     * 将对象数据写入 Parcel 中
     * @param parcel Parcel 对象
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (data) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<BooleanWrapper> {
        override fun createFromParcel(parcel: Parcel): BooleanWrapper {
            return BooleanWrapper(parcel)
        }

        override fun newArray(size: Int): Array<BooleanWrapper?> {
            return arrayOfNulls(size)
        }
    }
}
