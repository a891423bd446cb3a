/*
 * Reads app details from the package manager and resources. getSockInfo builds a
 * "host.type:version" text from two manifest metadata strings and the IxlaVex socket version.
 * getAppVersionName returns the installed version name, formatMfdDate normalises a manufacture
 * date, and getResource formats a string resource with one argument.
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

object Util {
    private const val colon = ":"
    private const val dot = "."
    fun getSockInfo(): String {
        val context = PanasonicApp.instance
        val bundle:Bundle? = getMetadataBundle(context)
        // A missing bundle or key throws MetadataNotFoundException carrying that key's name, which
        // MainController catches. For example, host "a", type "b" and version "1.0" give
        // "a.b:1.0".
        val host = getHost(context, bundle)?: throw MetadataNotFoundException(context.resources
            .getString(R.string.host))
        val type = getType(context, bundle)?: throw MetadataNotFoundException(context.resources
            .getString(R.string.type))
        return "$host$dot$type$colon${IxlaVex.getSocketVersionName()}"
    }

    private fun getMetadataBundle(context: Context): Bundle {
        return PackageManagerCompat(context).getApplicationInfo(
            context.packageName,
            PackageManager.GET_META_DATA).metaData
    }

    /**
     * The metadata key names come from the R.string.host and R.string.type resources, not from
     * fixed text.
     */
    private fun getHost(context: Context, bundle: Bundle?): String? {
        return bundle?.getString(context.resources.getString(R.string.host))
    }

    private fun getType(context: Context, bundle: Bundle?): String? {
        return bundle?.getString(context.resources.getString(R.string.type))
    }

    fun getAppVersionName(): String {
        val context: Context = PanasonicApp.instance
        @Suppress("DEPRECATION")
        return PackageManagerCompat(context).getPackageInfo(
                context.packageName,
                0
            ).versionName!!
    }

    fun formatMfdDate(manufactureDate: String): String {
        // An empty string is returned unchanged, with no parsing.
        if(manufactureDate == "") {
            return manufactureDate
        }
        val srcDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
        // Slashes become dashes, so yyyy/MM/dd input parses the same as yyyy-MM-dd. Text that fits
        // neither form throws ParseException.
        val date = srcDateFormat.parse(manufactureDate.replace("/", "-"))
        // Reformatting with the same pattern zero-pads a single-digit month or day.
        return srcDateFormat.format(date!!)
    }

    fun getResource(key: Int, value: Any): String {
        // value fills the resource's single format argument.
        return PanasonicApp.instance.getString(key, value)
    }
}
