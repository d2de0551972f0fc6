package com.synetec.omnidriver.service

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import com.synetec.omnidriver.aidl.printer.BarcodeStyle
import com.synetec.omnidriver.aidl.printer.BaseOption
import com.synetec.omnidriver.aidl.printer.ICanvasPrinter
import com.synetec.omnidriver.aidl.printer.IPrinter
import com.synetec.omnidriver.aidl.printer.IVectorPrinter
import com.synetec.omnidriver.aidl.printer.ImageStyle
import com.synetec.omnidriver.aidl.printer.InitOption
import com.synetec.omnidriver.aidl.printer.OnPrintListener
import com.synetec.omnidriver.aidl.printer.QrCodeStyle
import com.synetec.omnidriver.aidl.printer.ShapeStyle
import com.synetec.omnidriver.aidl.printer.TextFormat
import com.synetec.omnidriver.aidl.printer.TextStyle
import com.synetec.omnidriver.aidl.type.BitmapWrapper
import com.synetec.omnidriver.aidl.type.IntWrapper
import com.synetec.omnidriver.aidl.type.ResultWrapper
import standin.DeviceLog

/**
 * Part of the OmniDriver service stand-in: the thermal printer's paper, shared by its three
 * interfaces. Steps gather into a job; startPrint prints the job onto the paper, which keeps every
 * line, and reports the end to the listener from the printer's own thread.
 */
class Paper(val width: Int = 384) {
    var open = false
    /** Set by a run to take the paper out: the status turns ERR_PAPER_OUT and prints fail. */
    var paperOut = false
    val printed = mutableListOf<String>()
    private val job = mutableListOf<String>()

    fun add(line: String): ResultWrapper = whenOpen(open) { job += line; ok() }

    fun open(): ResultWrapper = ok().also { open = true }

    fun close(): ResultWrapper = ok().also { open = false; job.clear() }

    fun status(status: IntWrapper): ResultWrapper = whenOpen(open) { status.data = if (paperOut) ERR_PAPER_OUT else 0; ok() }

    fun validWidth(width: IntWrapper): ResultWrapper = whenOpen(open) { width.data = this.width; ok() }

    fun jobLines(): List<String> = job.toList()

    fun print(listener: OnPrintListener?, keepJob: Boolean = false): ResultWrapper = whenOpen(open) {
        val lines = job.toList()
        if (!keepJob) job.clear()
        Thread {
            if (paperOut) {
                DeviceLog.record("printer", "out of paper")
                listener?.onFail(ERR_PAPER_OUT)
            } else {
                synchronized(printed) { printed += lines }
                lines.forEach { DeviceLog.record("printer", it) }
                listener?.onFinish()
            }
        }.start()
        ok()
    }
}

private fun alignName(align: Int) = when (align) {
    0 -> "left"
    1 -> "center"
    else -> "right"
}

private fun imageSize(bitmap: Bitmap?) = if (bitmap == null) "unreadable" else "${bitmap.width}x${bitmap.height}"

/** The plain printer: text at the size of the format set, images, codes, feeds and cuts. */
class StandInPrinter(val paper: Paper) : IPrinter.Stub() {
    private val format = Bundle()
    private var gray = 3

    override fun openDevice(deviceId: Int) = paper.open()
    override fun closeDevice() = paper.close()
    override fun getValidWidth(width: IntWrapper) = paper.validWidth(width)
    override fun getStatus(status: IntWrapper) = paper.status(status)
    override fun setStyle(style: Bundle) = whenOpen(paper.open) { format.putAll(style); ok() }
    /**
     * The gray level is only stored here: it appears in no printed line and changes nothing on the
     * paper.
     */
    override fun setGray(grey: Int) = whenOpen(paper.open) { gray = grey; ok() }
    override fun setFormat(key: Int, value: Int) = whenOpen(paper.open) { format.putInt(key.toString(), value); ok() }

    private fun size() = "asc ${format.getInt("ascSize", 0)}x${format.getInt("ascScale", 1)}"

    override fun addText(position: Int, align: Int, text: String) =
        paper.add("text ${alignName(align)} ${size()}: $text")

    override fun addMixText(position: Int, align: Int, texts: List<Bundle>) =
        paper.add("text ${alignName(align)}: " + texts.joinToString(" | ") { it.getString("text").orEmpty() })

    override fun addImage(position: Int, align: Int, image: ByteArray) =
        paper.add("image ${alignName(align)} ${imageSize(BitmapFactory.decodeByteArray(image, 0, image.size))}")

    override fun addImagePath(position: Int, align: Int, path: String) =
        paper.add("image ${alignName(align)} ${imageSize(BitmapFactory.decodeFile(path))} from $path")

    override fun addBarCode(position: Int, align: Int, width: Int, height: Int, code: String) =
        paper.add("barcode ${alignName(align)} ${width}x$height: $code")

