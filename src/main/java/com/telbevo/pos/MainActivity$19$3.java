package com.telbevo.pos;

import io.mx51.spi.Spi;
import io.mx51.spi.model.SpiStatus;

/**
 * The status value is unused; 50 ms later the runnable rereads everything from the activity.
 */
class MainActivity$19$3 implements Spi.EventHandler<SpiStatus> {
  public final MainActivity$19 owner;

  public MainActivity$19$3(final MainActivity$19 owner) {
    this.owner = owner;
  }

  @Override
  public void onEvent(final SpiStatus status) {
    MainActivity.getHandler(owner.mainActivity).postDelayed(new MainActivity$19$3$1(this), 50L);
  }
}
