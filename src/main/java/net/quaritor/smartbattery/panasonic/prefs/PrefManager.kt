/*
 * Wraps the app's private shared preferences with typed getters and one put that either writes
 * through a batch opened by edit() or commits on its own. put, edit and commit lock the same
 * object, so a single put cannot slip into the middle of a batch.
 */
package net.quaritor.smartbattery.panasonic.prefs

import android.content.Context
import android.content.SharedPreferences

import net.quaritor.smartbattery.panasonic.PanasonicApp
import net.quaritor.smartbattery.panasonic.constants.Constants

/**
 * The app's settings. A put between edit() and commit() is saved with the others at commit(); a
 * put outside them is saved at once.
 */
object PrefManager {
    /**
     * Non-null only between edit() and commit(); put() checks it to decide whether to commit by
     * itself.
     */
    private var editor: SharedPreferences.Editor? = null

    private val preferences: SharedPreferences
        get() = PanasonicApp.instance.getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE)

    /**
     * A missing key reads as -1 (false for booleans), so callers treat -1 as "not set".
     */
    fun getInt(key: String): Int = preferences.getInt(key, -1)

    fun getLong(key: String): Long = preferences.getLong(key, -1L)

    fun getBoolean(key: String): Boolean = preferences.getBoolean(key, false)

    @Synchronized
    fun put(key: String, value: Any) {
        val current = editor ?: preferences.edit()
        // Only Boolean, Int and Long are written; a value of any other type leaves the edit empty.
        when (value) {
            is Boolean -> current.putBoolean(key, value)
            is Int -> current.putInt(key, value)
            is Long -> current.putLong(key, value)
        }
        if (editor == null) {
            current.commit()
        }
    }

    @Synchronized
    fun edit() {
        editor = preferences.edit()
    }

    @Synchronized
    fun commit() {
        // Calling commit() without a prior edit() does nothing.
        editor?.commit()
        editor = null
    }
}
