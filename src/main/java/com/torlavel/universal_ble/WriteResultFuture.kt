/*
 * Pairs the device, service and characteristic ids of a write with the callback that gets its
 * Result.
 */
package com.torlavel.universal_ble

class WriteResultFuture(
  val deviceId: String,
  val characteristicId: String,
  val serviceId: String,
  val result: (Result<Unit>) -> Unit
)
