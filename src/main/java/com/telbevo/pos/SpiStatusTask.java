/*
 * Runs after SpiStatusHandler's delay. It works like SpiPairingFlowTask but sends on the status
 * channel. The activity's snapshot map is passed as is, and its methodChannelEvent value picks the
 * Dart method.
 */
package com.telbevo.pos;

import java.util.HashMap;

/**
 * Sends the current print status and actions over the status channel. The methodChannelEvent entry
 * supplies the method name.
 */
class SpiStatusTask implements Runnable {
  public final SpiStatusHandler listener;

  public SpiStatusTask(final SpiStatusHandler listener) {
    this.listener = listener;
  }

  @Override
  public void run() {
    HashMap<String, String> results = new HashMap<>();
    final SpiCallHandler owner = listener.owner;

    results = MainActivity.getPrintStatusAndActions(owner.mainActivity);
    final String methodChannelEvent = results.get("methodChannelEvent");
    MainActivity.getChannelSpiStatus(owner.mainActivity).invokeMethod(
        methodChannelEvent,
        results,
        new SpiStatusResultSink());
  }
}
