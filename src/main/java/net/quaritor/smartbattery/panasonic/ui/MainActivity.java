/*
 * Builds the main status screen. onCreate looks up every view, creates a MainController with this
 * activity as its MainView, starts a loading animation on a placeholder, and shows a second
 * battery block when two batteries are reported. onStart registers the controller's receiver and
 * asks it to update the views, onStop unregisters it, and onResume repaints the connection state
 * from ConnectionService's client set. The controller sends data back through the MainView
 * callbacks, and onDataLoad swaps the placeholder for the data view. Five taps on the first
 * battery title, counted with a main-looper Handler and a reset task, open DebugActivity.
 */
package net.quaritor.smartbattery.panasonic.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import net.quaritor.smartbattery.panasonic.R;
import net.quaritor.smartbattery.panasonic.interfaces.MainView;
import net.quaritor.smartbattery.panasonic.ui.controllers.MainController;
import net.quaritor.smartbattery.panasonic.utils.Log;
import net.quaritor.smartbattery.panasonic.utils.SmartBatteryUtil;
import net.quaritor.ixlavex.ipc.services.ConnectionService;

/**
 * Main screen showing connection status and device and battery details. Each update* callback from
 * MainView posts its work through runOnUiThread, so callers may invoke it from any thread.
 */
public final class MainActivity extends AppCompatActivity implements MainView {

  public static final int DEFAULT_FLAGS = 0;
  public MainController mainController;
  public View dataView;
  public View placeholderView;
  /**
   * True while no reset timer is pending. The next tap uses it to decide whether to start a new 5
   * s window.
   */
  public boolean tapWindowOpen = true;
  public int startCount;
  public int tapCount;
  public Handler uiHandler = new Handler(Looper.getMainLooper());
  /**
   * Runs on the main looper when the 5 s window ends without a fifth tap. It drops the partial
   * count so that a later tap starts a fresh window.
   */
  public final Runnable resetTapCountTask = () -> {
    this.tapCount = 0;
    this.tapWindowOpen = true;
  };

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

  public final void refreshConnectionStatus() {
    // An empty client set counts as disconnected. Any entry at all shows the connected state.
    if (ConnectionService.connectedClients.isEmpty()) {
      this.connStatus.setTextColor(ContextCompat.getColor(this, R.color.red));
      showConnectionStatus(this.getResources().getString(R.string.disconnected), R.drawable.ic_device_disconnected);
    } else {
      this.onConnected();
    }
  }

  public final void showConnectionStatus(String text, int id) {
    Log.d("updateConnLayout: " + text, false);
    // The drawable is resolved against the application context's theme, so themed attributes in
    // the icon follow the app theme.
    this.connIcon.setImageDrawable(ResourcesCompat.getDrawable(this.getResources(), id, this.getApplicationContext().getTheme()));
    this.connStatus.setText(text);
  }

  @Override
  public final void onConnected() {
    // Sets the colour before the text and icon, so both connection paths share
    // showConnectionStatus and differ only in colour, string and drawable.
    this.connStatus.setTextColor(ContextCompat.getColor(this, R.color.pista_green));
    showConnectionStatus(this.getResources().getString(R.string.connected), R.drawable.ic_device_connected);
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The layout must be inflated before the findViewById calls below, or they return null.
    this.setContentView(R.layout.activity_main);

    this.connIcon = this.findViewById(R.id.conn_status_icon);
    this.connStatus = this.findViewById(R.id.conn_status);
    this.smBatteryTitle = this.findViewById(R.id.sm_battery_title);
    this.deviceInfo = this.findViewById(R.id.device_title);
    this.model = this.findViewById(R.id.device_model);
    this.osVersion = this.findViewById(R.id.os_version);
    this.manufacturer = this.findViewById(R.id.device_manufacturer);

    this.btyInfoLayout = this.findViewById(R.id.battery_info_layout_1);
    // Both battery blocks reuse the same child ids, so each child is looked up inside its own
    // container rather than through the activity, which would return only one match.
    this.btyInfoIcon = this.btyInfoLayout.findViewById(R.id.bty_info_icon);
    this.btyInfoTitle = this.btyInfoLayout.findViewById(R.id.bty_info_title);
    this.serialNo = this.btyInfoLayout.findViewById(R.id.serial_no);
    this.mfdDate = this.btyInfoLayout.findViewById(R.id.mfd_date);
    this.ratedCapacity = this.btyInfoLayout.findViewById(R.id.rated_capacity);

    this.socketInfo = this.findViewById(R.id.socket_info_title);
    this.appVersion = this.findViewById(R.id.app_version);
    this.ixlaVexVersion = this.findViewById(R.id.xt_socket_version);

    this.btyInfoLayout2 = this.findViewById(R.id.battery_info_layout_2);
    this.btyInfoIcon2 = this.btyInfoLayout2.findViewById(R.id.bty_info_icon);
    this.btyInfoTitle2 = this.btyInfoLayout2.findViewById(R.id.bty_info_title);
    this.serialNo2 = this.btyInfoLayout2.findViewById(R.id.serial_no);
    this.mfdDate2 = this.btyInfoLayout2.findViewById(R.id.mfd_date);
    this.ratedCapacity2 = this.btyInfoLayout2.findViewById(R.id.rated_capacity);

    this.placeholderView = this.findViewById(R.id.placeholder_view);
    this.dataView = this.findViewById(R.id.data_view);
    // The controller is created after all views are bound, because later steps in onCreate and
    // onStart call into it.
    this.mainController = new MainController(this);

    // Restore the log display setting chosen in the debug configuration
    this.mainController.runLogging(this);

    Animation animation = AnimationUtils.loadAnimation(this, R.anim.loading);
    // The placeholder animates until onDataLoad clears the animation and hides it.
    this.placeholderView.startAnimation(animation);

    // Selecting a TextView lets marquee ellipsizing, wherever the layout enables it, scroll text
    // that does not fit.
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
    int batteryCount = SmartBatteryUtil.INSTANCE.getBatteryCount();
    // Only a count of exactly 2 relabels the blocks as "1" and "2" and shows the second one. Any
    // other count leaves the first block's labels as they are and keeps the second block as the
    // layout defines it.
    if (batteryCount == 2) {
      this.btyInfoIcon.setText("1");
      this.btyInfoIcon2.setText("2");
      this.btyInfoTitle.setText(this.getString(R.string.bty_info_1));
      this.btyInfoTitle2.setText(this.getString(R.string.bty_info_2));
      this.btyInfoLayout2.setVisibility(View.VISIBLE);
    }

    // The debug entry point is the first battery title, not a menu item.
    this.btyInfoTitle.setOnClickListener(this::openDebugActivity);
  }

