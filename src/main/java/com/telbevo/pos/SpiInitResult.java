/*
 * Flutter result sink that ignores success and writes error and not-implemented replies to the
 * Android log under the SPI tag, each prefixed with init info.
 */
package com.telbevo.pos;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.plugin.common.MethodChannel;

class SpiInitResult implements MethodChannel.Result {
    @Override
    public void success(@Nullable Object result) {
    }

    @Override
    public void error(@NonNull String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {
        Log.e("SPI", "init info: " + errorMessage);
    }

    @Override
    public void notImplemented() {
        Log.e("SPI", "init info: not implemented");
    }
}
