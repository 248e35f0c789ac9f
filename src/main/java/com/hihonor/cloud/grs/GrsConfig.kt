/*
 * Holds the GRS key the interceptor sends with each query; only this object can reassign it.
 */
package com.hihonor.cloud.grs

object GrsConfig {
    var GRS_KEY_URL_ROOT = "root"
        private set
}
