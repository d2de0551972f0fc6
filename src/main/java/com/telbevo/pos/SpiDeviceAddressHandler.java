/*
 * Receives device address updates from the Spi and hands each one, together with this handler's
 * provider, to a SpiDeviceAddressTask posted 50 ms later on the activity handler. The task reads
 * owner and provider back from this object.
 */
package com.telbevo.pos;

import io.mx51.spi.Spi;
import io.mx51.spi.model.DeviceAddressStatus;

/**
 * Reposts each address update 50 ms later on the activity handler, where the payload is built.
 */
class SpiDeviceAddressHandler implements Spi.EventHandler<DeviceAddressStatus> {
  public final SpiCallHandler owner;
  public final String provider;

  public SpiDeviceAddressHandler(final SpiCallHandler owner, final String provider) {
    this.owner = owner;
    this.provider = provider;
  }

  @Override
  public void onEvent(final DeviceAddressStatus status) {
    MainActivity.getHandler(owner.mainActivity).postDelayed(new SpiDeviceAddressTask(this, status), 50L);
  }
}
