/*
 * Wraps PackageManager lookups so that callers pass plain int flags on every API level. On API 33
 * (TIRAMISU) and above, the flags are wrapped in ApplicationInfoFlags or PackageInfoFlags for the
 * newer overloads. Below that, the deprecated int overloads are called. Both lookups throw
 * PackageManager.NameNotFoundException when the package is not installed.
 */
package net.quaritor.smartbattery.panasonic.utils

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build

class PackageManagerCompat(val context: Context) {

    fun getApplicationInfo(packageName: String, flags: Int): ApplicationInfo {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            applicationInfoApi33(packageName, flags)
        } else {
            applicationInfoApi1(packageName, flags)
        }
    }

    @Suppress("DEPRECATION")
    fun getPackageInfo(packageName: String, flags: Int): PackageInfo {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            packageInfoApi33(packageName, flags)
        } else {
            packageInfoApi1(packageName, flags)
        }
    }

    /**
     * The int flags are widened to Long because the ApplicationInfoFlags.of factory takes a long.
     */
    private fun applicationInfoApi33(
        packageName: String,
        flags: Int
    ): ApplicationInfo = context.packageManager.getApplicationInfo(
        packageName,
        PackageManager.ApplicationInfoFlags.of(flags.toLong())
    )

    /**
     * This int overload is the only form available before API 33.
     */
    private fun applicationInfoApi1(
        packageName: String,
        flags: Int
    ): ApplicationInfo = context.packageManager.getApplicationInfo(
        packageName,
        flags
    )

    /**
     * As with application info, the flags are widened to Long for PackageInfoFlags.of.
     */
    private fun packageInfoApi33(packageName: String, flags: Int): PackageInfo {
        return context.packageManager.getPackageInfo(
            packageName,
            PackageManager.PackageInfoFlags.of(flags.toLong())
        )
    }

    private fun packageInfoApi1(packageName: String, flags: Int): PackageInfo {
        @Suppress("DEPRECATION")
        return context.packageManager.getPackageInfo(
            packageName,
            flags
        )
    }

}
