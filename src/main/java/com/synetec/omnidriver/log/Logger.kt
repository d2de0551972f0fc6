/*
 * Keeps one logger per tag name and sends every message through shared code in the companion
 * object. Each level method hands its level, the logger's tag and an optional throwable to output.
 * That step drops the message if it is below the global level. Otherwise it formats the message,
 * puts the tag in front, and passes the result to a handler that can be replaced. The level and
 * the handler are shared by all loggers. The default handler writes to Android's Log under one
 * fixed tag.
 */
package com.synetec.omnidriver.log

import android.text.TextUtils
import android.util.Log

/**
 * The logger for debug log.
 */
class Logger private constructor(tagName: String?) {

    /**
     * Stays as the tag when the constructor gets a null or empty name.
     */
    private var tagName = "[Logger]"

    init {
        if (TextUtils.isEmpty(tagName)) {
            // keep the default tag
        } else {
            // The !! cannot throw here, because TextUtils.isEmpty treats null as empty.
            this.tagName = tagName!!
        }
    }

    fun debug(message: String, vararg args: Any?) {
        output(
            level = LEVEL_DEBUG,
            tag = tagName,
            message = message,
            args = args
        )
    }

    /**
     * Detail messages are logged at the verbose level.
     */
    fun detail(message: String, vararg args: Any?) {
        output(
            level = LEVEL_VERBOSE,
            tag = tagName,
            message = message,
            args = args
        )
    }

    fun error(message: String, vararg args: Any?) {
        output(
            level = LEVEL_ERROR,
            tag = tagName,
            message = message,
            args = args
        )
    }

    fun fatal(message: String, vararg args: Any?) {
        output(
            level = LEVEL_FATAL,
            tag = tagName,
            message = message,
            args = args
        )
    }

    fun info(message: String, vararg args: Any?) {
        output(
            level = LEVEL_INFO,
            tag = tagName,
            message = message,
            args = args
        )
    }

    fun warn(message: String, vararg args: Any?) {
        output(
            level = LEVEL_WARN,
            tag = tagName,
            message = message,
            args = args
        )
    }

    /**
     * The Throwable overloads pass the throwable on, so the default handler uses the
     * three-argument Log calls, which also write its stack trace.
     */
    fun debug(tr: Throwable, message: String, vararg args: Any?) {
        output(
            level = LEVEL_DEBUG,
            tag = tagName,
            tr = tr,
            message = message,
            args = args
        )
    }

    fun detail(tr: Throwable, message: String, vararg args: Any?) {
        output(
            level = LEVEL_VERBOSE,
            tag = tagName,
            tr = tr,
            message = message,
            args = args
        )
    }

    fun error(tr: Throwable, message: String, vararg args: Any?) {
        output(
            level = LEVEL_ERROR,
            tag = tagName,
            tr = tr,
            message = message,
            args = args
        )
    }

    fun fatal(tr: Throwable, message: String, vararg args: Any?) {
        output(
            level = LEVEL_FATAL,
            tag = tagName,
            tr = tr,
            message = message,
            args = args
        )
    }

    fun info(tr: Throwable, message: String, vararg args: Any?) {
        output(
            level = LEVEL_INFO,
            tag = tagName,
            tr = tr,
            message = message,
            args = args
        )
    }

    fun warn(tr: Throwable, message: String, vararg args: Any?) {
        output(
            level = LEVEL_WARN,
            tag = tagName,
            tr = tr,
            message = message,
            args = args
        )
    }

    interface LoggerHandler {
        fun onOutput(level: Int, tag: String, message: String, tr: Throwable?)
    }

    companion object {

        const val LEVEL_VERBOSE = 0
        const val LEVEL_DEBUG = 1
        const val LEVEL_INFO = 2
        const val LEVEL_WARN = 3
        const val LEVEL_ERROR = 4
        const val LEVEL_FATAL = 5
        /**
         * No message level reaches 10, so setting this level stops all output.
         */
        const val LEVEL_CLOSE = 10

        private const val HEAD = "[omnidriver-api]"

        /**
         * Maps a tag name to its logger, so the same name always returns the same instance;
         * getLogger locks on this map.
         */
        private val CACHED_LOGGER: MutableMap<String, Logger> = mutableMapOf()

        /**
         * The threshold and handler below are single values that every logger instance reads.
         */
        private var sLogLevel: Int = LEVEL_VERBOSE
        private var sLoggerHandler: LoggerHandler = object : LoggerHandler {

            override fun onOutput(
                level: Int,
                tag: String,
                message: String,
                tr: Throwable?
            ) {
                // A level outside 0 to 5 matches no branch, so the message is dropped without
                // error.
                if (tr != null) {
                    when (level) {
                        LEVEL_VERBOSE -> Log.v(tag, message, tr)
                        LEVEL_DEBUG -> Log.d(tag, message, tr)
                        LEVEL_INFO -> Log.i(tag, message, tr)
                        LEVEL_WARN -> Log.w(tag, message, tr)
                        LEVEL_ERROR -> Log.e(tag, message, tr)
                        LEVEL_FATAL -> Log.wtf(tag, message, tr)
                    }
                } else {
                    when (level) {
                        LEVEL_VERBOSE -> Log.v(tag, message)
                        LEVEL_DEBUG -> Log.d(tag, message)
                        LEVEL_INFO -> Log.i(tag, message)
                        LEVEL_WARN -> Log.w(tag, message)
                        LEVEL_ERROR -> Log.e(tag, message)
                        LEVEL_FATAL -> Log.wtf(tag, message)
                    }
                }
            }

        }

        /**
         * For example, two calls with "Net" return the same Logger; only the first call constructs
         * it.
         */
        fun getLogger(tagName: String): Logger =
            synchronized(CACHED_LOGGER) {
                if (!CACHED_LOGGER.containsKey(tagName)) {
                    val logger = Logger(tagName)
                    CACHED_LOGGER[tagName] = logger
                    logger
                } else {
                    CACHED_LOGGER[tagName]!!
                }
            }

        /**
         * Two classes with the same simple name in different packages share one logger. An
         * anonymous class has an empty simple name, so its logger uses the "[Logger]" tag.
         */
        fun getLogger(clazz: Class<*>): Logger =
            getLogger(clazz.simpleName)

        private fun buildMessage(tag: String, message: String, vararg args: Any?): String {
            var m = message
            // Formatting only happens when arguments are given, so a bare message containing %
            // passes through unchanged. For example, "x=%d" with 5 under tag "Net" becomes "<Net>
            // x=5".
            if (args.isNotEmpty()) m = String.format(m, *args)
            return "<$tag> $m"
        }

        private fun output(level: Int, tag: String, tr: Throwable? = null, message: String, vararg args: Any?) {
            // For example, with the level set to LEVEL_WARN (3), info (2) is dropped and error (4)
            // is passed on.
            if (level >= sLogLevel) {
                val msg = buildMessage(tag, message, *args)
                // The Android tag is always HEAD; the logger's own tag appears only inside the
                // message text.
                sLoggerHandler.onOutput(level, HEAD, msg, tr)
            }
        }

        /**
         * Replaces the handler for every logger, including loggers that already exist.
         */
        fun setLoggerHandler(handler: LoggerHandler) {
            sLoggerHandler = handler
        }

        fun setLogLevel(level: Int) {
            // Negative values are ignored; any value of zero or more is accepted, including values
            // above LEVEL_CLOSE.
            if (level >= LEVEL_VERBOSE) {
                sLogLevel = level
            }
        }

    }

}
