/*
 * Runs after SpiTxFlowHandler's delay and routes the activity's status snapshot to one of two
 * channels. The flow is read when the task runs, so if the flow has left TRANSACTION within the 50
 * ms, nothing is sent.
 */
package com.telbevo.pos;

import android.util.Log;

import java.util.HashMap;

/**
 * Forwards transaction state only while the current flow is TRANSACTION. Every other flow sends
 * nothing.
 */
class SpiTxFlowTask implements Runnable {
  public final SpiTxFlowHandler listener;

  public SpiTxFlowTask(final SpiTxFlowHandler listener) {
    this.listener = listener;
  }

  @Override
  public void run() {
    final SpiCallHandler owner = listener.owner;
    // The flow only gates sending. Which channel is used depends on the event name alone.
    switch (MainActivity.getSpi(owner.mainActivity).getCurrentFlow()) {
      case TRANSACTION:
        HashMap<String, String> results = new HashMap<>();
        results = MainActivity.getPrintStatusAndActions(owner.mainActivity);
        // Must be non-null here, because contains is called on it below.
        final String methodChannelEvent = results.get("methodChannelEvent");
        Log.d("DEBUG SPI", "TxFlowStateChange " + methodChannelEvent);
        // Event names containing "Refund" (case-sensitive) go to the refund channel. All other
        // names go to purchase.
        if (methodChannelEvent.contains("Refund")) {
          MainActivity.getChannelSpiRefund(owner.mainActivity).invokeMethod(
              methodChannelEvent,
              results,
              new SpiRefundResultSink());
        } else {
          MainActivity.getChannelSpiPurchase(owner.mainActivity).invokeMethod(
              methodChannelEvent,
              results,
              new SpiPurchaseResultSink());
        }
        break;
    }
  }
}