    override fun addQrCode(position: Int, align: Int, height: Int, ecLevel: Int, code: String) =
        paper.add("qrcode ${alignName(align)} height $height level $ecLevel: $code")

    override fun cutPaper() = paper.add("cut")
    override fun feedLine(lines: Int) = paper.add("feed $lines lines")
    override fun feedPixel(distance: Int) = paper.add("feed $distance pixels")
    override fun startPrint(listener: OnPrintListener?) = paper.print(listener)
}

/** The vector printer: laid-out text, columns, lines and codes; continuePrint keeps the job. */
class StandInVectorPrinter(val paper: Paper) : IVectorPrinter.Stub() {
    private var option = InitOption()
    private var format = TextFormat()

    override fun openDevice(deviceId: Int) = paper.open()
    override fun closeDevice() = paper.close()
    override fun init(option: InitOption) = whenOpen(paper.open) { this.option = option; ok() }
    override fun getStatus(status: IntWrapper) = paper.status(status)
    override fun getValidWidth(width: IntWrapper) = paper.validWidth(width)
    override fun setFormat(format: TextFormat) = whenOpen(paper.open) { this.format = format; ok() }

    override fun addText(position: Int, align: Int, text: String) =
        paper.add("text ${alignName(align)} ${format.fontSize}${if (format.isBold) " bold" else ""}: $text")

    override fun addTextColumns(texts: Array<String>, weights: IntArray, aligns: IntArray) =
        if (texts.size != weights.size || texts.size != aligns.size) err(ERR_PARAM, "columns, weights and aligns differ in length")
        else paper.add("columns: " + texts.indices.joinToString(" | ") { "${texts[it]} (${weights[it]}, ${alignName(aligns[it])})" })

    override fun addImage(position: Int, align: Int, bitmap: Bitmap?) = paper.add("image ${alignName(align)} ${imageSize(bitmap)}")

    override fun addBarCode(position: Int, align: Int, width: Int, height: Int, code: String) =
        paper.add("barcode ${alignName(align)} ${width}x$height: $code")

    override fun addQrCode(position: Int, align: Int, size: Int, ecLevel: Int, code: String, logo: ByteArray?) =
        paper.add("qrcode ${alignName(align)} size $size level $ecLevel${if (logo != null && logo.isNotEmpty()) " with logo" else ""}: $code")

    override fun addDividingLine(lineSpace: Int, strokeStyle: Int) = paper.add("dividing line style $strokeStyle")
    override fun feedLine(lines: Int) = paper.add("feed $lines lines")
    override fun feedPixel(distance: Int) = paper.add("feed $distance pixels")

    /** The job so far as an image: one 24-pixel row per line, the printer's width wide. */
    override fun getPreviewImage(preview: BitmapWrapper) = whenOpen(paper.open) {
        // The preview is a blank bitmap: the job's lines only set its height and are never drawn
        // on it, unlike a printer preview, which shows the content.
        preview.data = Bitmap.createBitmap(paper.width, 24 * maxOf(1, paper.jobLines().size), Bitmap.Config.ARGB_8888)
        ok()
    }

    override fun continuePrint(listener: OnPrintListener?) = paper.print(listener, keepJob = true)
    override fun startPrint(listener: OnPrintListener?): ResultWrapper {
        if (option.autoCutPaper) paper.add("cut")
        return paper.print(listener)
    }
}

/** The canvas printer: items rendered at points on a canvas of the size init gives. */
class StandInCanvasPrinter(val paper: Paper) : ICanvasPrinter.Stub() {
    private var option: BaseOption? = null

    override fun openDevice(deviceId: Int) = paper.open()
    override fun closeDevice() = paper.close()
    override fun getStatus(status: IntWrapper) = paper.status(status)
    override fun getValidWidth(width: IntWrapper) = paper.validWidth(width)
    override fun init(option: BaseOption) = whenOpen(paper.open) {
        this.option = option
        paper.add("canvas ${option.width}x${option.height}")
    }

    private fun render(what: String, x: Int, y: Int) =
        if (option == null) err(ERR_PARAM, "canvas not initialised") else paper.add("$what at ($x,$y)")

    override fun renderText(text: String, style: TextStyle) = render("text ${style.fontSize}: $text", style.pointX, style.pointY)
    override fun renderBarCode(code: String, style: BarcodeStyle) = render("barcode ${style.width}x${style.height}: $code", style.pointX, style.pointY)
    override fun renderQrCode(code: String, logo: ByteArray?, style: QrCodeStyle) = render("qrcode ${style.expectedHeight}: $code", style.pointX, style.pointY)
    override fun renderImage(bitmap: Bitmap?, style: ImageStyle) = render("image ${imageSize(bitmap)}", style.pointX, style.pointY)
    override fun renderShape(style: ShapeStyle) = render("shape ${style.shape} to (${style.endX},${style.endY})", style.pointX, style.pointY)
    override fun startPrint(listener: OnPrintListener?) = paper.print(listener).also { option = null }
}
