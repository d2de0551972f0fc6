/*
 * Callback for a void call. A Dart reply is discarded. An error logs only errorMessage and drops
 * errorCode and errorDetails. notImplemented logs a fixed line. Both use the WPITAP tag.
 */
package com.telbevo.pos;

import android.util.Log;

import io.flutter.plugin.common.MethodChannel;

/**
 * Result sink for a void call. Success is ignored; failures are only logged under WPITAP.
 */
class WpiTapVoidResultSink implements MethodChannel.Result {
    @Override
    public void success(Object result) {

    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        Log.e("WPITAP", "void response: " + errorMessage);
    }

    @Override
    public void notImplemented() {
        Log.e("WPITAP", "void response: not implemented");
    }
}
