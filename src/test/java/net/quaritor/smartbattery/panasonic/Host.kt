package net.quaritor.smartbattery.panasonic

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Build
import android.os.Looper
import com.panasonic.psn.batteryhealthcheck.api.BatteryHealthService
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Future
import net.quaritor.ixlavex.ipc.services.ConnectionService
import net.quaritor.smartbattery.panasonic.database.PanasonicDB
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowBuild
import org.robolectric.util.ReflectionHelpers

/** What the device and the Android host do for the tests and the start. */
object Host {
    const val FZ_A3_PACKS = "serial=A3SER1,product_date=2020/03/05,health=85,count=120,remaining=50," +
        "serial2=A3SER2,product_date2=2021-1-9,health2=90,count2=30,remaining2=40"

    fun readings(text: String): Map<String, String> =
        text.split(',').associate { it.substringBefore('=') to it.substringAfter('=') }

    fun device(manufacturer: String, model: String, sdk: Int, release: String = "9", capacity: Double = 3200.0) {
        ShadowBuild.setManufacturer(manufacturer)
        ShadowBuild.setModel(model)
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "RELEASE", release)
        PowerProfile.capacity = capacity
    }

    /** The device's power profile: the design capacity that the app reads through reflection. */
    @Implements(className = "com.android.internal.os.PowerProfile", isInAndroidSdk = false)
    class PowerProfile {
        companion object {
            var capacity = 3200.0
        }

        @Implementation
        fun getBatteryCapacity(): Double = capacity
    }

    /** The charge in percent that the device's BatteryManager reports, which a one-pack device uses. */
    fun level(percent: Int) = shadowOf(PanasonicApp.instance.getSystemService(Context.BATTERY_SERVICE) as BatteryManager)
        .setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, percent)

    /** Registers the battery service stand-in, answering these readings as the device would. */
    fun batteries(readings: Map<String, String>) = BatteryHealthService(readings).register(PanasonicApp.instance)

    /** A battery service that holds each request until the test answers it. */
    class HeldBatteryService(readings: Map<String, String>) : BroadcastReceiver() {
        private val service = BatteryHealthService(readings)
        val held = CopyOnWriteArrayList<Intent>()

        init {
            PanasonicApp.instance.registerReceiver(this, IntentFilter(BatteryHealthService.EXECUTE))
        }

        override fun onReceive(context: Context, intent: Intent) {
            held.add(intent)
        }

        fun answer() = service.onReceive(PanasonicApp.instance, held.removeAt(0))
    }

    /** Runs what is due on the main looper: broadcasts and posted work. */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Keeps the main looper running until the condition holds. */
    fun idleUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            idle()
            Thread.sleep(5)
        }
        idle()
    }

    /** Runs the block, then gives what went uncaught on other threads meanwhile, which would end the app. */
    fun uncaught(block: () -> Unit): List<Throwable> {
        val errors = CopyOnWriteArrayList<Throwable>()
        val before = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> errors.add(e) }
        try {
            block()
            Thread.sleep(300)
            idle()
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before)
        }
        return errors
    }

    fun <T> await(future: Future<T>): T {
        idleUntil { future.isDone }
        return future.get()
    }

    /** Clears what outlives one test's Application. */
    fun reset() {
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 35)
        ReflectionHelpers.getStaticField<PanasonicDB?>(PanasonicDB::class.java, "instance")?.close()
        ReflectionHelpers.setStaticField(PanasonicDB::class.java, "instance", null)
        ConnectionService.connectedClients.clear()
    }
}
