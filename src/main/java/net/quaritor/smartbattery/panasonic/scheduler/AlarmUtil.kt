/*
 * Schedules and cancels one exact wake-up alarm that broadcasts to AlarmReceiver at a wall-clock
 * time in epoch milliseconds. Both public methods build the PendingIntent through
 * getPendingIntent, so cancel matches the alarm that was set, and a new alarm replaces the earlier
 * one.
 */
package net.quaritor.smartbattery.panasonic.scheduler

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import net.quaritor.smartbattery.panasonic.constants.Constants
import net.quaritor.smartbattery.panasonic.receivers.AlarmReceiver
import net.quaritor.smartbattery.panasonic.utils.Log
import net.quaritor.smartbattery.panasonic.utils.PrefUtil

object AlarmUtil {

    fun createAlarm(context: Context, time: Long) {
        Log.d("createAlarm: $time", true)
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // From API 23 the idle-allowing variant is used so the alarm can still fire during Doze.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, getPendingIntent(context))
        } else {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, getPendingIntent(context))
        }
    }

    fun removeAlarm(context: Context) {
        Log.d("removeAlarm:", true)
        (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).cancel(getPendingIntent(context))
        // The no-argument overload is the same call DebugController makes for the disable choice.
        PrefUtil.updateLogConfig()
    }

    private fun getPendingIntent(context: Context): PendingIntent {
        return PendingIntent.getBroadcast(
            context,
            Constants.LOG_ALARM_CODE,
            Intent(context, AlarmReceiver::class.java),
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            else PendingIntent.FLAG_UPDATE_CURRENT
        )
    }
}
