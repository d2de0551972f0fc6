package com.telbevo.pos;

import io.mx51.spi.Spi;
import io.mx51.spi.model.DeviceAddressStatus;

/**
 * Reposts each address update 50 ms later on the activity handler, where the payload is built.
 */
class MainActivity$19$1 implements Spi.EventHandler<DeviceAddressStatus> {
  public final MainActivity$19 owner;
  public final String provider;

  public MainActivity$19$1(final MainActivity$19 owner, final String provider) {
    this.owner = owner;
    this.provider = provider;
  }

  @Override
  public void onEvent(final DeviceAddressStatus status) {
    MainActivity.getHandler(owner.mainActivity).postDelayed(new MainActivity$19$1$1(this, status), 50L);
  }
}
