/*
 * Listens for Spi status changes and posts a SpiStatusTask 50 ms later on the activity handler.
 * There is one task per event, and each sends a fresh snapshot.
 */
package com.telbevo.pos;

import io.mx51.spi.Spi;
import io.mx51.spi.model.SpiStatus;

/**
 * The status value is unused; 50 ms later the runnable rereads everything from the activity.
 */
class SpiStatusHandler implements Spi.EventHandler<SpiStatus> {
  public final SpiCallHandler owner;

  public SpiStatusHandler(final SpiCallHandler owner) {
    this.owner = owner;
  }

  @Override
  public void onEvent(final SpiStatus status) {
    MainActivity.getHandler(owner.mainActivity).postDelayed(new SpiStatusTask(this), 50L);
  }
}
