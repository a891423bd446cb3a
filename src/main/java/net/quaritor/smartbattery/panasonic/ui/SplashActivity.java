package net.quaritor.smartbattery.panasonic.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import net.quaritor.smartbattery.panasonic.R;
import net.quaritor.smartbattery.panasonic.utils.SmartBatteryUtil;

/**
 * Entry screen that moves on only for a supported Panasonic model. Otherwise it stays here and
 * shows the error message.
 */
public final class SplashActivity extends AppCompatActivity {

  public static final int NO_FLAGS = 0;
  public Handler mainActivityHandler;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.activity_splash);
    this.findViewById(R.id.sm_battery_title).setSelected(true);
    this.mainActivityHandler = new Handler(Looper.getMainLooper());
  }

  @Override
  public final void onStart() {
    super.onStart();
    // Continue only on a supported Panasonic model within its API level range
    if (SmartBatteryUtil.INSTANCE.isSmartBattery()) {
      // Continues after 2000 ms.
      this.mainActivityHandler.postDelayed(() -> {
        this.startActivity(new Intent(this, MainActivity.class));
        this.finish();
      }, 2000L);
    } else {
      this.findViewById(R.id.error_message).setVisibility(View.VISIBLE);
    }
  }

  @Override
  public final void onStop() {
    super.onStop();
    // Drops the pending delayed start when the screen is no longer visible. onStart repeats the
    // check and posts again on return.
    this.mainActivityHandler.removeCallbacksAndMessages(null);
  }

}
