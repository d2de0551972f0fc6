/*
 * Compares two decoded message values recursively. Typed primitive arrays are compared by
 * contents, and object arrays and lists element by element in order. Maps are compared by key set
 * and per-key value, and anything else with ==.
 */
package com.torlavel.universal_ble

/** Deep equality of the values that Pigeon messages carry: lists, maps and arrays by content. */
object UniversalBlePigeonUtils {
  fun deepEquals(a: Any?, b: Any?): Boolean {
    if (a is ByteArray && b is ByteArray) return a.contentEquals(b)
    if (a is IntArray && b is IntArray) return a.contentEquals(b)
    if (a is LongArray && b is LongArray) return a.contentEquals(b)
    if (a is DoubleArray && b is DoubleArray) return a.contentEquals(b)
    if (a is Array<*> && b is Array<*>) return a.size == b.size && a.indices.all { deepEquals(a[it], b[it]) }
    if (a is List<*> && b is List<*>) return a.size == b.size && a.indices.all { deepEquals(a[it], b[it]) }
    if (a is Map<*, *> && b is Map<*, *>) {
      // Equal sizes plus every key of a being found in b make the key sets equal. The containsKey
      // check means {x: null} and {y: null} differ even though both lookups return null.
      return a.size == b.size && a.all { (key, value) -> b.containsKey(key) && deepEquals(value, b[key]) }
    }
    return a == b
  }
}
