/*
 * Listens for transaction flow changes and posts a SpiTxFlowTask 50 ms later on the activity
 * handler. The task, not this handler, decides whether anything is sent.
 */
package com.telbevo.pos;

import io.mx51.spi.Spi;
import io.mx51.spi.model.TransactionFlowState;

/**
 * The state argument is unused; after 50 ms the runnable reads the current flow and status itself.
 */
class SpiTxFlowHandler implements Spi.EventHandler<TransactionFlowState> {
  public final SpiCallHandler owner;

  public SpiTxFlowHandler(final SpiCallHandler owner) {
    this.owner = owner;
  }

  @Override
  public void onEvent(final TransactionFlowState state) {
    MainActivity.getHandler(owner.mainActivity).postDelayed(new SpiTxFlowTask(this), 50L);
  }
}
