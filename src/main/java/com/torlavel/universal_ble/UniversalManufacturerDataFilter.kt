/*
 * Holds a manufacturer-data scan filter with a company identifier and optional data and mask byte
 * arrays. It converts to and from the positional list used in Pigeon messages.
 */
package com.torlavel.universal_ble

/** Generated class from Pigeon that represents data sent in messages. */
data class UniversalManufacturerDataFilter(
  val companyIdentifier: Long,
  val data: ByteArray? = null,
  val mask: ByteArray? = null
) {
  companion object {
    /**
     * The positions must match toList. A null or non-Long at index 0 throws a cast exception.
     */
    fun fromList(pigeonVar_list: List<Any?>): UniversalManufacturerDataFilter {
      val companyIdentifier = pigeonVar_list[0] as Long
      val data = pigeonVar_list[1] as ByteArray?
      val mask = pigeonVar_list[2] as ByteArray?
      return UniversalManufacturerDataFilter(companyIdentifier, data, mask)
    }
  }
  fun toList(): List<Any?> {
    return listOf(
      companyIdentifier,
      data,
      mask,
    )
  }
  override fun equals(other: Any?): Boolean {
    if (other !is UniversalManufacturerDataFilter) {
      return false
    }
    if (this === other) {
      return true
    }
    // Compares the two toList forms with UniversalBlePigeonUtils.deepEquals.
    return UniversalBlePigeonUtils.deepEquals(toList(), other.toList())  }
  // The arrays hash by content, as equals compares them.
  override fun hashCode(): Int = listOf(companyIdentifier, data?.contentHashCode(), mask?.contentHashCode()).hashCode()
}
