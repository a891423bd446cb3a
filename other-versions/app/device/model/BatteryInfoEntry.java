/*
 * Builds one labelled display line for a battery reading. The constructor matches the key against
 * fixed labels, reads the matching value from the BatteryDataSource, formats it with a string
 * resource from the application instance and stores the result in value. Keys ending in "2" pass
 * index 2 to the data-source getter, and the others pass index 1. Numeric readings go through
 * Guards.checkParameter before formatting, and each formatted text goes through
 * Guards.checkExpression.
 */
package app.device.model;

import net.quaritor.smartbattery.panasonic.PanasonicApp;
import net.quaritor.smartbattery.panasonic.R;

import util.Guards;

import data.BatteryDataSource;

import battery.power.PanasonicBattery;

public final class BatteryInfoEntry {

    /**
     * Also the switch selector, so it must match a case label exactly, including case, spacing and
     * any trailing "2", to produce a non-empty value.
     */
    public final String key;

    /**
     * Set once by the constructor from the formatted text; not final, so it can be replaced after
     * construction.
     */
    public String value;

    /*
     * Initializing battery info entry values
     */
    public BatteryInfoEntry(String key, BatteryDataSource batteryDetails) {
        String text;
        this.key = key;
        // A switch on a String matches with equals, and a null key throws NullPointerException
        // here before any case runs.
        switch (key) {
            case "Serial Number":
                // Serial number and manufacture date are strings passed straight into the format
                // resource, with no parameter check before formatting, unlike the numeric cases.
                String serialNumber = batteryDetails.getSerialNumber(1);
                text = PanasonicApp.Companion.getInstance().getString(R.string.serial_no, serialNumber);
                Guards.checkExpression(text, "PanasonicApp.instance.getString(key, value)");
                break;
            case "Serial Number2":
                String serialNumber2 = batteryDetails.getSerialNumber(2);
                text = PanasonicApp.Companion.getInstance().getString(R.string.serial_no2, serialNumber2);
                Guards.checkExpression(text, "PanasonicApp.instance.getString(key, value)");
                break;
            case "Manufacture Date":
                String manufactureDate = batteryDetails.getManufactureDate(1);
                text = PanasonicApp.Companion.getInstance().getString(R.string.mfg_date, manufactureDate);
                Guards.checkExpression(text, "PanasonicApp.instance.getString(key, value)");
                break;
            case "Manufacture Date2":
                String manufactureDate2 = batteryDetails.getManufactureDate(2);
                text = PanasonicApp.Companion.getInstance().getString(R.string.mfg_date2, manufactureDate2);
                Guards.checkExpression(text, "PanasonicApp.instance.getString(key, value)");
                break;
            case "Cycle Count":
                // For key "Cycle Count2" the matching case calls getCycleCount(2), checks the
                // Integer, then formats it with R.string.cycle_count2, so the index and the
                // resource id always change together.
                Integer cycleCount = batteryDetails.getCycleCount(1);
                Guards.checkParameter(cycleCount, "value");
                text = PanasonicApp.Companion.getInstance().getString(R.string.cycle_count, cycleCount);
                Guards.checkExpression(text, "PanasonicApp.instance.getString(key, value)");
                break;
            case "Cycle Count2":
                Integer cycleCount2 = batteryDetails.getCycleCount(2);
                Guards.checkParameter(cycleCount2, "value");
                text = PanasonicApp.Companion.getInstance().getString(R.string.cycle_count2, cycleCount2);
                Guards.checkExpression(text, "PanasonicApp.instance.getString(key, value)");
                break;
            case "Current Capacity":
                // The variable declared here stays in scope for all later cases, because the
                // switch body is a single block. The Current Charge, Rated Capacity, Remaining
                // Charge and Health Percentage cases assign to it without declaring it, so
                // renaming it or moving this case below them would stop the code from compiling.
                Integer reading = batteryDetails.getCurrentCapacity(1);
                Guards.checkParameter(reading, "value");
                text = PanasonicApp.Companion.getInstance().getString(R.string.current_cap, reading);
                Guards.checkExpression(text, "PanasonicApp.instance.getString(key, value)");
                break;
            case "Current Capacity2":
                Integer capacity2 = batteryDetails.getCurrentCapacity(2);
                Guards.checkParameter(capacity2, "value");
                text = PanasonicApp.Companion.getInstance().getString(R.string.current_cap2, capacity2);
                Guards.checkExpression(text, "PanasonicApp.instance.getString(key, value)");
                break;
            case "Current Charge":
                reading = batteryDetails.getCurrentCharge(1);
                Guards.checkParameter(reading, "value");
                text = PanasonicApp.Companion.getInstance().getString(R.string.current_charge, reading);
                Guards.checkExpression(text, "PanasonicApp.instance.getString(key, value)");
                break;
            case "Current Charge2":
                reading = batteryDetails.getCurrentCharge(2);
                Guards.checkParameter(reading, "value");
                text = PanasonicApp.Companion.getInstance().getString(R.string.current_chrg2, reading);
                Guards.checkExpression(text, "PanasonicApp.instance.getString(key, value)");
                break;
            case "Rated Capacity":
                // Rated capacity comes from a static PanasonicBattery call rather than
                // batteryDetails, takes no index and has no "2" variant.
                reading = PanasonicBattery.getRatedCapacity();
                Guards.checkParameter(reading, "value");
                text = PanasonicApp.Companion.getInstance().getString(R.string.rated_cap, reading);
                Guards.checkExpression(text, "PanasonicApp.instance.getString(key, value)");
                break;
            case "Remaining Charge":
                reading = batteryDetails.getRemainingCharge(1);
                Guards.checkParameter(reading, "value");
                text = PanasonicApp.Companion.getInstance().getString(R.string.remaining_chrg, reading);
                Guards.checkExpression(text, "PanasonicApp.instance.getString(key, value)");
                break;
            case "Remaining Charge2":
                reading = batteryDetails.getRemainingCharge(2);
                Guards.checkParameter(reading, "value");
                text = PanasonicApp.Companion.getInstance().getString(R.string.remaining_chrg2, reading);
                Guards.checkExpression(text, "PanasonicApp.instance.getString(key, value)");
                break;
            case "Health Percentage":
                reading = batteryDetails.getHealthPercentage(1);
                Guards.checkParameter(reading, "value");
                text = PanasonicApp.Companion.getInstance().getString(R.string.health_percent, reading);
                Guards.checkExpression(text, "PanasonicApp.instance.getString(key, value)");
                break;
            case "Health Percentage2":
                reading = batteryDetails.getHealthPercentage(2);
                Guards.checkParameter(reading, "value");
                text = PanasonicApp.Companion.getInstance().getString(R.string.health_pct2, reading);
                Guards.checkExpression(text, "PanasonicApp.instance.getString(key, value)");
                break;
            default:
                // Any other key yields an empty value with no resource lookup and no guard calls.
                text = "";
                break;
        }
        // Every branch assigns text, so this single assignment always has a definite value.
        value = text;
    }
}
