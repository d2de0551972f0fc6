/*
 * Carries the ISO 14443-A request command codes: 0x26 for IDLE and 0x52 for ALL.
 */
package com.synetec.omnidriver.api

/**
 * How requestCard wakes cards: IDLE only cards not halted, ALL every card in the field.
 */
enum class RequestMode(val value: Int) {
    IDLE(0x26),
    ALL(0x52)
}
