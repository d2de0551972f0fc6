/*
 * Carries a status code and a message across Binder; the success checks look only at the code.
 */
package com.synetec.omnidriver.aidl.type

import android.os.Parcel
import android.os.Parcelable

class ResultWrapper(var code: Int = 0, var message: String = "Success") : Parcelable {

    constructor(parcel: Parcel) : this() {
        readFromParcel(parcel)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Accepts 0, 0xE6 and 0xE7, so code 0xE6 gives isApduSuccess true while isSuccess is false and
     * isFail is true.
     */
    val isApduSuccess: Boolean
        get() = code == 0 || code == 0xE6 || code == 0xE7

    val isFail: Boolean
        get() = code != 0

    val isSuccess: Boolean
        get() = code == 0

    /**
     * 从 Parcel 中读取对象数据
     * @param parcel Parcel 对象
     */
    fun readFromParcel(parcel: Parcel) {
        // Reads code then message, the order in which writeToParcel writes them.
        code = parcel.readInt()
        // A null string becomes empty rather than the Success default.
        message = parcel.readString() ?: ""
    }

    override fun toString(): String {
        return "{code: $code, message: $message}"
    }

    /**
     * 将对象数据写入 Parcel 中
     * @param parcel Parcel 对象
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(code)
        parcel.writeString(message)
    }

    companion object CREATOR : Parcelable.Creator<ResultWrapper> {
        override fun createFromParcel(parcel: Parcel): ResultWrapper {
            return ResultWrapper(parcel)
        }

        override fun newArray(size: Int): Array<ResultWrapper?> {
            return arrayOfNulls(size)
        }
    }
}
