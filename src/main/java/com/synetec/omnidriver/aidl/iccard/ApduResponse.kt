/*
 * Parcelable holder for an APDU reply: an output length and the two status bytes sw1 and sw2.
 */
package com.synetec.omnidriver.aidl.iccard

import android.os.Parcel
import android.os.Parcelable

class ApduResponse(
    var lenOut: Int = 0,
    var sw1: Byte = 0x00,
    var sw2: Byte = 0x00
) : Parcelable {

    constructor(parcel: Parcel) : this() {
        readFromParcel(parcel)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Also usable on an existing instance to overwrite its fields; it reads one Int and then two
     * Bytes, the same order writeToParcel uses.
     */
    fun readFromParcel(parcel: Parcel) {
        lenOut = parcel.readInt()
        sw1 = parcel.readByte()
        sw2 = parcel.readByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(lenOut)
        parcel.writeByte(sw1)
        parcel.writeByte(sw2)
    }

    companion object CREATOR : Parcelable.Creator<ApduResponse> {
        override fun createFromParcel(parcel: Parcel): ApduResponse {
            return ApduResponse(parcel)
        }

        override fun newArray(size: Int): Array<ApduResponse?> {
            return arrayOfNulls(size)
        }
    }
}
