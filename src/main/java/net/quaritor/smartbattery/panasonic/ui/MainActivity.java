package net.quaritor.smartbattery.panasonic.ui;

import a5.g_2;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import contract.IMainView;

import app.controllers.MainController;
import app.controllers.UpdateViewsContinuation;

import e.h_2;

import f7.c0_2;

import net.quaritor.smartbattery.panasonic.PanasonicApp;
import net.quaritor.smartbattery.panasonic.R;
import net.quaritor.ixlavex.ipc.services.ConnectionService;

import prefs.PrefsStore;

import q3.y_2;

import receiver.ConnectionReceiver;

import scheduler.LogTimer;

import uitasks.BatteryTextTask;
import uitasks.DeviceTextTask;
import uitasks.ManufacturerTask;
import uitasks.PercentageTask;
import uitasks.SerialNoTask;

import battery.power.CrashLogger;
import battery.power.PanasonicBattery;

import v0.j_2;
import v0.l_2;

/**
 * Main screen showing connection status and device and battery details. Each show* callback from
 * IMainView posts its work through runOnUiThread, so callers may invoke it from any thread.
 */
public final class MainActivity extends h_2 implements IMainView {

  public static final int DEFAULT_FLAGS = 0;
  public MainController mainController;
  public View dataView;
  public View placeholderView;
  public boolean tapWindowOpen = true;
  public int startCount;
  public int tapCount;
  public Handler uiHandler = new Handler(Looper.getMainLooper());
  public final s2.a_2 resetTapCountTask = new s2.a_2(2, this);

  public ImageView connIcon;
  public TextView connStatus;
  public TextView smBatteryTitle;
  public TextView deviceInfo;
  public TextView model;
  public TextView osVersion;
  public TextView manufacturer;
  public LinearLayout btyInfoLayout;
  public TextView btyInfoIcon;
  public TextView btyInfoTitle;
  public TextView serialNo;
  public TextView mfdDate;
  public TextView ratedCapacity;
  public TextView socketInfo;
  public TextView appVersion;
  public TextView ixlaVexVersion;
  public LinearLayout btyInfoLayout2;
  public TextView btyInfoIcon2;
  public TextView btyInfoTitle2;
  public TextView serialNo2;
  public TextView mfdDate2;
  public TextView ratedCapacity2;

  /**
   * Shows red "disconnected" while ConnectionService has no connected clients, and the connected
   * state as soon as at least one is present.
   */
  public final void refreshConnectionStatus() {
    if (ConnectionService.connectedClients.isEmpty()) {
      this.connStatus.setTextColor(ContextCompat.getColor(this, R.color.red));
      String text = this.getResources().getString(R.string.disconnected);
      showConnectionStatus(text, R.drawable.ic_device_disconnected);
    } else {
      this.showConnected();
    }
  }

  public final void showConnectionStatus(String text, int id) {
    CrashLogger.log("updateConnLayout: " + text, false);
    Resources resources = this.getResources();
    Resources.Theme theme = this.getApplicationContext().getTheme();
    this.connIcon.setImageDrawable(y.f_2.a_2.a(resources, id, theme));
    this.connStatus.setText(text);
  }

  @Override
  public final void showConnected() {
    this.connStatus.setTextColor(ContextCompat.getColor(this, R.color.pista_green));
    String text = this.getResources().getString(R.string.connected);
    showConnectionStatus(text, R.drawable.ic_device_connected);
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.activity_main);

    this.connIcon = (ImageView) this.findViewById(R.id.conn_status_icon);
    this.connStatus = (TextView) this.findViewById(R.id.conn_status);
    this.smBatteryTitle = (TextView) this.findViewById(R.id.sm_battery_title);
    this.deviceInfo = (TextView) this.findViewById(R.id.device_title);
    this.model = (TextView) this.findViewById(R.id.device_model);
    this.osVersion = (TextView) this.findViewById(R.id.os_version);
    this.manufacturer = (TextView) this.findViewById(R.id.device_manufacturer);

