/*
 * Checks under Robolectric how SplashActivity reacts to the device that Host.device fakes. On a
 * supported maker, model and SDK it starts MainActivity after a two-second delay and finishes.
 * Otherwise it stays open and shows its error text. Main-looper time moves only through
 * shadowOf(...).idleFor, so the delayed start runs only when a test idles past it. tearDown resets
 * Host after each test.
 */
package net.quaritor.smartbattery.panasonic.ui

import android.os.Looper
import android.view.View
import android.widget.TextView
import java.util.concurrent.TimeUnit
import net.quaritor.smartbattery.panasonic.Host
import net.quaritor.smartbattery.panasonic.R
import net.quaritor.smartbattery.panasonic.utils.SmartBatteryUtil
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

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    @After
    fun tearDown() = Host.reset()

    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS)

    @Test
    fun supportedDeviceOpensTheMainScreenAfterTwoSeconds() {
        Host.device("Panasonic", "FZ-A3", 28)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // At 1.9 seconds the two-second delay has not run yet, so nothing may have started; the
        // next one-second idle crosses the mark.
        shadowOf(Looper.getMainLooper()).idleFor(1900, TimeUnit.MILLISECONDS)
        assertNull(shadowOf(splash).peekNextStartedActivity())
        idle(1)
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
        assertTrue(splash.isFinishing)
        assertEquals(View.GONE, splash.findViewById<TextView>(R.id.error_message)!!.visibility)
    }

    @Test
    fun unsupportedDeviceKeepsTheSplashWithItsError() {
        // Each triple changes one thing from a supported device: the maker, an unknown model, an
        // SDK outside FZ-A3's range (28 passes, 29 fails), and FZ-N1 below its range.
        for ((maker, model, sdk) in listOf(Triple("Samsung", "FZ-A3", 28), Triple("Panasonic", "FZ-X9", 28),
                Triple("Panasonic", "FZ-A3", 29), Triple("Panasonic", "FZ-N1", 24))) {
            Host.device(maker, model, sdk)
            val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            idle(3)
            assertNull("$maker $model $sdk", shadowOf(splash).nextStartedActivity)
            assertFalse(splash.isFinishing)
            assertEquals(View.VISIBLE, splash.findViewById<TextView>(R.id.error_message)!!.visibility)
        }
    }

    @Test
    fun leavingBeforeTwoSecondsDropsThePendingStartAndReturningChecksAgain() {
        Host.device("Panasonic", "FZ-N1", 26)
        val controller = Robolectric.buildActivity(SplashActivity::class.java).setup()
        // Stopping before the delay ends must drop the pending start, so three seconds of idling
        // start nothing; resuming runs the check and the two-second wait again.
        controller.pause().stop()
        idle(3)
        assertNull(shadowOf(controller.get()).nextStartedActivity)
        controller.restart().start().resume()
        idle(2)
        assertEquals(MainActivity::class.java.name, shadowOf(controller.get()).nextStartedActivity.component?.className)
    }

    @Test
    fun aPauseWithoutStopKeepsThePendingStart() {
        Host.device("Panasonic", "FZ-N1", 26)
        val controller = Robolectric.buildActivity(SplashActivity::class.java).setup()
        // A pause without a stop must keep the pending start.
        controller.pause().resume()
        idle(2)
        assertEquals(MainActivity::class.java.name, shadowOf(controller.get()).nextStartedActivity.component?.className)
    }

    @Test
    fun supportedModelsMatchAnyRangeIgnoringCase() {
        // Maker and model match regardless of case ("PANASONIC", "fz-n1"). FZ-N1 passes at 21 and
        // 28 but fails at 25, so a model may have more than one SDK range, and matching any of
        // them is enough.
        for ((model, sdk) in listOf("fz-n1" to 21, "FZ-N1" to 28, "FZ-T1" to 26, "FZ-L1" to 27, "FZ-S1" to 29)) {
            Host.device("PANASONIC", model, sdk)
            assertTrue("$model $sdk", SmartBatteryUtil.isSmartBattery())
        }
        for ((model, sdk) in listOf("FZ-N1" to 25, "FZ-L1" to 28, "FZ-S1" to 28)) {
            Host.device("Panasonic", model, sdk)
            assertFalse("$model $sdk", SmartBatteryUtil.isSmartBattery())
        }
    }
}
