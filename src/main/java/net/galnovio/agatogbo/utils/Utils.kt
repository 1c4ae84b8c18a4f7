package net.galnovio.agatogbo.utils

import android.content.Context

class Utils(private val mContext: Context) {
    companion object {
        const val PREF_STORAGE_ROOT1 = "pref_storage_root1"
        const val PREF_STORAGE_ROOT2 = "pref_storage_root2"
        private const val PREFERENCES_FILE = "myPref"

        /**
         * Every setting is a string in the one private file; getString returns the default only
         * when the key is absent.
         */
        fun readSharedSetting(ctx: Context, settingName: String?, defaultValue: String?): String? {
            val sharedPref = ctx.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE)
            return sharedPref.getString(settingName, defaultValue)
        }

        fun saveSharedSetting(ctx: Context, settingName: String?, settingValue: String?) {
            val sharedPref = ctx.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE)
            val editor = sharedPref.edit()
            editor.putString(settingName, settingValue)
            // apply() updates the in-memory copy at once and writes to disk in the background, so
            // a read right after sees the new value.
            editor.apply()
        }

        //STORAGE SETTINGS
        fun setStorageRoot1(ctx: Context, value: String) {
            saveSharedSetting(ctx, PREF_STORAGE_ROOT1, value)
        }

        fun getStorageRoot1(ctx: Context): String {
            return readSharedSetting(ctx, PREF_STORAGE_ROOT1, "")!!
        }

        fun setStorageRoot2(ctx: Context, value: String) {
            saveSharedSetting(ctx, PREF_STORAGE_ROOT2, value)
        }

        fun getStorageRoot2(ctx: Context): String {
            return readSharedSetting(ctx, PREF_STORAGE_ROOT2, "")!!
        }
    }
}
