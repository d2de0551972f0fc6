/*
 * Runnable that completes an init call with a placeholder map from the handler's thread rather
 * than inline. A Flutter result may be answered only once, so each instance should run at most
 * once.
 */
package com.telbevo.pos;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;

/**
 * Answers the pending result with a map whose only key is "dummybaitinit", holding an empty
 * string.
 */
class PrinterM20InitReply implements Runnable {
  public final MethodChannel.Result result;

  public PrinterM20InitReply(final MethodChannel.Result result) {
    this.result = result;
  }

  @Override
  public void run() {
    final HashMap<String, Object> dummymap = new HashMap<>();
    dummymap.put("dummybaitinit", "");
    result.success(dummymap);
  }
}