    this.btyInfoLayout = (LinearLayout) this.findViewById(R.id.battery_info_layout_1);
    this.btyInfoIcon = (TextView) this.btyInfoLayout.findViewById(R.id.bty_info_icon);
    this.btyInfoTitle = (TextView) this.btyInfoLayout.findViewById(R.id.bty_info_title);
    this.serialNo = (TextView) this.btyInfoLayout.findViewById(R.id.serial_no);
    this.mfdDate = (TextView) this.btyInfoLayout.findViewById(R.id.mfd_date);
    this.ratedCapacity = (TextView) this.btyInfoLayout.findViewById(R.id.rated_capacity);

    this.socketInfo = (TextView) this.findViewById(R.id.socket_info_title);
    this.appVersion = (TextView) this.findViewById(R.id.app_version);
    this.ixlaVexVersion = (TextView) this.findViewById(R.id.xt_socket_version);

    this.btyInfoLayout2 = (LinearLayout) this.findViewById(R.id.battery_info_layout_2);
    this.btyInfoIcon2 = (TextView) this.btyInfoLayout2.findViewById(R.id.bty_info_icon);
    this.btyInfoTitle2 = (TextView) this.btyInfoLayout2.findViewById(R.id.bty_info_title);
    this.serialNo2 = (TextView) this.btyInfoLayout2.findViewById(R.id.serial_no);
    this.mfdDate2 = (TextView) this.btyInfoLayout2.findViewById(R.id.mfd_date);
    this.ratedCapacity2 = (TextView) this.btyInfoLayout2.findViewById(R.id.rated_capacity);

    this.placeholderView = this.findViewById(R.id.placeholder_view);
    this.dataView = this.findViewById(R.id.data_view);
    this.mainController = new MainController(this);

    // Restore the log display setting chosen in the debug configuration
    SharedPreferences preferences = PrefsStore.preferences;
    // Missing preferences read as -1 and fall through to default, leaving the log setting
    // unchanged. Only "always" sets DISPLAY_LOG unconditionally.
    switch (preferences != null ? preferences.getInt("CONFIG_BUTTON_ID", -1) : -1) {
      case R.id.radio_always: {
        PrefsStore.startEdit();
        SharedPreferences.Editor editor = PrefsStore.editor;
        if (editor != null) {
          editor.putBoolean("DISPLAY_LOG", true);
        }
        PrefsStore.save();
        break;
      }
      case R.id.radio_one_day:
      case R.id.radio_one_hour: {
        long logEndTime = -1L;
        SharedPreferences current = PrefsStore.preferences;
        if (current != null) {
          logEndTime = current.getLong("LOG_END_TIME", -1L);
        }
        // The log window is kept only while its stored end time is still ahead, and the end timer
        // is re-armed for that same time. A missing end time (-1) or one already passed turns
        // logging off.
        if (System.currentTimeMillis() < logEndTime) {
          PrefsStore.startEdit();
          SharedPreferences.Editor editor = PrefsStore.editor;
          if (editor != null) {
            editor.putBoolean("DISPLAY_LOG", true);
          }
          PrefsStore.save();
          LogTimer.scheduleLogEnd(this, logEndTime);
          break;
        }
        LogTimer.disableLogging(this);
        break;
      }
      default:
        break;
    }

    Animation animation = AnimationUtils.loadAnimation(this, R.anim.loading);
    this.placeholderView.startAnimation(animation);

    // Android only scrolls a marquee-ellipsized TextView while it is selected, so every text that
    // may overflow is marked here.
    this.smBatteryTitle.setSelected(true);
    this.deviceInfo.setSelected(true);
    this.model.setSelected(true);
    this.osVersion.setSelected(true);
    this.manufacturer.setSelected(true);
    this.btyInfoIcon.setSelected(true);
    this.btyInfoTitle.setSelected(true);
    this.serialNo.setSelected(true);
    this.mfdDate.setSelected(true);
    this.ratedCapacity.setSelected(true);
    this.socketInfo.setSelected(true);
    this.appVersion.setSelected(true);
    this.ixlaVexVersion.setSelected(true);
    this.btyInfoIcon2.setSelected(true);
    this.btyInfoTitle2.setSelected(true);
    this.serialNo2.setSelected(true);
    this.mfdDate2.setSelected(true);
    this.ratedCapacity2.setSelected(true);

