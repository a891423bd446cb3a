/*
 * Reads app-level strings for the main screen from the package manager. sockInfo looks up host and
 * type entries in the application's manifest metadata, using string resources as the keys. It
 * joins them with the socket version as host.type:version, and a missing entry throws
 * MetadataNotFoundException naming its key. appVersionName returns the installed package's version
 * name, and formatMfdDate normalizes manufacture dates.
 */
package net.quaritor.smartbattery.panasonic.utils

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle

import java.text.SimpleDateFormat
import java.util.Locale

import net.quaritor.smartbattery.panasonic.PanasonicApp
import net.quaritor.smartbattery.panasonic.R
import net.quaritor.ixlavex.error.build.MetadataNotFoundException
import net.quaritor.ixlavex.ipc.controllers.IxlaVex

object Utils {
    private const val dot = "."
    private const val colon = ":"

    val sockInfo: String
        get() {
            val app = PanasonicApp.instance
            val appContext: Context = app
            val bundle = getMetadataBundle(appContext)

            // A null bundle makes both lookups return null, so absent metadata ends in the same
            // exception as an absent key.
            val host = getHost(appContext, bundle)
                    ?: throw MetadataNotFoundException(appContext.resources.getString(R.string.host))
            val type = getType(appContext, bundle)
                    ?: throw MetadataNotFoundException(appContext.resources.getString(R.string.type))
            return host + dot + type + colon + IxlaVex.getSocketVersionName()
        }

    @Throws(PackageManager.NameNotFoundException::class)
    private fun getMetadataBundle(appContext: Context): Bundle {
        // Throws NameNotFoundException if the package is not installed; metaData is null when the
        // manifest declares no meta-data.
        return appContext.packageManager
                .getApplicationInfo(appContext.packageName, PackageManager.GET_META_DATA).metaData
    }

    private fun getHost(appContext: Context, bundle: Bundle?): String? {
        return bundle?.getString(appContext.resources.getString(R.string.host))
    }

    private fun getType(appContext: Context, bundle: Bundle?): String? {
        return bundle?.getString(appContext.resources.getString(R.string.type))
    }

    val appVersionName: String
        get() {
            val app = PanasonicApp.instance
            val packageInfo = app.packageManager.getPackageInfo(app.packageName, 0)
            return packageInfo.versionName!!
        }

    fun formatMfdDate(manufactureDate: String): String {
        // For example, "2020/3/5" becomes "2020-3-5", which is parsed and formatted back as
        // "2020-03-05". Text that does not parse makes parse throw ParseException.
        return if (manufactureDate != "") {
            // Slash-separated dates are normalized to yyyy-MM-dd
            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
            val manuDate = manufactureDate.replace("/", "-")
            val date = sdf.parse(manuDate)

            sdf.format(date!!)
        } else manufactureDate
    }

}
