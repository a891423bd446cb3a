/*
 * Panasonic device helpers: a table of supported models with API level ranges, the battery's rated
 * capacity read from the hidden PowerProfile class, and a check for an FZ-A3 running API 28.
 */
package battery.power

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import app.device.model.DeviceModelCheck
import net.quaritor.smartbattery.panasonic.PanasonicApp
import net.quaritor.smartbattery.panasonic.utils.Log

object PanasonicBattery {
  // Panasonic models with their API level range
  val compatibleModels = arrayOf(
    DeviceModelCheck("FZ-N1", 21, 23),
    DeviceModelCheck("FZ-N1", 26, 28),
    DeviceModelCheck("FZ-T1", 26, 28),
    DeviceModelCheck("FZ-L1", 26, 27),
    DeviceModelCheck("FZ-A3", 28, 28),
    DeviceModelCheck("FZ-S1", 29, 29)
  )

  val ratedCapacity: Int
    @SuppressLint("PrivateApi")
    get() {
      // Stays 0 when any reflective step throws, so 0 means the capacity could not be read.
      var capacity = 0.0
      try {
        val powerProfileClazz = Class.forName("com.android.internal.os.PowerProfile")
        val powerProfileConstructor = powerProfileClazz.getConstructor(Context::class.java)
        val powerProfileObject = powerProfileConstructor.newInstance(PanasonicApp.instance)
        val batteryCapacityMethod = powerProfileClazz.getMethod("getBatteryCapacity")
        capacity = batteryCapacityMethod.invoke(powerProfileObject) as Double
      } catch (ex: Exception) {
        ex.printStackTrace()
      }
      // The conversion truncates, so 3200.7 becomes 3200.
      val rated = capacity.toInt()
      Log.d(" getRatedCapacity: $rated")
      return rated
    }

  /**
   * The range 28..28 matches API 28 only.
   */
  val isPanasonicFzA3Sdk28: Boolean
    get() = "PANASONIC".equals(Build.MANUFACTURER, ignoreCase = true) && Build.MODEL.equals("FZ-A3", ignoreCase = true) && (Build.VERSION.SDK_INT in 28..28)
}
