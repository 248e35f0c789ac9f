package com.hihonor.hm.plugin.service.ktx

import com.hihonor.hm.plugin.service.log.PSLogger
import java.io.File

/**
 * Deletes one file, logging when it cannot.
 */
internal fun deleteCurrentFile(file: File) {
    if (file.exists() && !file.delete()) {
        PSLogger.e("FileKtx", "delete failed: ${file.path}")
    }
}
