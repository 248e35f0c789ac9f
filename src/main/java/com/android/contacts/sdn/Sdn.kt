/*
 * A service name paired with a number, where equality and hashing use both fields and the lookup
 * key embeds that hash.
 */
package com.android.contacts.sdn

class Sdn(val serviceName: String, val serviceNumber: String) {

  fun lookupKey(): String {
    // Equal Sdn objects get the same key, but distinct pairs whose hashes collide share one too.
    return "non-sim-sdn-${this.hashCode()}"
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is Sdn) return false
    if (serviceName != other.serviceName) return false
    if (serviceNumber != other.serviceNumber) return false
    return true
  }

  override fun hashCode(): Int {
    return serviceName.hashCode() * 31 + serviceNumber.hashCode()
  }

  override fun toString(): String {
    return "Sdn(serviceName=$serviceName, serviceNumber=$serviceNumber)"
  }
}
