/*
 * Carries an RF card activation result, a card type code and the raw response bytes, across a
 * Parcel, writing and reading the two fields in the same order.
 */
package com.synetec.omnidriver.aidl.rfcard

import android.os.Parcel
import android.os.Parcelable

class ActivateCardResult(
    var cardType: Int = 0,

    var respData: ByteArray = ByteArray(0)
) : Parcelable {

    constructor(parcel: Parcel) : this() {
        readFromParcel (parcel);
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(cardType)
        parcel.writeByteArray(respData)
    }

    fun readFromParcel(parcel: Parcel) {
        cardType = parcel.readInt()
        // A null array in the parcel comes back as zero-length, so respData is never null.
        respData = parcel.createByteArray() ?: ByteArray(0)
    }

    companion object CREATOR : Parcelable.Creator<ActivateCardResult> {
        override fun createFromParcel(parcel: Parcel): ActivateCardResult = ActivateCardResult(parcel)
        override fun newArray(size: Int): Array<ActivateCardResult?> = arrayOfNulls(size)
    }
}
