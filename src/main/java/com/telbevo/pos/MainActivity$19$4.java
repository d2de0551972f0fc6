package com.telbevo.pos;

import io.mx51.spi.Spi;
import io.mx51.spi.model.PairingFlowState;

/**
 * The pairing state is unused; 50 ms later the runnable rereads everything from the activity.
 */
class MainActivity$19$4 implements Spi.EventHandler<PairingFlowState> {
  public final MainActivity$19 owner;

  public MainActivity$19$4(final MainActivity$19 owner) {
    this.owner = owner;
  }

  @Override
  public void onEvent(final PairingFlowState state) {
    MainActivity.getHandler(owner.mainActivity).postDelayed(new MainActivity$19$4$1(this), 50L);
  }
}
