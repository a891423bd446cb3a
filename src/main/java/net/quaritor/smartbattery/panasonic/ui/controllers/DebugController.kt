/*
 * Handles the debug screen. A log-duration radio choice sets or cancels an expiry alarm and stores
 * the choice and displayLog through PrefUtil. saveZip packs the log directory and the database
 * file into a timestamped zip in public Downloads on an IO coroutine, and calls back only after a
 * fully written archive. View callbacks go to the DebugView passed to initDebugView and are
 * skipped until one is set.
 */
package net.quaritor.smartbattery.panasonic.ui.controllers

import android.content.Context
import android.os.Environment
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.concurrent.TimeUnit
import java.util.zip.ZipEntry
import java.util.zip.ZipException
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.quaritor.smartbattery.panasonic.PanasonicApp
import net.quaritor.smartbattery.panasonic.R
import net.quaritor.smartbattery.panasonic.interfaces.DebugView
import net.quaritor.smartbattery.panasonic.scheduler.AlarmUtil
import net.quaritor.smartbattery.panasonic.utils.Log
import net.quaritor.smartbattery.panasonic.utils.PrefUtil

object DebugController {

    /**
     * Stays set until initDebugView is called again; while it is null, every view callback is a
     * no-op.
     */
    private var debugView: DebugView? = null

    fun initDebugView(debugView: DebugView) {
        this.debugView = debugView
    }

    fun processLogConfig(selectedBtnId: Int, context: Context) {
        when (selectedBtnId) {
            R.id.radio_always -> {
                // "Always" has no end time, so any alarm left from an earlier timed choice is
                // cancelled.
                AlarmUtil.removeAlarm(context)
                PrefUtil.updateLogConfig(R.id.radio_always)
                PrefUtil.displayLog = true
            }
            R.id.radio_one_hour -> {
                // Now plus 3,600,000 ms; the same alarmTime is both scheduled and stored.
                val alarmTime = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(60)
                AlarmUtil.createAlarm(context, alarmTime)
                PrefUtil.updateLogConfig(R.id.radio_one_hour, alarmTime)
                PrefUtil.displayLog = true
            }
            R.id.radio_one_day -> {
                // Adds 86,400,000 ms; createAlarm replaces any scheduled alarm, so switching
                // between timed choices leaves only the latest.
                val alarmTime = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1)
                AlarmUtil.createAlarm(context, alarmTime)
                PrefUtil.updateLogConfig(R.id.radio_one_day, alarmTime)
                PrefUtil.displayLog = true
            }
            R.id.radio_disable -> {
                AlarmUtil.removeAlarm(context)
                PrefUtil.updateLogConfig()
                PrefUtil.displayLog = false
            }
        }
    }

    fun updateDisableRadio() {
        debugView?.checkDisableRadio()
    }

    fun saveZip() {
        CoroutineScope(Dispatchers.IO).launch {
            getFilesToZip()
        }
    }

    private fun getFilesToZip() {
        // The name has minute resolution, so two exports in the same minute write to the same file
        // and overwrite the first.
        val zipFile = getDownloadPath().resolve(getZipFileName())
        val list = getFilesToSave()

        try {
            ZipOutputStream(BufferedOutputStream(FileOutputStream(zipFile))).use {  putFilesToZip(list, it) }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            Log.d(e.toString())
        } catch (e: SecurityException) {
            e.printStackTrace()
            Log.d(e.toString())
        }
    }

    private fun putFilesToZip(list: List<File>, zip: ZipOutputStream) {
        var failed = false
        try {
            for (sourcePath in list) {
                // Missing sources are skipped, so a missing database still yields a zip of the
                // logs.
                if (sourcePath.exists()) {
                    if (sourcePath.isDirectory) {
                        // walkTopDown visits the directory itself first. Each entry name is the
                        // absolute path with the no-backup prefix and the leading slash removed,
                        // e.g. <noBackup>/x/a.txt becomes x/a.txt.
                        sourcePath.walkTopDown().forEach { file ->
                            val entryName = file.absolutePath
                                .removeNoBackupPath()
                                .removePrefix("/")

                            // A trailing slash marks a directory entry; a file's bytes follow its
                            // entry header.
                            zip.putNextEntry(ZipEntry("$entryName${if (file.isDirectory) "/" else ""}"))

                            if (file.isFile) {
                                file.inputStream().use { input -> input.copyTo(zip) }
                            }
                        }
                    } else {
                        zip.putNextEntry(ZipEntry(sourcePath.name))
                        sourcePath.inputStream().use { input -> input.copyTo(zip) }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.d(e.toString())
            // Any exception stops further entries and suppresses the success callback.
            failed = true
        } finally {
            try {
                // Closing writes the archive's central directory, so a failure here also leaves
                // the callback uncalled.
                zip.close()
                // Runs on the IO thread, and only if every entry was added and closing succeeded.
                if (!failed) debugView?.updateSaveZipStatus()
            } catch (e: ZipException) {
                e.printStackTrace()
                Log.d(e.toString())
            } catch (e: IOException) {
                e.printStackTrace()
                Log.d(e.toString())
            }
        }
    }

    /**
     * There are two sources: the log directory, and the database file named by R.string.db_file in
     * noBackupFilesDir.
     */
    private fun getFilesToSave(): List<File> = listOf(
        File(Log.logDir.path),
        File(PanasonicApp.instance.noBackupFilesDir.path, PanasonicApp.instance.getString(R.string.db_file))
    )

    // Makes zip entry names relative to the no-backup files directory
    private fun String.removeNoBackupPath(): String = removePrefix(PanasonicApp.instance.noBackupFilesDir.path)

    private fun getDownloadPath(): File = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)

    /**
     * Formats the device's local time with the default locale.
     */
    private fun getZipFileName() = "xts_${SimpleDateFormat("yyyy-MM-dd_HH-mm").format(Calendar.getInstance().time)}.zip"
}
