/*
 * Checks that Log writes lines flagged for saving to a file named by today's date under
 * Log.logDir, and only while PrefUtil.displayLog is on. It also checks that the folder is pruned
 * when a new day's file is made. Writing happens off the test thread, so tests call flush, which
 * logs a marker and waits until it appears in today's file.
 */
package net.quaritor.smartbattery.panasonic.utils

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import net.quaritor.smartbattery.panasonic.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class LogTest {
    /**
     * Built anew on each read, so it names the file for the date at the moment of the call.
     */
    private val today get() = File(Log.logDir, SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(Date()) + ".txt")

    @After
    fun tearDown() = Host.reset()

    /** Lines are written in order on one thread, so a saved marker means all before it are done. */
    private fun flush() {
        // flush turns logging on itself, so it still works after a test turned it off; any line
        // logged earlier while off stays unwritten.
        PrefUtil.displayLog = true
        Log.d("marker", true)
        Host.idleUntil { today.exists() && today.readText().contains("marker") }
    }

    @Test
    fun savedLinesGoToTodaysFileWhileLoggingIsOn() {
        PrefUtil.displayLog = true
        Log.d("first saved line", true)
        // Without the save flag a line goes to logcat, seen here through ShadowLog, but not to the
        // file.
        Log.e("logcat only")
        flush()
        val lines = today.readLines()
        assertTrue(lines.toString(), lines[0].matches(Regex("\\d{4}-\\d{2}-\\d{2} [\\d:.]+ first saved line")))
        assertFalse(today.readText().contains("logcat only"))
        assertTrue(ShadowLog.getLogs().any { it.msg == "logcat only" })
    }

    @Test
    fun nothingIsLoggedWhileLoggingIsOff() {
        PrefUtil.displayLog = false
        Log.d("hidden", true)
        flush()
        assertFalse(today.readText().contains("hidden"))
        assertFalse(ShadowLog.getLogs().any { it.msg == "hidden" })
    }

    @Test
    fun aNewDaysFileRemovesTheOldestPastSeven() {
        // Seven dated files plus today's make eight; creating today's file removes the one with
        // the oldest modification time, day 7, leaving seven.
        val old = (1..7).map { day ->
            File(Log.logDir, "2020-01-0$day.txt").apply {
                writeText("day $day")
                // The file named last is the oldest by modification time.
                setLastModified(1_600_000_000_000L - day * 1000L)
            }
        }
        flush()
        assertEquals(7, Log.logDir.list()!!.size)
        assertFalse(old.last().exists())
        assertTrue(old.first().exists())

        // Today's file already exists, so this flush makes no new day's file and nothing is
        // removed, leaving eight.
        File(Log.logDir, "2019-12-31.txt").writeText("older still")
        flush()
        assertEquals(8, Log.logDir.list()!!.size)
    }
}
