/*
 * Callback for the last-transaction call. A Dart reply is discarded. An error logs only
 * errorMessage and drops errorCode and errorDetails. notImplemented logs a fixed line. Both use
 * the WPITAP tag.
 */
package com.telbevo.pos;

import android.util.Log;

import io.flutter.plugin.common.MethodChannel;

/**
 * Result sink for the last transaction call. Success is ignored; failures are only logged under
 * WPITAP.
 */
class WpiTapLastTransactionResultSink implements MethodChannel.Result {
    @Override
    public void success(Object result) {

    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        Log.e("WPITAP", "last transaction response: " + errorMessage);
    }

    @Override
    public void notImplemented() {
        Log.e("WPITAP", "last transaction response: not implemented");
    }
}
