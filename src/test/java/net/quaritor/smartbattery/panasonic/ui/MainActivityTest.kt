/*
 * Covers MainActivity under Robolectric. It tests the placeholder shown until the battery service
 * answers, the device and pack fields that follow, and the connection status driven by agents
 * connecting and disconnecting. It also tests the log setting restored at start and the
 * repeated-tap gesture that opens DebugActivity. Tests that need a loaded screen take the
 * socket-version text being filled as the sign that loading has finished.
 */
package net.quaritor.smartbattery.panasonic.ui

import android.app.AlarmManager
import android.content.Context
import android.os.Looper
import android.view.View
import androidx.core.content.ContextCompat
import java.util.concurrent.TimeUnit
import net.quaritor.ixlavex.ipc.services.ConnectionService
import net.quaritor.smartbattery.panasonic.Host
import net.quaritor.smartbattery.panasonic.PanasonicApp
import net.quaritor.smartbattery.panasonic.R
import net.quaritor.smartbattery.panasonic.constants.Constants
import net.quaritor.smartbattery.panasonic.prefs.PrefManager
import net.quaritor.smartbattery.panasonic.utils.PrefUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [Host.PowerProfile::class])
class MainActivityTest {
    private val app get() = PanasonicApp.instance

    @After
    fun tearDown() = Host.reset()

    /**
     * Registers a battery service with the given readings so loading can complete, then waits for
     * the socket-version text.
     */
    private fun launch(model: String = "FZ-A3", sdk: Int = 28, readings: String = Host.FZ_A3_PACKS):
            ActivityController<MainActivity> {
        Host.device("Panasonic", model, sdk)
        Host.batteries(Host.readings(readings))
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        Host.idleUntil { controller.get().ixlaVexVersion.text.isNotEmpty() }
        return controller
    }

    @Test
    fun placeholderRunsUntilTheBatteryServiceAnswersThenTheDataShows() {
        Host.device("Panasonic", "FZ-A3", 28)
        // The held service keeps loading pending, so the placeholder stays visible while it is
        // checked.
        val service = Host.HeldBatteryService(Host.readings(Host.FZ_A3_PACKS))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Host.idleUntil { service.held.isNotEmpty() }
        assertEquals(View.VISIBLE, main.placeholderView.visibility)
        // An animation runs on the placeholder while it waits.
        assertNotNull(main.placeholderView.animation)
        assertEquals(View.GONE, main.dataView.visibility)

        service.answer()
        Host.idleUntil { main.ixlaVexVersion.text.isNotEmpty() }
        assertEquals(View.GONE, main.placeholderView.visibility)
        assertEquals(View.VISIBLE, main.dataView.visibility)
        assertEquals("FZ-A3", main.model.text.toString())
        // "9" is Host.device's default release string.
        assertEquals("9", main.osVersion.text.toString())
        assertEquals("Panasonic", main.manufacturer.text.toString())
        assertEquals("A3SER1", main.serialNo.text.toString())
        assertEquals("2020-03-05", main.mfdDate.text.toString())
        // 3200 is the power profile's design capacity.
        assertEquals("3200", main.ratedCapacity.text.toString())
        assertEquals("1.1.19", main.appVersion.text.toString())
        assertEquals("smartbattery.panasonic:1.0.0-stub", main.ixlaVexVersion.text.toString())
        // Two packs show the second block, with the icons numbered 1 and 2.
        assertEquals(View.VISIBLE, main.btyInfoLayout2.visibility)
        assertEquals("1", main.btyInfoIcon.text.toString())
        assertEquals("2", main.btyInfoIcon2.text.toString())
        assertEquals(app.getString(R.string.bty_info_2), main.btyInfoTitle2.text.toString())
        assertEquals("A3SER2", main.serialNo2.text.toString())
        assertEquals("2021-01-09", main.mfdDate2.text.toString())
    }

    @Test
    fun withoutTheBatteryServiceTheScreenShowsAfterItsWait() {
        // No battery service is registered, so no answer ever comes; the screen still shows after
        // its wait, with the device fields set and the pack fields empty.
        Host.device("Panasonic", "FZ-A3", 28)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Host.idleUntil { main.ixlaVexVersion.text.isNotEmpty() }
        assertEquals(View.VISIBLE, main.dataView.visibility)
        assertEquals("FZ-A3", main.model.text.toString())
        assertEquals("", main.serialNo.text.toString())
    }

    @Test
    fun withoutTheSocketMetaDataTheScreenShowsTheRestAndKeepsRunning() {
        // Removing the metadata named by R.string.type leaves the socket version unknown.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
            .applicationInfo!!.metaData.remove(app.getString(R.string.type))
        Host.device("Panasonic", "FZ-A3", 28)
        Host.batteries(Host.readings(Host.FZ_A3_PACKS))
        lateinit var main: MainActivity
        // Host.uncaught collects anything thrown on other threads during loading, which would
        // otherwise end the app.
        val errors = Host.uncaught {
            main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            // Waits on the app version, because the socket-version field stays empty in this case.
            Host.idleUntil { main.appVersion.text.isNotEmpty() }
        }
        assertEquals(emptyList<Throwable>(), errors)
        assertEquals("A3SER2", main.serialNo2.text.toString())
        assertEquals("", main.ixlaVexVersion.text.toString())
    }

