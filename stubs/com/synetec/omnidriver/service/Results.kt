package com.synetec.omnidriver.service

import com.synetec.omnidriver.aidl.type.ResultWrapper

// Part of the OmniDriver service stand-in: the result codes its devices answer with.

internal const val ERR_NOT_OPEN = 0xE1
internal const val ERR_NO_CARD = 0xE2
internal const val ERR_KEY = 0xE3
internal const val ERR_PARAM = 0xE4
internal const val ERR_PROTECTED = 0xE5
internal const val ERR_PAPER_OUT = 0xF0

internal fun ok() = ResultWrapper()

internal fun err(code: Int, message: String) = ResultWrapper(code, message)

/** Runs the step when the device is open, else answers ERR_NOT_OPEN. */
internal inline fun whenOpen(open: Boolean, step: () -> ResultWrapper): ResultWrapper =
    if (open) step() else err(ERR_NOT_OPEN, "device not open")
