/*
 * Hands a listener a concurrent string-to-string map, which may be null.
 */
package com.hihonor.hm.plugin.service.async

import java.util.concurrent.ConcurrentMap

interface TaskIdCallback {
    fun onTaskId(taskId: ConcurrentMap<String, String>?)
}
