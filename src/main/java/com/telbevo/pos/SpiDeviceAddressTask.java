/*
 * Runs on the activity handler after SpiDeviceAddressHandler posts it and turns one
 * DeviceAddressStatus into a string map for the Dart side. The map is built from the status, the
 * handler's provider and the Spi's current pairing status. It is then sent over the pair channel,
 * with SpiDeviceAddressResultSink as the callback. Nothing is returned, so the Dart side learns
 * the outcome only from which keys appear in the map.
 */
package com.telbevo.pos;

import io.mx51.spi.model.DeviceAddressStatus;

import java.util.HashMap;

/**
 * Builds the deviceAddressChanged payload on the activity handler and sends it over the pair
 * channel.
 */
class SpiDeviceAddressTask implements Runnable {
  public final SpiDeviceAddressHandler handler;
  public final DeviceAddressStatus status;

  public SpiDeviceAddressTask(final SpiDeviceAddressHandler handler, final DeviceAddressStatus status) {
    this.handler = handler;
    this.status = status;
  }

  @Override
  public void run() {
    final SpiCallHandler owner = handler.owner;
    final HashMap<String, String> results = new HashMap<>();
    // This value is also the method name, read back just before invokeMethod.
    results.put("methodChannelEvent", "deviceAddressChanged");

    // A null status still sends the event, carrying only methodChannelEvent.
    if (status != null) {
      // The two address keys are added together or not at all. With a null address the Dart side
      // gets neither, only the status-driven key below.
      if (status.getAddress() != null) {
        // For provider "gko" a port is appended, so an address "host" becomes "host:8080". Any
        // other provider gets the address unchanged. provider must be non-null, since equals is
        // called on it.
        results.put(
            "changedEftposAddress",
            new StringBuilder()
                .append(status.getAddress())
                .append((handler.provider.equals("gko") ? ":8080" : ""))
                .toString());
        // Read from the activity at run time, 50 ms after the event, so it holds whatever was
        // submitted by then.
        results.put("submittedEftposAddress", MainActivity.getSubmittedEftposAddress(owner.mainActivity));
      }

      // Only UNPAIRED maps every response code. PAIRED_CONNECTING reports SUCCESS alone, as
      // addressFailed. Other statuses add no result key.
      switch (MainActivity.getSpi(owner.mainActivity).getCurrentStatus()) {
        case UNPAIRED:
          // While unpaired, the response code alone decides between addressChanged and
          // addressFailed, and exactly one of them is written.
          switch (status.getDeviceAddressResponseCode()) {
            case SUCCESS:
              results.put("addressChanged", "addressChanged");
              break;
            case INVALID_SERIAL_NUMBER:
              results.put("addressFailed", "INVALID_SERIAL_NUMBER");
              break;
            case DEVICE_SERVICE_ERROR:
              results.put("addressFailed", "DEVICE_SERVICE_ERROR");
              break;
            case ADDRESS_NOT_CHANGED:
              results.put("addressFailed", "ADDRESS_NOT_CHANGED");
              break;
            case SERIAL_NUMBER_NOT_CHANGED:
              results.put("addressFailed", "SERIAL_NUMBER_NOT_CHANGED");
              break;
            // Any other response code still yields addressFailed, with an empty string as its
            // value.
            default:
              results.put("addressFailed", "");
              break;
          }
          break;
        // When already connected, the response code is not consulted, and addressChanged carries
        // the status name instead.
        case PAIRED_CONNECTED:
          results.put("addressChanged", "PAIRED_CONNECTED");
          break;
        case PAIRED_CONNECTING:
          switch (status.getDeviceAddressResponseCode()) {
            case SUCCESS:
              results.put("addressFailed", "PAIRED_CONNECTING");
              break;
          }
          break;
        default:
          break;
      }
    }

    // Always "deviceAddressChanged", because it is put at the top of run and never replaced.
    final String methodChannelEvent = results.get("methodChannelEvent");
    MainActivity.getChannelSpiPair(owner.mainActivity)
        .invokeMethod(
            methodChannelEvent,
            results,
            new SpiDeviceAddressResultSink());
  }
}
