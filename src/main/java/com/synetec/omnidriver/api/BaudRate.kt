/*
 * Baud rates in ascending order: BPS_1200 goes as 0 and BPS_115200 as 7.
 */
package com.synetec.omnidriver.api

/**
 * Only the ordinal is sent to the service, so the order of the constants is the contract.
 */
enum class BaudRate {
    BPS_1200,
    BPS_2400,
    BPS_4800,
    BPS_9600,
    BPS_19200,
    BPS_38400,
    BPS_57600,
    BPS_115200
}