  @Override
  public final void onResume() {
    super.onResume();
    // The client set may change while the screen is hidden, so the status is read again each time
    // the screen returns.
    this.refreshConnectionStatus();
  }

  @Override
  public final void onStart() {
    super.onStart();
    // Resets the tap count on each return, so taps made before the screen was left do not carry
    // over.
    this.startCount = 0;
    this.tapCount = 0;
    // The receiver is registered on the application context, which outlives this activity, so
    // onStop must unregister it. Start and stop must stay paired, or duplicate receivers
    // accumulate.
    this.mainController.registerXtsReceiver();
    // Called after the receiver is registered, so updates that arrive while the views are
    // refreshed are not missed.
    this.mainController.updateViews();
  }

  @Override
  public final void onStop() {
    super.onStop();
    this.mainController.unregisterXtsReceiver();
  }

  // Five taps open the debug screen; the first tap starts a 5 s reset timer
  public final void openDebugActivity(View view) {
    // Example: tap 1 sets the count to 1, closes the window and posts the reset. Taps 2 to 4 only
    // increment. Tap 5 reaches 5 and opens the debug screen. If 5 s pass after tap 3, the count
    // returns to 0 and the next tap starts a new window.
    ++this.tapCount;
    if (this.tapWindowOpen) {
      this.tapWindowOpen = false;
      this.uiHandler.postDelayed(this.resetTapCountTask, 5000L);
    }

    if (this.tapCount >= 5) {
      // The pending reset is cancelled so that it cannot fire later and clear a window that opens
      // after this one.
      this.uiHandler.removeCallbacks(this.resetTapCountTask);
      this.tapWindowOpen = true;
      this.tapCount = 0;
      this.startActivity(new Intent(this, DebugActivity.class));
    }
  }

  @Override
  public final void onDataLoad() {
    // The swap is posted to the UI thread because the controller may report from another thread.
    this.runOnUiThread(() -> {
      this.placeholderView.clearAnimation();
      this.placeholderView.setVisibility(View.GONE);
      this.dataView.setVisibility(View.VISIBLE);
    });
  }

  @Override
  public final void onDisconnected() {
    this.refreshConnectionStatus();
  }

  @Override
  public final void updateModel(String data) {
    this.runOnUiThread(() -> this.model.setText(data));
  }

  @Override
  public final void updateOsVersion(String data) {
    this.runOnUiThread(() -> this.osVersion.setText(data));
  }

  @Override
  public final void updateManufacturer(String data) {
    this.runOnUiThread(() -> this.manufacturer.setText(data));
  }

  @Override
  public final void updateSerialNo(String data) {
    this.runOnUiThread(() -> this.serialNo.setText(data));
  }

  @Override
  public final void updateMfdDate(String data) {
    this.runOnUiThread(() -> this.mfdDate.setText(data));
  }

  @Override
  public final void updateRatedCapacity(int data) {
    // The int is turned into a String first, because setText(int) would treat the value as a
    // string resource id.
    this.runOnUiThread(() -> this.ratedCapacity.setText(String.valueOf(data)));
  }

  @Override
  public final void updateSerialNo2(String data) {
    this.runOnUiThread(() -> this.serialNo2.setText(data));
  }

  @Override
  public final void updateMfdDate2(String data) {
    this.runOnUiThread(() -> this.mfdDate2.setText(data));
  }

  @Override
  public final void updateRatedCapacity2(int data) {
    // The same conversion as the first block. Passing the raw int would look up a resource id
    // instead of showing the number.
    this.runOnUiThread(() -> this.ratedCapacity2.setText(String.valueOf(data)));
  }

  @Override
  public final void updateAppVersion(String data) {
    this.runOnUiThread(() -> this.appVersion.setText(data));
  }

  @Override
  public final void updateIxlaVexVersion(String data) {
    this.runOnUiThread(() -> this.ixlaVexVersion.setText(data));
  }

}
