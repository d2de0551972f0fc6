/*
 * Bundles the geometry, shape kind, stroke and color for one drawn shape so it can cross a Parcel.
 * writeToParcel emits nine ints and one float, and readFromParcel consumes them in the identical
 * sequence. Reordering or adding a field in one method without the other shifts every later value.
 */
package com.synetec.omnidriver.aidl.printer

import android.os.Parcel
import android.os.Parcelable

/**
 * Shape print style
 */
class ShapeStyle(
    /** Shape X position */
    var pointX: Int = 0,
    /** Shape Y position */
    var pointY: Int = 0,
    /** End X position */
    var endX: Int = 0,
    /** End Y position */
    var endY: Int = 0,
    /** Width */
    var width: Int = 0,
    /** Height */
    var height: Int = 0,
    /** Shape type (see Shape class) */
    var shape: Int = Shape.RECT_FILL_STROKE,
    /** Stroke line width */
    var strokeWidth: Float = 0.0f,
    /** Stroke style (see StrokeStyle class) */
    var strokeStyle: Int = 0,
    /** Color */
    var color: Int = 0
) : Parcelable {

    /**
     * Builds the defaults first, then replaces all of them from the parcel, so the default shape
     * value never survives deserialization.
     */
    constructor(parcel: Parcel) : this() {
        readFromParcel(parcel)
    }

    override fun describeContents(): Int = 0

    fun readFromParcel(parcel: Parcel) {
        pointX = parcel.readInt()
        pointY = parcel.readInt()
        endX = parcel.readInt()
        endY = parcel.readInt()
        width = parcel.readInt()
        height = parcel.readInt()
        shape = parcel.readInt()
        // strokeWidth is the only float, and it sits between shape and strokeStyle in both
        // methods.
        strokeWidth = parcel.readFloat()
        strokeStyle = parcel.readInt()
        color = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(pointX)
        parcel.writeInt(pointY)
        parcel.writeInt(endX)
        parcel.writeInt(endY)
        parcel.writeInt(width)
        parcel.writeInt(height)
        parcel.writeInt(shape)
        parcel.writeFloat(strokeWidth)
        parcel.writeInt(strokeStyle)
        parcel.writeInt(color)
    }

    companion object CREATOR : Parcelable.Creator<ShapeStyle> {
        override fun createFromParcel(parcel: Parcel): ShapeStyle {
            return ShapeStyle(parcel)
        }

        override fun newArray(size: Int): Array<ShapeStyle?> {
            return arrayOfNulls(size)
        }
    }
}
