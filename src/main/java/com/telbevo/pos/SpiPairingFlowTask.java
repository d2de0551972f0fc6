/*
 * Runs on the activity handler after SpiPairingFlowHandler posts it. It sends the map built by
 * getPrintStatusAndActions unchanged. Because the event name comes from that map, the activity
 * decides which Dart method is called.
 */
package com.telbevo.pos;

import java.util.HashMap;

/**
 * Sends the current print status and actions over the pair channel. The methodChannelEvent entry
 * supplies the method name.
 */
class SpiPairingFlowTask implements Runnable {
  public final SpiPairingFlowHandler listener;

  public SpiPairingFlowTask(final SpiPairingFlowHandler listener) {
    this.listener = listener;
  }

  @Override
  public void run() {
    HashMap<String, String> results = new HashMap<>();
    final SpiCallHandler owner = listener.owner;
    results = MainActivity.getPrintStatusAndActions(owner.mainActivity);
    final String methodChannelEvent = results.get("methodChannelEvent");
    MainActivity.getChannelSpiPair(owner.mainActivity).invokeMethod(
        methodChannelEvent,
        results,
        new SpiPairingFlowResultSink());
  }
}
