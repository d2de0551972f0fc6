/*
 * Holds string key names grouped by device: magcard, LED, IC card, serial port, RF card, printer
 * and scanner. Only the string value matters wherever a key is compared, so constants of different
 * devices with equal values act as the same key.
 */
package com.synetec.omnidriver.api

object KeyConst {
    // magcard
    const val MAGCARD_TIMEOUT = "timeout"

    //扫描所有的磁道， 返回相应的信息给上层
    const val MAGCARD_CHECK_TRACK_STATE = "checkTrackState"

    //serviceCode
    const val MAGCARD_SERVICE_CODE = "serviceCode"

    const val MAGCARD_TRACK1 = "track1"
    const val MAGCARD_TRACK2 = "track2"
    const val MAGCARD_TRACK3 = "track3"

    /**
     * set track mode
     */
    const val MAGCARD_TRACK_MODE = "trackMode"
    //验证LRC标志 true: 检查lrc标志，false：不检查lrc这标志
    const val MAGCARD_CHECK_TRACK_LRC = "checkTrackLRC"
    //卡号
    const val MAGCARD_CARD_NO = "cardNo"
    //过期时间
    const val MAGCARD_EXPIRE_DATE = "expireDate"
    // MAGCARD track data encryption flag
    const val MAGCARD_ENCRYPT_TRACK = "encryptTrack"
    /**
     * Differs from MAGCARD_CHECK_TRACK_STATE, whose value is "checkTrackState", so the two must
     * not be swapped.
     */
    const val MAGCARD_TRACK_STATES= "trackStates"
    /**
     * Same string as LED_DEVICE_NAME, ICCARD_DEVICE_NAME, SERIALPORT_DEVICE_NAME and
     * RFCARD_DEVICE_NAME.
     */
    const val MAGCARD_DEVICE_NAME = "deviceName"
    const val MAGCARD_RETAIN_CTRL_CHAR = "retainCtrlChar"

    // LED
    const val LED_DEVICE_NAME = "deviceName"

    //ICCard
    const val ICCARD_DEVICE_NAME = "deviceName"
    /**
     * Same string as MAGCARD_TIMEOUT, RFCARD_TIMEOUT and SCANNER_TIMEOUT.
     */
    const val ICCARD_TIMEOUT = "timeout"

    //SERIALPORT
    const val SERIALPORT_DEVICE_NAME = "deviceName"

    // rfcard
    const val RFCARD_DEVICE_NAME = "deviceName"
    /** timeout of wait card in */
    const val RFCARD_TIMEOUT = "timeout"
    const val RFCARD_ENABLE_EMV_MODE = "enableEMVMode"
    const val RFCARD_ANTI_CONFLICT = "antiConflict"

    // printer
    /** height of each line */
    const val PRINTER_YSPACE = "ySpace"
    /** space of each word */
    const val PRINTER_XSPACE = "xSpace"
    /** print context */
    const val PRINTER_TEXT = "text"
    /**
     * ASC and HZ keys come in pairs, each with a scale and a size, and every value is its
     * constant's name in camelCase.
     */
    const val PRINTER_ASC_SCALE = "ascScale"
    const val PRINTER_HZ_SCALE = "hzScale"
    const val PRINTER_ASC_SIZE = "ascSize"
    const val PRINTER_HZ_SIZE = "hzSize"

    const val SCANNER_TIMEOUT = "timeout"
    const val SCANNER_TYPE = "scannerType"
    const val SCANNER_TITLE = "title"
    const val SCANNER_SUPPORT_INVERTED_ENABLE = "supportInvertedEnable"
    /**
     * Most enable keys have values of the form "isXEnable", but SCANNER_SUPPORT_INVERTED_ENABLE,
     * SCANNER_ENABLE_FLASH_LIGHT and SCANNER_ENABLE_BEEP do not, so a value cannot be derived from
     * its constant name.
     */
    const val SCANNER_SIDEKEY_ENABLE = "isSideKeyEnable"
    const val SCANNER_RSS_ENABLE = "isRSSEnable"
    const val SCANNER_PDF_ENABLE = "isPDFEnable"
    const val SCANNER_QR_ENABLE = "isQREnable"
    const val SCANNER_MSI_ENABLE = "isMSIEnable"
    const val SCANNER_MICROPDF_ENABLE = "isMicroPDFEnable"
    const val SCANNER_INT25_ENABLE = "isINT25Enable"
    const val SCANNER_ENCODINGFORMAT = "encodingFormat"
    const val SCANNER_DATAMATRIX_ENABLE = "isDataMatrixEnable"
    const val SCANNER_CODE93_ENABLE = "isCode93Enable"
    const val SCANNER_CODE39_ENABLE = "isCode39Enable"
    const val SCANNER_CODE128_ENABLE = "isCode128Enable"
    const val SCANNER_CODABAR_ENABLE = "isCodabarEnable"
    const val SCANNER_AZTEC_ENABLE = "isAztecEnable"
    const val SCANNER_ENABLE_FLASH_LIGHT = "enableFlashLight"
    const val SCANNER_ENABLE_BEEP = "enableBeep"
    /**
     * Names here have no word break (SCANMODE), while their values keep camelCase ("scanMode").
     */
    const val SCANNER_SCANMODE = "scanMode"
    const val SCANNER_SOUNDTYPE = "soundType"
    const val SCANNER_RECEIVETYPE = "receiveType"
}
