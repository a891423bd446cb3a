package net.quaritor.smartbattery.panasonic.ui;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import androidx.emoji2.text.m_2;

import app.device.model.DeviceModelCheck;

import e.h_2;

import e7.l_2;

import net.quaritor.smartbattery.panasonic.R;

import battery.power.PanasonicBattery;

/**
 * Entry screen that moves on only for a supported Panasonic model. Otherwise it stays here and
 * shows the error message.
 */
public final class SplashActivity extends h_2 {

  public static final int NO_FLAGS = 0;
  public Handler mainActivityHandler;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.activity_splash);
    ((TextView) this.findViewById(R.id.sm_battery_title)).setSelected(true);
    this.mainActivityHandler = new Handler(Looper.getMainLooper());
  }

  @Override
  public final void onStart() {
    super.onStart();
    // Continue only on a supported Panasonic model within its API level range
    boolean supported = false;
    for (DeviceModelCheck modelCheck : PanasonicBattery.compatibleModels) {
      if (l_2.e0(Build.MANUFACTURER, "PANASONIC", true) && l_2.e0(Build.MODEL, modelCheck.modelName, true)) {
        int lower = modelCheck.lowerApiLevel;
        int upper = modelCheck.upperApiLevel;
        int sdk = Build.VERSION.SDK_INT;
        // Both API bounds are inclusive. A model entry whose range excludes the running SDK does
        // not match, and the loop keeps checking the remaining entries.
        if (lower <= sdk && sdk <= upper) {
          supported = true;
          break;
        }
      }
    }

    if (supported) {
      // Continues after 2000 ms.
      this.mainActivityHandler.postDelayed(new m_2(4, this), 2000L);
    } else {
      ((TextView) this.findViewById(R.id.error_message)).setVisibility(0);
    }
  }

  @Override
  public final void onPause() {
    super.onPause();
    // Drops the pending delayed start when the screen leaves the foreground. onStart repeats the
    // check and posts again on return.
    this.mainActivityHandler.removeCallbacksAndMessages(null);
  }

}
