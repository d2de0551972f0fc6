/*
 * Carries a scan result, a type code defaulting to -1 and the scanned bytes, across a Parcel;
 * writeToParcel and readFromParcel use the same field order.
 */
package com.synetec.omnidriver.aidl.scanner

import android.os.Parcel
import android.os.Parcelable

class ScanResult(
    // 类型
    var type: Int = -1,

    // 扫码数据
    var data: ByteArray = ByteArray(0)
) : Parcelable {

    constructor(parcel: Parcel) : this() {
        readFromParcel(parcel)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(type)
        parcel.writeByteArray(data)
    }

    fun readFromParcel(parcel: Parcel) {
        type = parcel.readInt()
        // A null array from the parcel becomes zero-length, keeping data non-null.
        data = parcel.createByteArray() ?: ByteArray(0)
    }

    companion object CREATOR : Parcelable.Creator<ScanResult> {
        override fun createFromParcel(parcel: Parcel): ScanResult = ScanResult(parcel)
        override fun newArray(size: Int): Array<ScanResult?> = arrayOfNulls(size)
    }
}
