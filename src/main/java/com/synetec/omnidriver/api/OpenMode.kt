/*
 * Only Type A is offered, and it carries value 0.
 */
package com.synetec.omnidriver.api

/**
 * The mode the contactless reader opens in.
 */
enum class OpenMode(val value: Int) {
    TYPEA(0)
}
