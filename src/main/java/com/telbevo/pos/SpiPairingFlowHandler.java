/*
 * Listens for pairing flow changes and posts a new SpiPairingFlowTask 50 ms later on the activity
 * handler. Each event posts its own task, so a burst of events sends one channel call per event.
 */
package com.telbevo.pos;

import io.mx51.spi.Spi;
import io.mx51.spi.model.PairingFlowState;

/**
 * The pairing state is unused; 50 ms later the runnable rereads everything from the activity.
 */
class SpiPairingFlowHandler implements Spi.EventHandler<PairingFlowState> {
  public final SpiCallHandler owner;

  public SpiPairingFlowHandler(final SpiCallHandler owner) {
    this.owner = owner;
  }

  @Override
  public void onEvent(final PairingFlowState state) {
    MainActivity.getHandler(owner.mainActivity).postDelayed(new SpiPairingFlowTask(this), 50L);
  }
}
