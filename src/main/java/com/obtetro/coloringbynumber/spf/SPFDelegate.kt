/*
 * Turns properties into SharedPreferences entries. Each xxxPref call returns a delegate whose
 * getter reads, and whose setter writes, the key equal to the property's name. A subclass only
 * supplies the file name.
 */
package com.obtetro.coloringbynumber.spf

import android.content.Context
import android.content.SharedPreferences
import com.obtetro.coloringbynumber.App
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Base of the preference objects: each property delegated to one of the xxxPref functions is
 * stored in the SharedPreferences named by getPreferencesName(), under the property's name.
 */
abstract class SPFDelegate {

    abstract fun getPreferencesName(): String

    /**
     * The file is looked up on every read and write, using whatever getPreferencesName() returns
     * at that moment.
     */
    private val prefs: SharedPreferences
        get() = App.getInstance().getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE)

    private fun <T> pref(read: SharedPreferences.(String) -> T, write: SharedPreferences.Editor.(String, T) -> Unit) =
        object : ReadWriteProperty<Any, T> {
            override fun getValue(thisRef: Any, property: KProperty<*>): T = prefs.read(property.name)
            override fun setValue(thisRef: Any, property: KProperty<*>, value: T) {
                // apply() writes to disk in the background, but the in-memory value changes at
                // once, so a read right after a write sees the new value.
                prefs.edit().apply { write(property.name, value) }.apply()
            }
        }

    fun booleanPref(default: Boolean = false) = pref({ getBoolean(it, default) }, { k, v -> putBoolean(k, v) })

    fun intPref(default: Int = 0) = pref({ getInt(it, default) }, { k, v -> putInt(k, v) })

    fun longPref(default: Long = 0L) = pref({ getLong(it, default) }, { k, v -> putLong(k, v) })

    /**
     * A missing key reads as the default, which is null unless one is given.
     */
    fun stringPref(default: String? = null) = pref({ getString(it, default) }, { k, v -> putString(k, v) })
}
