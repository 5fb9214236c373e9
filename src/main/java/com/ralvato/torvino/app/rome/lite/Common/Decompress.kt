/*
 * Unpacks a zip stream onto disk under targetDir, creating folders as entries or file parents need
 * them.
 */
package com.ralvato.torvino.app.rome.lite.Common

import java.io.File
import java.io.InputStream
import java.util.zip.ZipInputStream

object Decompress {

    /**
     * Extracts every entry of the zip into targetDir, creating the folders it names.
     */
    @JvmStatic
    fun unzip(zip: InputStream, targetDir: String) {
        ZipInputStream(zip).use { input ->
            var entry = input.nextEntry
            while (entry != null) {
                val file = File(targetDir, entry.name)
                if (entry.isDirectory) {
                    file.mkdirs()
                } else {
                    file.parentFile?.mkdirs()
                    // copyTo stops at the end of the current entry, so each file gets only its own
                    // bytes.
                    file.outputStream().use { input.copyTo(it) }
                }
                entry = input.nextEntry
            }
        }
    }
}
