package com.telbevo.pos;

import android.util.Log;

import java.util.HashMap;

/**
 * Forwards transaction state only when the current flow maps to case 3 in the MainActivity$23
 * table. Every other flow sends nothing.
 */
class MainActivity$19$5$1 implements Runnable {
  public final MainActivity$19$5 listener;

  public MainActivity$19$5$1(final MainActivity$19$5 listener) {
    this.listener = listener;
  }

  @Override
  public void run() {
    final MainActivity$19 owner = listener.owner;
    switch (MainActivity$23.$SwitchMap$io$mx51$spi$model$SpiFlow[MainActivity.getSpi(owner.activity).getCurrentFlow().ordinal()]) {
      case 3:
        HashMap<String, String> results = new HashMap<>();
        results = MainActivity.getPrintStatusAndActions(owner.activity);
        final String methodChannelEvent = results.get("methodChannelEvent");
        Log.d("DEBUG SPI", "TxFlowStateChange " + methodChannelEvent);
        // Event names containing "Refund" (case-sensitive) go to the refund channel. All other
        // names go to purchase.
        if (methodChannelEvent.contains("Refund")) {
          MainActivity.getChannelSpiRefund(owner.activity).invokeMethod(
              methodChannelEvent,
              results,
              new MainActivity$19$5$1$1());
        } else {
          MainActivity.getChannelSpiPurchase(owner.activity).invokeMethod(
              methodChannelEvent,
              results,
              new MainActivity$19$5$1$2());
        }
        break;
    }
  }
}
