package com.telbevo.pos;

import io.mx51.spi.Spi;
import io.mx51.spi.model.Secrets;

/**
 * Defers each secrets update by 50 ms onto the activity handler before it is stored.
 */
class MainActivity$19$2 implements Spi.EventHandler<Secrets> {
  public final MainActivity$19 owner;

  public MainActivity$19$2(final MainActivity$19 owner) {
    this.owner = owner;
  }

  @Override
  public void onEvent(final Secrets secrets) {
    MainActivity.getHandler(owner.mainActivity).postDelayed(new MainActivity$19$2$1(this, secrets), 50L);
  }
}
