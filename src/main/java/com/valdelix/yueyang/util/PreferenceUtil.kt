package com.valdelix.yueyang.util

import android.content.Context
import android.content.SharedPreferences

/**
 * App-wide key/value store. MainApplication calls init(Context) once before any other use.
 */
class PreferenceUtil private constructor() {

    private lateinit var sp: SharedPreferences

    companion object {
        private const val FILE_NAME = "yueyang_config"
        private val instance = PreferenceUtil()

        fun getInstance() = instance
    }

    fun init(context: Context) {
        sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
    }

    fun getBoolean(key: String, defValue: Boolean): Boolean = sp.getBoolean(key, defValue)

    fun putBoolean(key: String, value: Boolean) {
        sp.edit().putBoolean(key, value).apply()
    }

    fun getString(key: String, defValue: String): String = sp.getString(key, defValue) ?: defValue

    /**
     * A null value removes the key, so the next getString returns its default.
     */
    fun pushString(key: String, value: String?) {
        sp.edit().putString(key, value).apply()
    }
}
