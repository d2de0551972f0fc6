/*
 * Each key choice carries a fixed int value: 0x60 for key A and 0x61 for key B.
 */
package com.synetec.omnidriver.api

/**
 * The Mifare sector key that authSector checks.
 */
enum class KeyType(val value: Int) {
    KEY_A(0x60),
    KEY_B(0x61)
}
