/*
 * Sends one Int over Binder in a single slot; writeToParcel and readFromParcel must stay in step,
 * and CREATOR rebuilds the wrapper through the Parcel constructor.
 */
package com.synetec.omnidriver.aidl.type

import android.os.Parcel
import android.os.Parcelable

class IntWrapper(var data: Int = 0) : Parcelable {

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
        // Reassigns data in place, so an existing wrapper can be refilled, as AIDL does for out
        // and inout parameters.
        data = parcel.readInt()
    }

    /**
     * 将对象数据写入 Parcel 中
     * @param parcel Parcel 对象
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(data)
    }

    companion object CREATOR : Parcelable.Creator<IntWrapper> {
        override fun createFromParcel(parcel: Parcel): IntWrapper {
            return IntWrapper(parcel)
        }

        override fun newArray(size: Int): Array<IntWrapper?> {
            return arrayOfNulls(size)
        }
    }
}
