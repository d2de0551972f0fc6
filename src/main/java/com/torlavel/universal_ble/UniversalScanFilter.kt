/*
 * Holds the service, name-prefix and manufacturer-data criteria of a BLE scan filter. It converts
 * to and from a positional Pigeon list.
 */
package com.torlavel.universal_ble

/** Generated class from Pigeon that represents data sent in messages. */
data class UniversalScanFilter(
  val withServices: List<String>,
  val withNamePrefix: List<String>,
  val withManufacturerData: List<UniversalManufacturerDataFilter>
) {
  companion object {
    fun fromList(pigeonVar_list: List<Any?>): UniversalScanFilter {
      // Because of generic erasure these casts check only that each entry is a List, so wrong
      // element types fail later, when they are used.
      val withServices = pigeonVar_list[0] as List<String>
      val withNamePrefix = pigeonVar_list[1] as List<String>
      val withManufacturerData = pigeonVar_list[2] as List<UniversalManufacturerDataFilter>
      return UniversalScanFilter(withServices, withNamePrefix, withManufacturerData)
    }
  }
  fun toList(): List<Any?> {
    return listOf(
      withServices,
      withNamePrefix,
      withManufacturerData,
    )
  }
  override fun equals(other: Any?): Boolean {
    if (other !is UniversalScanFilter) {
      return false
    }
    if (this === other) {
      return true
    }
    return UniversalBlePigeonUtils.deepEquals(toList(), other.toList())  }
  /**
   * Each manufacturer-data element adds its own hashCode, which hashes its arrays by content.
   */
  override fun hashCode(): Int = toList().hashCode()
}
