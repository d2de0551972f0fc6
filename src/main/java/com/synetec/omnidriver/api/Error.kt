package com.synetec.omnidriver.api

/**
 * All codes are plain Ints grouped by device, and many values repeat across groups (0x02 not
 * opened, 0x8b parameter error, 0x8a timeout, 0x01 failure). Read a code only together with the
 * device or exception that produced it.
 */
object Error {
    /**
     * NONE
     */
    const val NONE = 0

    //////////////////
    //generic error //
    ///////////////

    //权限不足且无法获取
    const val CASHBOX_PERMISSION_NOT_GRANTED        = 0x66
    //非法操作
    const val CASHBOX_INVALID_OPERATION             = 0xff
    //该命令需要调用open, 但是设备并没有open
    const val CASHBOX_DEVICE_NOT_OPENED             = 0x02
    //超时
    const val CASHBOX_TIMEOUT                       = 0x8a
    //写失败
    const val CASHBOX_WRITE_MSG_ERR                 = 0x02
    //设备被占用
    const val CASHBOX_DEVICE_USED                   = 0x89
    //none
    const val CASHBOX_NONE                          = 0x00
    //功能废弃
    const val CASHBOX_ABOLISH                       = 0x1b
    //参数错误
    const val CASHBOX_ERR_PARAM                     = 0x8b
    //handler出错
    const val CASHBOX_ERR_HANDLE                    = 0x8c
    //设备未使能
    const val CASHBOX_DEVICE_DISABLE                = 0x8d
    //handle分配失败
    const val CASHBOX_ERR_ALLOC                     = 0x8e

    /**
     * 0xc2 is used by no other group, though ICCARD_NEEDRESTART is the adjacent 0xc1.
     */
    const val CASHBOX_PEER_DEVICE_OFFLINE        = 0xc2



    ///////////////////////////////
    // magcard error definition //
    //////////////////////////////

    //权限不足
    const val MAGCARD_PERMISSION_NOT_GRANTED = 0x66
    //设备未打开
    const val MAGCARD_DEVICE_NOT_OPENED = 0x02
    //设备被占用
    const val MAGCARD_DEVICE_USED = 0x89
    //参数错误
    const val MAGCARD_PARAM = 0x8b
    //非法操作
    const val MAGCARD_INVALID_OPERATION = 0xff
    //操作超时
    const val MAGCARD_TIMEOUT = 0x8a
    //命令执行失败
    const val MAGCARD_FAIL = 0x01
    //无操作
    const val MAGCARD_NONE = 0x00
    //返回无数据
    const val MAGCARD_NODATA = 0x90
    //磁道错
    const val MAGCARD_TRACK_ERROR = 0x91
    //设备未使能
    const val MAGCARD_DEVICE_DISABLE = 0x8d
    //handle出错
    const val MAGCARD_ERR_HANDLE = 0x8c

    //////////////////////////////
    // printer error definition //
    //////////////////////////////

    //无错误
    const val PRINTER_NONE = 0x00
    //设备未打开
    const val PRINTER_NOT_OPENED = 0x02
    //工作未结束
    const val PRINTER_WORK_ON  = 0xe6
    //参数错误
    const val PRINTER_PARAM = 0x8b

    //其他错误
    const val PRINTER_OTHER = 0x01

    /**
     * Within the printer group every code is distinct, including PRINTER_WORK_ON at 0xe6.
     */
    const val PRINTER_BUSY  = 0xf7

    /**
     * Printer hardware codes from here down do not repeat inside the group, but they can match
     * other groups. For example, PRINTER_MOTO_ERR 0xfb equals ICCARD_NOCARD.
     */
    const val PRINTER_HARD_ERR = 0xf2
    const val PRINTER_NO_BM = 0xf6
    const val PRINTER_BM_BLACK = 0xf8
    const val PRINTER_BUF_OVERFLOW = 0xf5
    const val PRINTER_OVER_HEAT = 0xf3
    const val PRINTER_PAPER_END = 0xf0
    const val PRINTER_PAPER_JAM = 0xee
    const val PRINTER_PE_NO_FOUND = 0xfc
    const val PRINTER_MOTO_ERR = 0xfb

    /**
     * PRINTER_PAPER_ENDING 0xf4 and PRINTER_PAPER_END 0xf0 are separate codes, so a check for one
     * never matches the other.
     */
    const val PRINTER_PAPER_ENDING = 0xf4
    /**
     * PRINTER_CUT_FAULT 0xb3 and PRINTER_CUT_ERROR 0xb0 are separate codes.
     */
    const val PRINTER_CUT_FAULT = 0xb3
    const val PRINTER_CUT_ERROR = 0xb0
    const val PRINTER_OPEN_COVER= 0xb1

    const val PRINTER_CUT_CLEAN = 0xb2

    /**
     * Printer communication timeout is 0xb6, not the shared 0x8a used by ERROR_TIMEOUT.
     */
    const val PRINTER_COMM_TIMEOUT = 0xb6

