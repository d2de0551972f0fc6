/*
 * Callback that SpiTxFlowTask uses when the event name contains "Refund". A Dart reply is
 * discarded. Errors log only errorMessage after "failed", and notImplemented logs a fixed line,
 * both under the SPI tag.
 */
package com.telbevo.pos;

import android.util.Log;

import io.flutter.plugin.common.MethodChannel;

/**
 * Result sink for the refund event. Success is ignored; failures are only logged under SPI.
 */
class SpiRefundResultSink implements MethodChannel.Result {
  @Override
  public void success(Object result) {}

  @Override
  public void error(String errorCode, String errorMessage, Object errorDetails) {
    Log.e("SPI", "failed" + errorMessage);
  }

  @Override
  public void notImplemented() {
    Log.e("SPI", "not implemented");
  }
}
