/*
 * Provides static helpers for plugin files: extracting a zip-format archive into a directory,
 * checking the first four bytes to tell whether a file is compressed, hashing a file's contents,
 * and fingerprinting the first signing certificate of an APK's AndroidManifest.xml entry.
 * Extraction is serialized through the companion object's lock, and any entry name or target path
 * holding a parent-directory segment is rejected before that entry is written. The hash and
 * signature helpers catch failures and return null, while unZip rethrows its IOException.
 * getSignature reads the manifest entry fully, then hands the certificate's encoded bytes to
 * getSha256, which formats them through toHexString.
 */
package com.hihonor.hm.plugin.service.utils

import com.hihonor.hm.plugin.service.PluginService
import com.hihonor.hm.plugin.service.log.PSLogger
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.cert.Certificate
import java.util.jar.JarFile
import java.util.zip.ZipEntry
import java.util.zip.ZipFile

/**
 * 文件操作类
 */
internal class FileUtils {

    companion object {

        /**
         * Is a valid file path?
         */
        private fun isValidFilePath(file: File): Boolean {
            // absolutePath is not normalized, so a ".." segment survives the split: "/data/x/../y"
            // gives "", "data", "x", "..", "y", and the check returns false.
            val pathSegments =
                file.absolutePath.split(
                    File.separator.toRegex()
                ).dropLastWhile { it.isEmpty() }.toTypedArray()
            for (segment in pathSegments) {
                if (segment == "..") {
                    return false
                }
            }
            return true
        }

        /**
         * 解压缩所有压缩包文件。如：zip，jar，apk等
         */
        @Synchronized
        fun unZip(srcFile: File?, dstDir: File) {
            //not create folder, create it.
            if (!dstDir.exists()) {
                // Only logged; an entry extracted afterwards then fails with an IOException when
                // its folder cannot be created.
                if (!dstDir.mkdirs()) {
                    PSLogger.d(PluginService.TAG, "Create folder failure: $dstDir")
                }
            }

            //if permission not write file.
            if (!dstDir.canWrite()) {
                // Only logged; extraction still goes on.
                PSLogger.d(PluginService.TAG, "Folder not permission to write.")
            }

            // An IOException ends extraction at that entry. Files already written stay in place,
            // and the exception is passed on to the caller.
            try {
                // use closes the archive even when an entry throws.
                ZipFile(srcFile).use { file ->
                    val entries = file.entries()
                    var entry: ZipEntry
                    var entryPath: String

                    //loop for entries
                    while (entries.hasMoreElements()) {
                        entry = entries.nextElement()
                        entryPath = entry.name

                        // Checked before the directory branch, so directory entries such as
                        // "a/../" are refused too.
                        if (entryPath.contains("../")) {
                            throw IOException("Invalid entry name: $entryPath")
                        }

                        //if entry is dir，just create it.
                        if (entry.isDirectory) {
                            //create dir
                            val name = entryPath.substring(0, entryPath.length - 1)
                            // Dropping the last character turns "lib/arm/" into "lib/arm" under
                            // dstDir; an existing folder is reused.
                            val mkdir = File(dstDir, name)
                            if (!mkdir.exists()) {
                                if (!mkdir.mkdirs()) {
                                    throw IOException("Create folder failure: $mkdir")
                                }
                            }
                            continue
                        }

                        //check fileName contain ../
                        if (!isValidFileName(entryPath)) {
                            throw IOException("File name:$entryPath is invalid.")
                        }
                        //check file path
                        val targetFile = File(dstDir, entryPath)
                        // A second check on the joined path, refusing any ".." segment that dstDir
                        // or the entry brings into it.
                        if (!isValidFilePath(targetFile)) {
                            throw IOException("FilePath:${targetFile.toURI()} is invalid.")
                        }

                        // if the parent dir not exists, create it.
                        val parentDir = targetFile.parentFile
                        // Parent folders are created even when the archive has no directory entry
                        // for them.
                        if (parentDir != null) {
                            if (!parentDir.exists()) {
                                if (!parentDir.mkdirs()) {
                                    throw IOException("Create folder failure: $parentDir")
                                }
                            }
                        }
                        //replace an existing file, skip the entry if it can't be deleted
                        if (targetFile.exists()) {
                            // A file that cannot be deleted keeps its old contents, and no error
                            // is reported for it.
                            if (!targetFile.delete()) {
                                continue
                            }
                        }
                        FileOutputStream(targetFile).use { outputStream ->
                            file.getInputStream(entry).use { inputStream ->
                                val buffer = ByteArray(4096)
                                var len: Int
                                // read returns -1 at the entry's end; len makes each write copy
                                // only the bytes actually read.
                                while (inputStream.read(buffer).also { len = it } != -1) {
                                    outputStream.write(buffer, 0, len)
                                }
                                outputStream.flush()
                            }
                        }
                    }
                }
            } catch (e: IOException) {
                e.printStackTrace()
                throw e
            }
        }

        /**
         * 检查生成的文件是否合法。比如不能包含"../"这种
         */
        private fun isValidFileName(fileName: String): Boolean {
            // Matches the literal substring anywhere in the name, so "a/../b" fails.
            return !fileName.contains("../")
        }

        /**
         * 判断File是否是压缩文件，通过文件头加以判断
         * zip 50 4B 03 04
         * gzip 1F 8B 08 00
         * jar 50 4B 03 04
         */
        fun isCompressedFile(filePath: String): Boolean {
            // 压缩文件常见的魔数
            val signatures = setOf("504B0304", "1F8B0800")
            //读取filePath的魔数
            val fileSignature = try {
                // A file shorter than four bytes leaves the rest of the buffer zero, so a two-byte
                // "PK" file gives "504B0000" and matches nothing; a missing or unreadable file
                // lands in the catch and gives false.
                val fis = FileInputStream(filePath)
                val buffer = ByteArray(4)
                fis.use { it.read(buffer, 0, 4) }
                // %02X writes each byte, negative ones included, as two upper-case digits (0x8B
                // gives "8B"), so the result compares directly with the upper-case signatures.
                buffer.joinToString("") { "%02X".format(it) }
            } catch (e: Exception) {
                return false
            }
            signatures.forEach {
                if (fileSignature.startsWith(it)) {
                    return true
                }
            }
            return false
        }

        /**
         * 获取文件的MD5
         */
        fun getFileMD5(file: File): String? {
            try {
                // The file is streamed in 8192-byte chunks rather than loaded whole; any
                // exception, a missing file included, is printed and null is returned.
                val digest = MessageDigest.getInstance("MD5")
                val fis = FileInputStream(file)
                val buffer = ByteArray(8192)
                var len = 0
                fis.use {
                    while (fis.read(buffer)
                            .also { len = it } != -1
                    ) {
                        digest.update(buffer, 0, len)
                    }
                }
                return String(PS_Hex.encodeHex(PSDigestUtils.md5(digest.digest())))
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
        }

        /**
         * 获取文件的SHA256
         */
        fun getFileSHA256(file: File): String? {
            try {
                // Streams the same way as getFileMD5, and the raw digest is hex-encoded by
                // PS_Hex.encodeHex.
                val digest = MessageDigest.getInstance("SHA-256")
                val fis = FileInputStream(file)
                val buffer = ByteArray(8192)
                var len = 0
                fis.use {
                    while (fis.read(buffer).also { len = it } != -1) {
                        digest.update(buffer, 0, len)
                    }
                }
                return String(PS_Hex.encodeHex(digest.digest()))
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
        }

        /**
         * get signature
         */
        fun getSignature(file: File): String? {
            return try {
                JarFile(file).use { jarFile ->
                    // read headerBytes for parse jarFile, if not read headBytes, it not read Certificates.
                    val jarEntry = jarFile.getJarEntry("AndroidManifest.xml")
                    if (jarEntry == null) {
                        PSLogger.e(
                            PluginService.TAG,
                            "apk file parse failed, get a failed, get AndroidManifest.xml failed"
                        )
                        // Caught below, logged again and turned into null.
                        throw RuntimeException("apk file parse failed, get AndroidManifest.xml failed.")
                    }
                    jarFile.getInputStream(jarEntry).use {
                        val buf = ByteArray(512)
                        while (it.read(buf, 0, buf.size) != -1) {
                            //do nothing
                        }
                    }

                    // Null for an unsigned entry, which makes the result null; only the first
                    // certificate is fingerprinted.
                    val certs: Array<Certificate>? = jarEntry.certificates

                    val cert = certs?.get(0) ?: return@use null
                    getSha256(cert.encoded)
                }
            } catch (e: Exception) {
                PSLogger.e(
                    PluginService.TAG,
                    "apk file parse failed, get apk signature failed.",
                    e
                )
                // An unreadable or non-jar file also ends here as null.
                null
            }
        }

        /***获取字节数组的SHA-256信息*/
        private fun getSha256(data: ByteArray): String? {
            return try {
                // Hashes the certificate's encoded bytes, giving 64 upper-case hex characters.
                val sha = MessageDigest.getInstance("SHA-256")
                sha.update(data, 0, data.size)
                toHexString(sha.digest())
            } catch (e: NoSuchAlgorithmException) {
                PSLogger.e(PluginService.TAG, "getSignature failed. not found Algorithm.")
                null
            }
        }

        private fun toHexString(digest: ByteArray): String {
            val builder = StringBuilder(2 * digest.size)
            for (b in digest) {
                // Masking avoids sign extension: byte 0xA7 is -89 as Int; and 240 keeps 0xA0, shr
                // 4 gives 10, 'A'; and 15 gives 7, so "A7".
                builder.append("0123456789ABCDEF"[b.toInt() and 240 shr 4])
                builder.append("0123456789ABCDEF"[b.toInt() and 15])
            }
            return builder.toString()
        }
    }
}