    @Test
    fun onePackDeviceHidesTheSecondBlock() {
        // Date 2019-3-7 is padded to 2019-03-07; a single pack hides the second block and leaves
        // its fields empty.
        val main = launch("FZ-N1", 26, "serial=N1SER,product_date=2019-3-7,health=70,count=5,remaining=60").get()
        assertEquals(View.GONE, main.btyInfoLayout2.visibility)
        assertEquals("N1SER", main.serialNo.text.toString())
        assertEquals("2019-03-07", main.mfdDate.text.toString())
        assertEquals("", main.serialNo2.text.toString())
    }

    /**
     * Checks the status text, its color, and the drawable resource the icon was created from.
     */
    private fun assertStatus(main: MainActivity, text: Int, color: Int, icon: Int) {
        assertEquals(app.getString(text), main.connStatus.text.toString())
        assertEquals(ContextCompat.getColor(app, color), main.connStatus.currentTextColor)
        assertEquals(icon, shadowOf(main.connIcon.drawable).createdFromResId)
    }

    @Test
    fun connectionStatusFollowsTheAgents() {
        val main = launch().get()
        assertStatus(main, R.string.disconnected, R.color.red, R.drawable.ic_device_disconnected)

        ConnectionService.connect(app, "agent-1")
        ConnectionService.connect(app, "agent-2")
        Host.idle()
        assertStatus(main, R.string.connected, R.color.pista_green, R.drawable.ic_device_connected)

        // agent-2 is still connected, so the status does not change.
        ConnectionService.disconnect(app, "agent-1")
        Host.idle()
        assertStatus(main, R.string.connected, R.color.pista_green, R.drawable.ic_device_connected)

        // With no agent left, the status returns to disconnected.
        ConnectionService.disconnect(app, "agent-2")
        Host.idle()
        assertStatus(main, R.string.disconnected, R.color.red, R.drawable.ic_device_disconnected)
    }

    @Test
    fun resumeWhileAnAgentIsConnectedShowsConnected() {
        // The agent connects before the screen exists, so the status must come from the connection
        // state at start rather than from a broadcast.
        ConnectionService.connect(app, "agent-1")
        val main = launch().get()
        assertStatus(main, R.string.connected, R.color.pista_green, R.drawable.ic_device_connected)
    }

    @Test
    fun stoppedScreenNoLongerHearsTheConnectionBroadcasts() {
        val controller = launch()
        val main = controller.get()
        // Once stopped, the screen no longer applies the connect broadcast, so the status stays
        // unchanged.
        controller.pause().stop()
        ConnectionService.connect(app, "agent-1")
        Host.idle()
        assertEquals(app.getString(R.string.disconnected), main.connStatus.text.toString())
    }

    private fun nextAlarm() = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).peekNextScheduledAlarm()

    @Test
    fun storedAlwaysTurnsLoggingOnAtStart() {
        // Stored before launch; start reads the setting back and applies it.
        PrefUtil.updateLogConfig(R.id.radio_always)
        launch()
        assertTrue(PrefUtil.displayLog)
        assertNull(nextAlarm())
    }

    @Test
    fun timedLoggingStillAheadIsReArmedAtStart() {
        // The end is 30 minutes ahead, inside the stored one-hour window; start arms the alarm
        // again for that same end time rather than a new hour.
        val end = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(30)
        PrefUtil.updateLogConfig(R.id.radio_one_hour, end)
        launch()
        assertTrue(PrefUtil.displayLog)
        assertEquals(end, nextAlarm()?.triggerAtTime)
        assertEquals(R.id.radio_one_hour, PrefManager.getInt(Constants.CONFIG_BUTTON_ID))
    }

    @Test
    fun timedLoggingPastItsEndIsDroppedAtStart() {
        // The end is already one second past; start clears both settings and schedules no alarm.
        PrefUtil.updateLogConfig(R.id.radio_one_day, System.currentTimeMillis() - 1000)
        launch()
        assertNull(nextAlarm())
        assertEquals(-1, PrefManager.getInt(Constants.CONFIG_BUTTON_ID))
        assertEquals(-1L, PrefManager.getLong(Constants.LOG_END_TIME))
    }

    @Test
    fun noStoredSettingLeavesLoggingOff() {
        // With nothing stored, logging stays off.
        launch()
        assertFalse(PrefUtil.displayLog)
    }

    /**
     * Each tap is a click on the battery title.
     */
    private fun tap(main: MainActivity, times: Int) = repeat(times) { main.btyInfoTitle.performClick() }

    @Test
    fun fiveTapsOnTheBatteryTitleOpenTheDebugScreen() {
        val main = launch().get()
        tap(main, 5)
        assertEquals(DebugActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
    }

    @Test
    fun fourTapsOrTapsPastTheWindowDoNotOpenIt() {
        val main = launch().get()
        // Four taps are one short of opening the screen.
        tap(main, 4)
        assertNull(shadowOf(main).nextStartedActivity)
        // Advancing the main looper's clock by 5 seconds ages out the earlier four taps, so one
        // more tap does not make five.
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS)
        tap(main, 1)
        assertNull(shadowOf(main).nextStartedActivity)
        // These four taps plus the one before make five inside the window, which opens the debug
        // screen.
        tap(main, 4)
        assertEquals(DebugActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
    }
}
