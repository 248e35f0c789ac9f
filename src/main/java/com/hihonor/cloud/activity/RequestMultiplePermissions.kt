package com.hihonor.cloud.activity

import android.app.Activity
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import com.hihonor.cloud.activity.permission.MultiplePermissionCallback
import java.util.concurrent.atomic.AtomicInteger

private val requestKey = AtomicInteger()

/**
 * Asks for the permissions that are not granted yet and hands back every permission's result;
 * all granted ones answer at once.
 */
fun requestMultiplePermissions(
    activity: Activity,
    permissions: Array<String>,
    callback: (Map<String, Boolean>) -> Unit
) {
    val missing = permissions.filter { activity.checkSelfPermission(it) != android.content.pm.PackageManager.PERMISSION_GRANTED }
    if (missing.isEmpty() || activity !is ComponentActivity) {
        callback(permissions.associateWith { it !in missing })
        return
    }
    val key = "requestMultiplePermissions#" + requestKey.incrementAndGet()
    var launcher: androidx.activity.result.ActivityResultLauncher<Array<String>>? = null
    launcher = activity.activityResultRegistry.register(key, ActivityResultContracts.RequestMultiplePermissions()) { result ->
        launcher?.unregister()
        callback(permissions.associateWith { it !in missing || result[it] == true })
    }
    launcher.launch(missing.toTypedArray())
}

/**
 * The same request, answered through [MultiplePermissionCallback]: allGranted, or denied with the
 * permissions refused, or explained with those the user should be told about.
 */
@JvmName("requestPermissionsWithCallback")
fun Activity.requestMultiplePermissions(
    permissions: Array<String>,
    callback: (MultiplePermissionCallback) -> Unit
) {
    val answer = MultiplePermissionCallback().also(callback)
    requestMultiplePermissions(this, permissions) { result ->
        val denied = result.filterValues { !it }.keys.toList()
        when {
            denied.isEmpty() -> answer.allGranted()
            denied.any { shouldShowRequestPermissionRationale(it) } -> answer.explained(denied)
            else -> answer.denied(denied)
        }
    }
}
