package com.telbevo.pos;

import java.util.HashMap;

/**
 * Sends the current print status and actions over the status channel. The methodChannelEvent entry
 * supplies the method name.
 */
class MainActivity$19$3$1 implements Runnable {
  public final MainActivity$19$3 listener;

  public MainActivity$19$3$1(final MainActivity$19$3 listener) {
    this.listener = listener;
  }

  @Override
  public void run() {
    HashMap<String, String> results = new HashMap<>();
    final MainActivity$19 owner = listener.owner;

    results = MainActivity.getPrintStatusAndActions(owner.mainActivity);
    final String methodChannelEvent = results.get("methodChannelEvent");
    MainActivity.getChannelSpiStatus(owner.mainActivity).invokeMethod(
        methodChannelEvent,
        results,
        new MainActivity$19$3$1$1());
  }
}
