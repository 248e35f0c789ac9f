/*
 * Adds a logged, non-throwing activity launch and a TAG property that gives any object its runtime
 * simple class name.
 */
package com.hihonor.cloud.common.utils

import android.content.Context
import android.content.Intent
import com.hihonor.cloud.common.log.LogX
import com.hihonor.cloud.common.ext.TAG as extTag

/**
 * 捕获启动异常
 */
fun Context.catchStartActivity(intent: Intent) {
    runCatching { startActivity(intent) }.onFailure {
        // extTag is the imported ext TAG, not the Any.TAG declared below.
        LogX.e(extTag, "start activity error: ${it.message}")
    }
}

val Any.TAG: String
    get() = javaClass.simpleName
