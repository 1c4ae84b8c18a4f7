/*
 * Reads and writes string settings in one private shared preferences file, with typed accessors on
 * top for two storage roots and a server URL. serverUrl uses the stored server to rewrite the
 * app's fixed HTTPS addresses and returns them unchanged while no server is set.
 */
package net.galnovio.agatogbo.utils

import android.content.Context

/**
 * Every helper lives in the companion object, so callers use Utils.readSharedSetting and the
 * others without creating an instance.
 */
class Utils(private val mContext: Context) {
    companion object {
        const val PREF_STORAGE_ROOT1 = "pref_storage_root1"
        const val PREF_STORAGE_ROOT2 = "pref_storage_root2"
        const val PREF_SERVER_URL = "pref_server_url"
        private const val PREFERENCES_FILE = "myPref"

        fun readSharedSetting(ctx: Context, settingName: String?, defaultValue: String?): String? {
            val sharedPref = ctx.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE)
            return sharedPref.getString(settingName, defaultValue)
        }

        fun saveSharedSetting(ctx: Context, settingName: String?, settingValue: String?) {
            val sharedPref = ctx.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE)
            val editor = sharedPref.edit()
            editor.putString(settingName, settingValue)
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so a read right after this call already sees the new value.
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

        //SERVER SETTINGS
        fun setServerUrl(ctx: Context, value: String) {
            saveSharedSetting(ctx, PREF_SERVER_URL, value)
        }

        fun getServerUrl(ctx: Context): String {
            return readSharedSetting(ctx, PREF_SERVER_URL, "")!!
        }

        /**
         * With a server set, e.g. "http://127.0.0.1:8123", it replaces the scheme and host of the
         * app's fixed URLs (https://api.example/..., app, media, app-server); unset, url is kept.
         */
        fun serverUrl(ctx: Context, url: String): String {
            val server = getServerUrl(ctx)
            return if (server.isEmpty()) url else url.replaceFirst(Regex("^https://[a-z-]+\\.example"), server.trimEnd('/'))
        }
    }
}