    const val PRINTER_LOW_TEMP = 0xe3
    const val PRINTER_CUT_POSITION_ERR = 0xe2
    const val PRINTER_LIFT_HEAD = 0xe0
    const val PRINTER_LOW_VOL = 0xe1
    /**
     * PRINTER_COM_ERR 0xe5 is separate from PRINTER_COMM_TIMEOUT 0xb6.
     */
    const val PRINTER_COM_ERR = 0xe5
    const val PRINTER_PRINT_END = 0xe9

    const val PRINTER_NO_PRINTER = 0xb8


    //////////////////////////////
    ///scanner error definition//
    /////////////////////////////
    //scanner none error
    const val SCANNER_NONE = 0x00
    //scan init fail
    const val SCANNER_INIT_FAIL = 0x01
    //scanner already init
    const val SCANNER_ALREADY_INIT = 0x02
    //scanner open camera fail
    const val SCANNER_OPEN_CAMERA = 0x04
    //scanner not init done
    const val SCANNER_NOT_INITED = 0x0b
    //scannr start scan error
    const val SCANNER_START_SCAN_ERROR = 0x0c
    //scanner no such scanner error
    const val SCANNER_NO_SUCH_SCANNER = 0x0d
    //scanner parameter not supported
    const val SCANNER_PARAM_NOT_SUPPORTED = 0x0e
    //scanner timeout
    const val SCANNER_TIMEOUT = 0x0f
    //权限错误
    const val SCANNER_AUTH_LICENSE = 0x03
    //找不到解码库
    const val SCANNER_DECODE_LIB_NOT_FOUND = 0x05
    //扫描忙
    const val SCANNER_BUSY = 0xa000
    //其他错误
    const val SCANNER_OTHER = 0xff

    //generic other error 该值与{@link #MAGCARD_FAIL}错误码值相同
    const val ERROR_OTHER = 0x01
    //该值与{@link #MAGCARD_PARAM}错误码值相同
    const val ERROR_PARAM = 0x8b
    //该值与{@link #MAGCARD_DEVICE_NOT_OPENED}错误码值相同
    const val ERROR_DEVICE_NOT_OPENED = 0x02
    //该值与{@link #MAGCARD_TIMEOUT}错误码值相同
    const val ERROR_TIMEOUT = 0x8a



    /////////////////////////////
    //////RFCard error//////
    /////////////////////////////
    /**
     * cardtimeout error
     */
    const val RFCARD_CARDTIMEOUT = 0xa7
    /**
     * 0xa2 and 0xa3 appear in no other group, unlike most RF card codes.
     */
    const val RFCARD_PROTERR = 0xa3
    const val RFCARD_TRANSERR = 0xa2
    /**
     * multiCard error
     */
    const val RFCARD_MULTIERR = 0xa4
    /**
     * device used error
     */
    const val RFCARD_DEVICE_USED = 0x89
    /**
     * none error
     */
    const val RFCARD_NONE = 0x00
    //fail error
    const val RFCARD_FAIL = 0x01
    //device not open error

    const val RFCARD_NOT_OPENED = 0x02
    //device param error
    const val RFCARD_PARAM = 0x8b
    //device command error
    const val RFCARD_COMMAND = 0x88
    //device disable
    const val RFCARD_DEVICE_DISABLE = 0x8d




    ////////////////////////////
    //////ICCard error//////
    ///////////////////////////
    //NONE
    const val ICCARD_NONE = 0x00
    //fail
    const val ICCARD_FAIL = 0x01
    //TIMEOUT
    const val ICCARD_TIMEOUT = 0x8a
    //if none card, this flag can be got after command
    //card not in means no card
    const val ICCARD_NOCARD = 0xfb
    //same value as PRINTER_WORK_ON
    const val ICCARD_FORRESP = 0xe6
    //Native code need restart coredevice
    const val ICCARD_NEEDRESTART = 0xc1
    //SW Different
    const val ICCARD_SWDIFF = 0xe7
    //parameter error
    const val ICCARD_PARAM = 0x8b
    //device not open error
    const val ICCARD_DEVICE_NOT_OPENED = 0x02
    //一般错误(不明的错误)
    const val ICCARD_OTHER = 0x8F


    /////////////////////
    //Led  error       //
    ////////////////////

    //Led none error
    const val LED_NONE = 0x00

    //Led fail
    const val LED_FAIL = 0x01
    //Led not opened
    const val LED_NOT_OPENED = 0x02
    //Led param error
    const val LED_ERR_PARAM = 0x8b


    /////////////////////
    //Beeper  error    //
    ////////////////////

    //Beeper none error
    const val BEEPER_NONE = 0x00
    //Beeper fail
    const val BEEPER_FAIL = 0x01
    //Beeper not opened
    const val BEEPER_NOT_OPENED = 0x02
    //Beeper param error
    const val BEEPER_ERR_PARAM = 0x8b

}