    // Devices with two batteries show a second info block
    int batteryCount = PanasonicBattery.isPanasonicFzA3Sdk28() ? 2 : 1;
    if (batteryCount == 2) {
      this.btyInfoIcon.setText("1");
      this.btyInfoIcon2.setText("2");
      this.btyInfoTitle.setText(this.getString(R.string.bty_info_1));
      this.btyInfoTitle2.setText(this.getString(R.string.bty_info_2));
      // 0 is View.VISIBLE.
      this.btyInfoLayout2.setVisibility(0);
    }

    this.btyInfoTitle.setOnClickListener(new y_2(1, this));
  }

  @Override
  public final void onResume() {
    super.onResume();
    this.refreshConnectionStatus();
  }

  @Override
  public final void onStart() {
    super.onStart();
    // Both counters restart on every start, so taps made before leaving the screen never carry
    // over.
    this.startCount = 0;
    this.tapCount = 0;
    MainController controller = this.mainController;
    // A new receiver is created on each start and registered on the application context. Because
    // that context outlives this activity, onStop must unregister it. Start and stop must stay
    // paired, or duplicate receivers accumulate.
    controller.viewState = new ConnectionReceiver(controller.mainView);
    IntentFilter filter = new IntentFilter();
    filter.addAction("soti.ixlavex.ipc.conn.CONNECTED");
    filter.addAction("soti.ixlavex.ipc.conn.DISCONNECTED");
    PanasonicApp.Companion.getInstance().registerReceiver(controller.viewState, filter);
    g_2.j(g_2.a(c0_2.b), new UpdateViewsContinuation(this.mainController, null));
  }

  @Override
  public final void onStop() {
    super.onStop();
    MainController controller = this.mainController;
    // viewState stays null until the first onStart, so a stop without a prior start is skipped.
    if (controller.viewState != null) {
      PanasonicApp.Companion.getInstance().unregisterReceiver(controller.viewState);
    }
  }

  // Five taps open the debug screen; the first tap starts a 5 s reset timer
  public final void openDebugActivity(View view) {
    // The reset timer starts only on the first tap of a window, and later taps don't extend it.
    // Taps at 0, 1, 2, 3 and 4 s reach five inside the 5 s window.
    ++this.tapCount;
    if (this.tapWindowOpen) {
      this.tapWindowOpen = false;
      this.uiHandler.postDelayed(this.resetTapCountTask, 5000L);
    }

    if (this.tapCount >= 5) {
      // The pending reset is cancelled first, so it cannot fire later against the cleared counter.
      // Reopening the window lets the next tap arm a fresh timer.
      this.uiHandler.removeCallbacks(this.resetTapCountTask);
      this.tapWindowOpen = true;
      this.tapCount = 0;
      this.startActivity(new Intent(this, DebugActivity.class));
    }
  }

  @Override
  public final void showModel(String model) {
    this.runOnUiThread(new DeviceTextTask(this, model, 0));
  }

  @Override
  public final void showDeviceData(String data) {
    this.runOnUiThread(new DeviceTextTask(this, data, 1));
  }

  @Override
  public final void showOsVersion(String osVersion) {
    this.runOnUiThread(new y.g_2(this, 1, osVersion));
  }

  @Override
  public final void showDataView() {
    this.runOnUiThread(new androidx.activity.h_2(7, this));
  }

  @Override
  public final void showSecondaryData(String data) {
    this.runOnUiThread(new BatteryTextTask(this, data, 1));
  }

  @Override
  public final void showPrimaryData(String data) {
    this.runOnUiThread(new BatteryTextTask(this, data, 0));
  }

  @Override
  public final void showPlans(int plans) {
    this.runOnUiThread(new y.h_2(plans, 1, this));
  }

  @Override
  public final void showSerialNo(String serialNo) {
    this.runOnUiThread(new SerialNoTask(this, serialNo));
  }

  @Override
  public final void onConnectionChanged() {
    this.refreshConnectionStatus();
  }

  @Override
  public final void showManufacturer(String manufacturer) {
    this.runOnUiThread(new ManufacturerTask(this, manufacturer));
  }

  @Override
  public final void showBatteryData(String data) {
    this.runOnUiThread(new l_2(1, this, data));
  }

  @Override
  public final void showMfdDate(String date) {
    this.runOnUiThread(new j_2(this, date, 1));
  }

  @Override
  public final void showPercentage(int percentage) {
    this.runOnUiThread(new PercentageTask(this, percentage));
  }

}
