/*
 * Holds callbacks for granted, denied and explained permission outcomes, each a no-op by default.
 */
package com.hihonor.cloud.activity.permission

class MultiplePermissionCallback {
    var allGranted: () -> Unit = {}
    var denied: (List<String>) -> Unit = {}
    var explained: (List<String>) -> Unit = {}
}
