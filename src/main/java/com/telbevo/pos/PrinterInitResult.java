/*
 * Flutter result sink that ignores success and writes error and not-implemented replies to the
 * Android log under the PRINTER tag, each prefixed with init info.
 */
package com.telbevo.pos;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.plugin.common.MethodChannel;

class PrinterInitResult implements MethodChannel.Result {
    @Override
    public void success(@Nullable Object result) {
    }

    @Override
    public void error(@NonNull String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {
        Log.e("PRINTER", "init info: " + errorMessage);
    }

    @Override
    public void notImplemented() {
        Log.e("PRINTER", "init info: not implemented");
    }
}
