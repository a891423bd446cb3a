/*
 * Holds a model name together with a lower and an upper API level as a value type. equals and
 * hashCode compare all three fields, and toString prints all three.
 */
package app.device.model;

import kotlin.jvm.internal.Intrinsics;

/**
 * Represents Device model name and Min Max SDK level.
 */
public final class DeviceModelCheck {

    public String modelName;

    public int lowerApiLevel;

    /**
     * The fields are public and mutable, and hashCode reads them, so changing one after an
     * instance is stored as a hash key changes its hash.
     */
    public int upperApiLevel;


    public DeviceModelCheck(final String modelName, final int lowerApiLvl, final int upperApiLvl) {
        this.modelName = modelName;
        this.lowerApiLevel = lowerApiLvl;
        this.upperApiLevel = upperApiLvl;
    }

    @Override
    public String toString() {
        return "DeviceModelCheck(modelName=" + this.modelName + ", lowerAPILevel=" + this.lowerApiLevel
                + ", upperAPILevel=" + this.upperApiLevel + ')';
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof DeviceModelCheck)) {
            return false;
        }
        DeviceModelCheck deviceModelCheck = (DeviceModelCheck) object;
        // Intrinsics.areEqual compares the names with equals and also treats two null names as
        // equal.
        if (!Intrinsics.areEqual(this.modelName, deviceModelCheck.modelName)) {
            return false;
        }
        if (this.lowerApiLevel != deviceModelCheck.lowerApiLevel) {
            return false;
        }
        return this.upperApiLevel == deviceModelCheck.upperApiLevel;
    }

    @Override
    public int hashCode() {
        // Expands to nameHash*961 + lowerApiLevel*31 + upperApiLevel, so the same levels in
        // swapped order usually give a different hash.
        return (this.modelName.hashCode() * 31 + this.lowerApiLevel) * 31
                + this.upperApiLevel;
    }

}
