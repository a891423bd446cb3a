/*
 * Drives DebugActivity under Robolectric on a two-pack device. It covers the log radio group with
 * its stored setting and alarm, the raw-data list, the zip save, and the alarm that ends a logging
 * window. Clicking a radio button goes through the group's change listener, so each pick takes the
 * same path as a user's tap. Alarm checks read the AlarmManager shadow; waits for work from other
 * threads use Host.idleUntil.
 */
package net.quaritor.smartbattery.panasonic.ui

import android.app.AlarmManager
import android.content.Context
import android.os.Environment
import android.widget.RadioButton
import android.widget.TextView
import java.util.concurrent.TimeUnit
import java.util.zip.ZipFile
import net.quaritor.ixlavex.ipc.services.ConnectionService
import net.quaritor.smartbattery.panasonic.Host
import net.quaritor.smartbattery.panasonic.PanasonicApp
import net.quaritor.smartbattery.panasonic.R
import net.quaritor.smartbattery.panasonic.constants.Constants
import net.quaritor.smartbattery.panasonic.models.RawData
import net.quaritor.smartbattery.panasonic.prefs.PrefManager
import net.quaritor.smartbattery.panasonic.receivers.AlarmReceiver
import net.quaritor.smartbattery.panasonic.utils.Log
import net.quaritor.smartbattery.panasonic.utils.PrefUtil
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [Host.PowerProfile::class])
class DebugActivityTest {
    private val app get() = PanasonicApp.instance
    /**
     * Read through the shadow so that scheduled alarms and their PendingIntents can be inspected.
     */
    private val alarms get() = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)

    @After
    fun tearDown() = Host.reset()

    private fun open(model: String = "FZ-A3", sdk: Int = 28): ActivityController<DebugActivity> {
        Host.device("Panasonic", model, sdk)
        Host.batteries(Host.readings(Host.FZ_A3_PACKS))
        // setup() runs create, start and resume, so the activity has already started its battery
        // read.
        return Robolectric.buildActivity(DebugActivity::class.java).setup()
    }

    /**
     * performClick checks the button, which fires the group's listener.
     */
    private fun pick(debug: DebugActivity, radio: Int) = debug.findViewById<RadioButton>(radio)!!.performClick()

    @Test
    fun logChoicesAreStoredAppliedAndShownOnReopening() {
        val controller = open()
        // Nothing is stored yet, which reads as -1 and is shown as Disable.
        assertEquals(R.id.radio_disable, controller.get().logConfig.checkedRadioButtonId)

        pick(controller.get(), R.id.radio_one_hour)
        // The reference time is taken right after the click; the stored end must be within 5 s of
        // one hour ahead.
        val hourAhead = System.currentTimeMillis() + TimeUnit.HOURS.toMillis(1)
        assertTrue(PrefUtil.displayLog)
        assertEquals(R.id.radio_one_hour, PrefManager.getInt(Constants.CONFIG_BUTTON_ID))
        val end = PrefManager.getLong(Constants.LOG_END_TIME)
        assertTrue(Math.abs(hourAhead - end) < 5000)
        // The alarm fires exactly at the stored end time and targets AlarmReceiver with the log
        // request code.
        assertEquals(end, alarms.peekNextScheduledAlarm()?.triggerAtTime)
        assertEquals(AlarmReceiver::class.java.name,
            shadowOf(alarms.peekNextScheduledAlarm()?.operation).savedIntent.component?.className)
        assertEquals(Constants.LOG_ALARM_CODE, shadowOf(alarms.peekNextScheduledAlarm()?.operation).requestCode)

        pick(controller.get(), R.id.radio_one_day)
        val dayAhead = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1)
        assertTrue(Math.abs(dayAhead - PrefManager.getLong(Constants.LOG_END_TIME)) < 5000)
        // Switching to one day moves the end time but still leaves a single alarm.
        assertEquals(1, alarms.scheduledAlarms.size)

        controller.pause().stop().destroy()
        // A new activity restores the stored choice from preferences.
        val reopened = open()
        assertEquals(R.id.radio_one_day, reopened.get().logConfig.checkedRadioButtonId)

        pick(reopened.get(), R.id.radio_always)
        assertTrue(PrefUtil.displayLog)
        // Always has no end time, so no alarm remains scheduled.
        assertNull(alarms.peekNextScheduledAlarm())
        assertEquals(R.id.radio_always, PrefManager.getInt(Constants.CONFIG_BUTTON_ID))

        pick(reopened.get(), R.id.radio_disable)
        assertFalse(PrefUtil.displayLog)
        // Disable clears both settings, which then read back as the getters' default of -1.
        assertEquals(-1, PrefManager.getInt(Constants.CONFIG_BUTTON_ID))
        assertEquals(-1L, PrefManager.getLong(Constants.LOG_END_TIME))
    }

    private fun rows(debug: DebugActivity): List<RawData> {
        // The adapter is set from another thread's callback through runOnUiThread, so the test
        // waits until it appears.
        Host.idleUntil { debug.rawDataList.adapter != null }
        return (0 until debug.rawDataList.adapter.count).map { debug.rawDataList.adapter.getItem(it) as RawData }
    }

    @Test
    fun rawDataShowsLabelledRowsForBothPacksOnAnFzA3() {
        val debug = open().get()
        val rows = rows(debug)
        // Two packs give 15 rows; the one-pack test below gets 7.
        assertEquals(15, rows.size)
        // getView binds row 1 into the row layout: the header shows the title and the data view
        // shows the full value text.
        val row = debug.rawDataList.adapter.getView(1, null, debug.rawDataList)
        assertEquals("Manufacture Date", row.findViewById<TextView>(R.id.data_header)!!.text.toString())
        assertEquals("Manufacture Date: 2020-03-05", row.findViewById<TextView>(R.id.data)!!.text.toString())
        // Titles can differ from value labels, such as "Health Percentage" for "Health: 85%";
        // second-pack titles end in 2 with no space, while their labels put a space before it.
        val shown = rows.associate { it.title to it.value }
        assertEquals("Serial Number: A3SER1", shown["Serial Number"])
        assertEquals("Manufacture Date: 2020-03-05", shown["Manufacture Date"])
        assertEquals("Cycle Count: 120", shown["Cycle Count"])
        assertEquals("Health: 85%", shown["Health Percentage"])
        // Same numbers as a poll: 3200 * 85 / 100 = 2720 and 2720 * 50 / 100 = 1360; pack 2's
        // charge is 1152.
        assertEquals("Current Capacity: 2720 mAh", shown["Current Capacity"])
        assertEquals("Current Charge: 1360 mAh", shown["Current Charge"])
        assertEquals("Rated Capacity: 3200 mAh", shown["Rated Capacity"])
        assertEquals("Remaining Charge 2: 40%", shown["Remaining Charge2"])
        assertEquals("Current Charge 2: 1152 mAh", shown["Current Charge2"])
    }

    @Test
    fun rawDataHasSevenRowsOnAOnePackDevice() {
        assertEquals(7, rows(open("FZ-N1", 26).get()).size)
    }

    @Test
    fun saveWritesTheLogsAndDatabaseToDownloadsAndSaysSo() {
        // Logging must be on or Log.d writes nothing; save = true also queues the line for today's
        // log file.
        PrefUtil.displayLog = true
        Log.d("a saved line", true)
        // init creates the database file that the zip should contain.
        Host.await(ConnectionService.init("agent-1", JSONObject()))
        // Log lines are written by a single-thread executor, so the test waits until a file
        // exists.
        Host.idleUntil { Log.logDir.list()!!.isNotEmpty() }
        val downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        // The zip is expected in the public Downloads folder.
        downloads.mkdirs()

        open().get().findViewById<android.view.View>(R.id.save_zip)!!.performClick()
        // The toast comes from updateSaveZipStatus, which the controller calls once the zip is
        // written.
        Host.idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(app.getString(R.string.zip_saved), ShadowToast.getTextOfLatestToast())
        val zip = downloads.listFiles()!!.single()
        // The name carries the save time down to the minute.
        assertTrue(zip.name, zip.name.matches(Regex("xts_\\d{4}-\\d{2}-\\d{2}_\\d{2}-\\d{2}\\.zip")))
        val names = ZipFile(zip).use { file -> file.entries().toList().map { it.name } }
        // The archive holds the logs folder entry, at least one dated log file inside it, and the
        // database file at its root.
        assertTrue(names.toString(), names.contains("logs/"))
        assertTrue(names.toString(), names.any { it.matches(Regex("logs/\\d{4}-\\d{2}-\\d{2}\\.txt")) })
        assertTrue(names.toString(), names.contains(app.getString(R.string.db_file)))
    }

    @Test
    fun endOfTheLoggingWindowTurnsLoggingOffAndShowsDisable() {
        val debug = open().get()
        pick(debug, R.id.radio_one_hour)
        // Sending the alarm's PendingIntent delivers the broadcast to AlarmReceiver as the end of
        // the window would; Host.idle runs it and the radio change it posts.
        alarms.peekNextScheduledAlarm()!!.operation!!.send()
        Host.idle()
        assertFalse(PrefUtil.displayLog)
        assertEquals(-1, PrefManager.getInt(Constants.CONFIG_BUTTON_ID))
        assertEquals(R.id.radio_disable, debug.logConfig.checkedRadioButtonId)
        // Ending the window also cancels the alarm.
        assertNull(alarms.peekNextScheduledAlarm())
    }
}
