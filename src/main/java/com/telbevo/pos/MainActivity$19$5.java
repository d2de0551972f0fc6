package com.telbevo.pos;

import io.mx51.spi.Spi;
import io.mx51.spi.model.TransactionFlowState;

/**
 * The state argument is unused; after 50 ms the runnable reads the current flow and status itself.
 */
class MainActivity$19$5 implements Spi.EventHandler<TransactionFlowState> {
  public final MainActivity$19 owner;

  public MainActivity$19$5(final MainActivity$19 owner) {
    this.owner = owner;
  }

  @Override
  public void onEvent(final TransactionFlowState state) {
    MainActivity.getHandler(owner.mainActivity).postDelayed(new MainActivity$19$5$1(this), 50L);
  }
}
