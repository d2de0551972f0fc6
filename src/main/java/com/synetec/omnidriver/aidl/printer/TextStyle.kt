/*
 * Carries printer text styling, from typeface and size through decorations, scaling, line offset
 * and size, alignment and rotation, across a Parcel. writeToParcel and readFromParcel walk the
 * same fields in the same order. The Parcel constructor starts from the defaults, then
 * readFromParcel overwrites every field, so the two methods must always be changed together.
 */
package com.synetec.omnidriver.aidl.printer

import android.os.Parcel
import android.os.Parcelable

class TextStyle(
    // 字体名称
    var typefaceName: String = "",

    // 字体路径
    var typefacePath: String = "",

    //字体原始大小
    var fontSize: Int = 24,

    //字符间距
    var letterSpace: Float = 0.0f,

    //字体颜色
    var textColor: Int = 0,

    //是否有删除线
    var isStrikeThrough: Boolean = false,

    //是否加粗显示
    var isBold: Boolean = false,

    //是否倾斜显示
    var isItalic: Boolean = false,

    //是否下划线
    var isUnderline: Boolean = false,

    // 水平缩放
    var scaleX: Float = 1.0F,

    // 垂直缩放
    var scaleY: Float = 1.0F,

    //设置当前行的偏移坐标
    var pointX: Int = 0,
    var pointY: Int = 0,

    //设置当前行的宽度
    var width: Int = -1,

    // 设置当前行的高度
    var height: Int = -1,

    //对齐方式
    var align: Int = 0,

    //旋转角度
    var rotation: Int = 0
) : Parcelable {

    /**
     * Reads from the parcel's current position, so the parcel must be positioned at a record
     * written by writeToParcel.
     */
    constructor(parcel: Parcel) : this() {
        readFromParcel(parcel)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString (typefaceName)
        parcel.writeString (typefacePath)
        parcel.writeInt(fontSize)
        parcel.writeFloat(letterSpace)
        parcel.writeInt(textColor)
        // Each flag takes one byte, 1 for true and 0 for false, in the order strikethrough, bold,
        // italic, underline.
        parcel.writeByte((if (isStrikeThrough) 1 else 0).toByte())
        parcel.writeByte((if (isBold) 1 else 0).toByte())
        parcel.writeByte((if (isItalic) 1 else 0).toByte())
        parcel.writeByte((if (isUnderline) 1 else 0).toByte())
        parcel.writeFloat(scaleX)
        parcel.writeFloat(scaleY)
        parcel.writeInt(pointX)
        parcel.writeInt(pointY)
        parcel.writeInt(width)
        parcel.writeInt(height)
        parcel.writeInt(align)
        parcel.writeInt(rotation)
    }

    fun readFromParcel(parcel: Parcel) {
        // A null string in the parcel is read back as empty instead of failing.
        typefaceName = parcel.readString() ?: ""
        typefacePath = parcel.readString() ?: ""
        fontSize = parcel.readInt()
        letterSpace = parcel.readFloat()
        textColor = parcel.readInt()
        // Any nonzero byte reads as true, not only 1.
        isStrikeThrough = parcel.readByte() != 0.toByte()
        isBold = parcel.readByte() != 0.toByte()
        isItalic = parcel.readByte() != 0.toByte()
        isUnderline = parcel.readByte() != 0.toByte()
        scaleX = parcel.readFloat()
        scaleY = parcel.readFloat()
        pointX = parcel.readInt()
        pointY = parcel.readInt()
        width = parcel.readInt()
        height = parcel.readInt()
        align = parcel.readInt()
        rotation = parcel.readInt()
    }

    companion object CREATOR : Parcelable.Creator<TextStyle> {
        override fun createFromParcel(parcel: Parcel): TextStyle = TextStyle(parcel)
        /**
         * Returns a null-filled array of the requested size, for Parcel to fill.
         */
        override fun newArray(size: Int): Array<TextStyle?> = arrayOfNulls(size)
    }
}
