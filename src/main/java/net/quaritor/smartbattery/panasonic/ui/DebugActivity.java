/*
 * Builds the debug screen from its layout and hands itself to DebugController as the DebugView. It
 * then restores the stored log choice into the radio group and starts BatteryInfoController, which
 * calls back through updateView once the raw data is read. Radio changes and the save button go
 * straight to DebugController, which reports back through checkDisableRadio and
 * updateSaveZipStatus.
 */
package net.quaritor.smartbattery.panasonic.ui;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import net.quaritor.smartbattery.panasonic.R;
import net.quaritor.smartbattery.panasonic.adapter.BatteryInfoAdapter;
import net.quaritor.smartbattery.panasonic.constants.Constants;
import net.quaritor.smartbattery.panasonic.interfaces.DebugView;
import net.quaritor.smartbattery.panasonic.interfaces.RawDataView;
import net.quaritor.smartbattery.panasonic.models.RawData;
import net.quaritor.smartbattery.panasonic.prefs.PrefManager;
import net.quaritor.smartbattery.panasonic.ui.controllers.BatteryInfoController;
import net.quaritor.smartbattery.panasonic.ui.controllers.DebugController;

/**
 * Debug screen: the log setting, the raw battery data and saving the logs and database as a zip.
 * The controllers call back from IO threads, so every view change goes through runOnUiThread.
 */
public final class DebugActivity extends AppCompatActivity implements DebugView, RawDataView {

  public RadioGroup logConfig;
  public ListView rawDataList;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.activity_debug);
    DebugController.INSTANCE.initDebugView(this);

    this.logConfig = (RadioGroup) this.findViewById(R.id.log_config);
    this.rawDataList = (ListView) this.findViewById(R.id.raw_data_list);

    // -1 is PrefManager's value for "no stored choice", which the screen shows as Disable.
    int stored = PrefManager.INSTANCE.getInt(Constants.CONFIG_BUTTON_ID);
    this.logConfig.check(stored == -1 ? R.id.radio_disable : stored);
    // The listener is set after check(), so restoring the stored choice does not run
    // processLogConfig again.
    this.logConfig.setOnCheckedChangeListener(
        (group, checkedId) -> DebugController.INSTANCE.processLogConfig(checkedId, this));
    this.findViewById(R.id.save_zip).setOnClickListener(view -> DebugController.INSTANCE.saveZip());

    // The result arrives later, from another thread, through updateView.
    new BatteryInfoController(this).processData();
  }

  @Override
  public final void updateView(List<RawData> data) {
    // Each update replaces the list's adapter with a new one built from the given rows.
    this.runOnUiThread(() -> this.rawDataList.setAdapter(new BatteryInfoAdapter(this, R.layout.raw_data_row, data)));
  }

  @Override
  public final void checkDisableRadio() {
    // If another button was checked, this change fires the group's listener, which passes
    // R.id.radio_disable to processLogConfig once more.
    this.runOnUiThread(() -> this.logConfig.check(R.id.radio_disable));
  }

  @Override
  public final void updateSaveZipStatus() {
    this.runOnUiThread(() -> Toast.makeText(this, R.string.zip_saved, Toast.LENGTH_SHORT).show());
  }
}
