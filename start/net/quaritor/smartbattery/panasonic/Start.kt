/*
 * Runs the app under Robolectric against a device described by a properties file and prints what a
 * user and an agent would see. It loads the file and fakes the device, battery readings and level
 * through Host. It then launches SplashActivity as a launcher would and, after two seconds of
 * looper time, either prints the splash error or builds the MainActivity that the splash started.
 * Once the main screen shows data it prints the fields, then connects an agent through
 * ConnectionService. It runs init, info and a btyInfo poll, awaiting each result, and disconnects.
 */
package net.quaritor.smartbattery.panasonic

import android.content.Intent
import android.view.View
import android.widget.TextView
import java.io.File
import java.util.Properties
import java.util.concurrent.TimeUnit
import net.quaritor.ixlavex.ipc.services.ConnectionService
import net.quaritor.smartbattery.panasonic.ui.MainActivity
import net.quaritor.smartbattery.panasonic.ui.SplashActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The start: runs the app under Robolectric as Android would on the device that the properties
 * file named by -Dstart.input describes, then plays the agent. See the README.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [Host.PowerProfile::class])
class Start {
    @After
    fun tearDown() = Host.reset()

    @Test
    fun run() {
        val input = Properties().apply { File(System.getProperty("start.input")).reader().use { load(it) } }
        Host.device(input.getProperty("manufacturer"), input.getProperty("model"), input.getProperty("sdk").toInt(),
            input.getProperty("release"), input.getProperty("design_capacity").toDouble())
        // Only keys matching BATTERY_READING are passed on, such as serial or health2; device keys
        // like model stay out.
        Host.batteries(input.stringPropertyNames().filter { it.matches(BATTERY_READING) }
            .associateWith { input.getProperty(it) })
        // level is optional; without it Host.level is not called.
        input.getProperty("level")?.let { Host.level(it.toInt()) }
        println("device: ${input.getProperty("manufacturer")} ${input.getProperty("model")} API ${input.getProperty("sdk")}" +
            " (Android ${input.getProperty("release")}), design capacity ${input.getProperty("design_capacity")} mAh")

        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        // Two seconds matches the splash delay, so a supported device has started its next
        // activity by now.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS)
        val next = shadowOf(splash).nextStartedActivity
        // No started activity means the splash judged the device unsupported and stays.
        if (next == null) {
            val error = splash.requireViewById<TextView>(R.id.error_message)
            println("splash stays; error_message visible=${error.visibility == View.VISIBLE}: ${error.text}")
            return
        }
        println("splash finished=${splash.isFinishing}, started ${next.component?.className}")

        // The started Intent is passed on, so MainActivity gets exactly what the splash sent.
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        // The screen fills in asynchronously; printing earlier could show blank fields.
        Host.idleUntil { main.dataView.visibility == View.VISIBLE && main.ixlaVexVersion.text.isNotEmpty() }
        printScreen(main)

        val agent = "agent-1"
        ConnectionService.connect(main, agent)
        // The CONNECTED broadcast reaches receivers only once the main looper runs.
        Host.idle()
        // init is awaited before info and poll so they see the stored parameters; agent.init
        // defaults to an empty JSON object.
        Host.await(ConnectionService.init(agent, JSONObject(input.getProperty("agent.init", "{}"))))
        println("agent init: stored")
        println("agent info: ${Host.await(ConnectionService.info(agent))}")
        println("agent poll btyInfo: ${Host.await(ConnectionService.poll(agent, "btyInfo"))}")
        println("connection status: ${main.connStatus.text}")
        ConnectionService.disconnect(main, agent)
        Host.idle()
        println("after the agent leaves: ${main.connStatus.text}")
    }

    private fun printScreen(main: MainActivity) {
        println("main screen:")
        listOf(
            "connection" to main.connStatus, "model" to main.model, "os version" to main.osVersion,
            "manufacturer" to main.manufacturer, "battery 1 title" to main.btyInfoTitle,
            "serial" to main.serialNo, "manufacture date" to main.mfdDate,
            "rated capacity" to main.ratedCapacity, "app version" to main.appVersion,
            "ixlavex" to main.ixlaVexVersion
        ).forEach { (label, view) -> println("  $label: ${view.text}") }
        // The second battery's fields are printed only when its block is visible.
        val second = main.btyInfoLayout2.visibility == View.VISIBLE
        println("  second battery block visible: $second")
        if (second) {
            println("  battery 2 title: ${main.btyInfoTitle2.text}")
            println("  serial 2: ${main.serialNo2.text}")
            println("  manufacture date 2: ${main.mfdDate2.text}")
            println("  rated capacity 2: ${main.ratedCapacity2.text}")
        }
    }

    private companion object {
        /**
         * Matches the five reading names with an optional trailing 2, for example count and count2
         * but not count3.
         */
        val BATTERY_READING = Regex("(serial|product_date|health|count|remaining)2?")
    }
}
