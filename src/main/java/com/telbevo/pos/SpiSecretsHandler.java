/*
 * Receives new pairing secrets from the Spi and posts a SpiSecretsTask carrying them 50 ms later
 * on the activity handler. Storing them therefore happens on that handler's thread.
 */
package com.telbevo.pos;

import io.mx51.spi.Spi;
import io.mx51.spi.model.Secrets;

/**
 * Defers each secrets update by 50 ms onto the activity handler before it is stored.
 */
class SpiSecretsHandler implements Spi.EventHandler<Secrets> {
  public final SpiCallHandler owner;

  public SpiSecretsHandler(final SpiCallHandler owner) {
    this.owner = owner;
  }

  @Override
  public void onEvent(final Secrets secrets) {
    MainActivity.getHandler(owner.mainActivity).postDelayed(new SpiSecretsTask(this, secrets), 50L);
  }
}
