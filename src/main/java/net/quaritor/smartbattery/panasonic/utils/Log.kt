package net.quaritor.smartbattery.panasonic.utils

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.Executors

import net.quaritor.smartbattery.panasonic.PanasonicApp

/**
 * The app's log: lines reach logcat only while logging is on (PrefUtil.displayLog); lines logged
 * with save are also appended to today's file under logDir.
 */
object Log {
    private const val TAG = "SmartBattery"
    private val fileWriter = Executors.newSingleThreadExecutor()

    val logDir: File
        get() = File(PanasonicApp.instance.noBackupFilesDir, "logs").apply { mkdirs() }

    @JvmStatic
    @JvmOverloads
    fun d(message: String, save: Boolean = false) = write(android.util.Log.DEBUG, message, save)

    @JvmStatic
    @JvmOverloads
    fun e(message: String, save: Boolean = false) = write(android.util.Log.ERROR, message, save)

    private fun write(priority: Int, message: String, save: Boolean) {
        if (!PrefUtil.displayLog) {
            return
        }
        android.util.Log.println(priority, TAG, message)
        if (save) {
            val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ROOT).format(Date())
            fileWriter.execute(LogFileUtil("$time $message\n"))
        }
    }
}
