/*
 * Reads and writes String, Boolean and Int values in the private "user_property" preferences file.
 * The typed accessor is chosen by the runtime type of the default or value.
 */
package com.obtetro.coloringbynumber.tools

import android.content.Context
import android.content.SharedPreferences

object UserPrefs {

    @JvmStatic
    fun get(context: Context, key: String, default: Any): Any{
        when(default){
            is String -> return getPrefs(context).getString(key, default)!!
            is Boolean -> return getPrefs(context).getBoolean(key, default)
            is Int -> return getPrefs(context).getInt(key, default)
        }
        // Defaults of any other type return an empty string, not the default.
        return ""
    }


    @JvmStatic
    fun put(context: Context, key: String, value: Any){
        val editor = getPrefs(context).edit()
        // Values of any other type write nothing, but the empty edit is still applied.
        when(value){
            is String -> editor.putString(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
        }
        editor.apply()
    }

    private fun getPrefs(context: Context): SharedPreferences {
        return context.applicationContext.getSharedPreferences("user_property", Context.MODE_PRIVATE)
    }

}
