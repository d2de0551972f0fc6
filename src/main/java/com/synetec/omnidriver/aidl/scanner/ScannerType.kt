/*
 * Integer codes for the scanner sources: front camera, back camera and a dedicated scan module.
 */
package com.synetec.omnidriver.aidl.scanner

object ScannerType {
    const val SCANNER_FRONT_CAMERA = (0)  // 前置摄像头
    const val SCANNER_BACK_CAMERA = (1)   // 后置摄像头
    const val SCANNER_PROFESSIONAL = (2)  // 专业扫码模块
}
