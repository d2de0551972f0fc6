package com.synetec.omnidriver.aidl.printer

/**
 * These int codes run from 0 to 16 and are carried in BarcodeStyle.format through a Parcel.
 * Renumbering an existing code changes what the receiving side reads, while appending a new code
 * keeps the old ones intact.
 */
object BarcodeFormat {
    /**
     * Aztec 2D barcode format.
     */
    const val AZTEC = 0

    /**
     * CODABAR 1D format.
     */
    const val CODABAR = 1

    /**
     * Code 39 1D format.
     */
    const val CODE_39 = 2

    /**
     * Code 93 1D format.
     */
    const val CODE_93 = 3

    /**
     * Code 128 1D format.
     */
    const val CODE_128 = 4

    /**
     * Data Matrix 2D barcode format.
     */
    const val DATA_MATRIX = 5

    /**
     * EAN-8 1D format.
     */
    const val EAN_8 = 6

    /**
     * EAN-13 1D format.
     */
    const val EAN_13 = 7

    /**
     * ITF (Interleaved Two of Five) 1D format.
     */
    const val ITF = 8

    /**
     * PDF417 format.
     */
    const val PDF_417 = 9

    /**
     * RSS-14 1D format
     */
    const val RSS_14 = 10

    /**
     * RSS EXPANDED 1D format
     */
    const val RSS_EXPANDED = 11

    /**
     * UPC-A 1D format.
     */
    const val UPC_A = 12

    /**
     * UPC-E 1D format.
     */
    const val UPC_E = 13

    /**
     * UPC/EAN extension format. Not a stand-alone format.
     */
    const val UPC_EAN_EXTENSION = 14

    /**
     * QR Code 2D barcode format.
     */
    const val QR_CODE = 15

    /**
     * MaxiCode 2D barcode format.
     */
    const val MAXICODE = 16
}
