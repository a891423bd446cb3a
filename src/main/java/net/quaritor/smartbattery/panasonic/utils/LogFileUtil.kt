/*
 * Appends one log text to a per-day file in Log.logDir when run as a Runnable. The file is named
 * by the current date. When that day's file is first created, one old file is pruned if the folder
 * has grown past seven entries.
 */
package net.quaritor.smartbattery.panasonic.utils

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class LogFileUtil(private val log: String) : Runnable {
    override fun run() {
        val fileLog = File(Log.logDir, getLogFileName())
        if (!fileLog.exists()) {
            fileLog.createNewFile()
            // Pruning happens only when a new day file is created, and the count includes the file
            // just made.
            deleteOldLogFiles()
        }
        fileLog.appendText(log)
    }

    private fun getLogFileName(): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.ROOT)
        return "${sdf.format(Date())}.txt"
    }

    private fun deleteOldLogFiles() {
        val logDirFiles = Log.logDir.list()

        logDirFiles?.apply {
            // Eight or more entries cause exactly one deletion: the file with the smallest
            // lastModified time.
            if (size > 7) {
                var oldestFile = File(Log.logDir, get(0))
                var oldestTimeFile = oldestFile.lastModified()

                forEach { fileName ->
                    val f = File(Log.logDir, fileName)
                    val fileTime = f.lastModified()
                    if (fileTime < oldestTimeFile) {
                        oldestFile = f
                        oldestTimeFile = fileTime
                    }
                }
                oldestFile.delete()
            }
        }
    }
}
