/*
 * Keeps the signed-in user's session in the shared preferences managed by Utils: an access token
 * and a refresh token, each with an expiry, plus three role flags. Every value is stored as a
 * string, so each getter parses it back and falls back to an empty token, an expiry of 0 or false
 * when the key was never written. The role checks combine those flags, and logout blanks the
 * session and deletes the local SQLite database.
 */
package net.galnovio.agatogbo.utils

import android.content.Context
import net.galnovio.agatogbo.helper.MySQLiteHelper

object UserUtils {
    const val KEY_USER_TOKEN = "KEY_USER_TOKEN"
    const val KEY_TOKEN_EXPIRE = "KEY_TOKEN_EXPIRE"
    const val KEY_REFRESH_TOKEN = "KEY_REFRESH_TOKEN"
    const val KEY_REFRESH_TOKEN_EXPIRE = "KEY_REFRESH_TOKEN_EXPIRE"
    const val KEY_IS_MODO_USER = "KEY_IS_MODO_USER"
    const val KEY_IS_MINI_ADMIN_USER = "KEY_IS_MINI_ADMIN_USER"
    const val KEY_IS_ADMIN_USER = "KEY_IS_ADMIN_USER"

    fun getUserToken(context: Context): String {
        return Utils.readSharedSetting(context, KEY_USER_TOKEN, "")!!
    }

    fun setUserToken(context: Context, token: String) {
        Utils.saveSharedSetting(context, KEY_USER_TOKEN, token)
    }

    fun getUserTokenExpire(context: Context): Long {
        // A stored value that is not a decimal integer makes toLong throw NumberFormatException;
        // the "0" written by logout reads back as 0.
        return Utils.readSharedSetting(context, KEY_TOKEN_EXPIRE, "0")!!.toLong()
    }

    fun setUserTokenExpire(context: Context, expire: Long) {
        Utils.saveSharedSetting(context, KEY_TOKEN_EXPIRE, expire.toString())
    }

    fun getRefreshToken(context: Context): String {
        return Utils.readSharedSetting(context, KEY_REFRESH_TOKEN, "")!!
    }

    fun setRefreshToken(context: Context, token: String) {
        Utils.saveSharedSetting(context, KEY_REFRESH_TOKEN, token)
    }

    fun getRefreshTokenExpire(context: Context): Long {
        return Utils.readSharedSetting(context, KEY_REFRESH_TOKEN_EXPIRE, "0")!!.toLong()
    }

    fun setRefreshTokenExpire(context: Context, expire: Long) {
        Utils.saveSharedSetting(context, KEY_REFRESH_TOKEN_EXPIRE, expire.toString())
    }

    fun setIsModoUser(context: Context, value: Boolean) {
        Utils.saveSharedSetting(context, KEY_IS_MODO_USER, value.toString())
    }

    fun getIsModoUser(context: Context): Boolean {
        // toBoolean returns true only for the text "true" in any letter case, so any other stored
        // text reads as false.
        return Utils.readSharedSetting(context, KEY_IS_MODO_USER, "false")!!.toBoolean()
    }

    fun setIsMiniAdminUser(context: Context, value: Boolean) {
        Utils.saveSharedSetting(context, KEY_IS_MINI_ADMIN_USER, value.toString())
    }

    fun getIsMiniAdminUser(context: Context): Boolean {
        return Utils.readSharedSetting(context, KEY_IS_MINI_ADMIN_USER, "false")!!.toBoolean()
    }

    fun setIsAdminUser(context: Context, value: Boolean) {
        Utils.saveSharedSetting(context, KEY_IS_ADMIN_USER, value.toString())
    }

    fun getIsAdminUser(context: Context): Boolean {
        return Utils.readSharedSetting(context, KEY_IS_ADMIN_USER, "false")!!.toBoolean()
    }

    /**
     * Indique si l'utilisateur est strictement un mini-admin (et pas un admin).
     */
    fun isStrictMiniAdmin(context: Context): Boolean {
        return getIsMiniAdminUser(context) && !getIsAdminUser(context)
    }

    /**
     * Indique si l'utilisateur est strictement un modérateur (et pas un mini-admin).
     */
    fun isStrictModo(context: Context): Boolean {
        // The admin flag is not checked here, so modo true, mini-admin false and admin true still
        // returns true.
        return getIsModoUser(context) && !getIsMiniAdminUser(context)
    }

    /**
     * Tokens are overwritten with empty strings and zero expiries rather than removed, so later
     * reads match a never-written state; the role flags keep their stored values.
     */
    fun logout(context: Context) {
        setUserToken(context, "")
        setRefreshToken(context, "")
        setUserTokenExpire(context, 0)
        setRefreshTokenExpire(context, 0)
        // deleteDatabase returns false when no file with that name exists, and the result is
        // ignored here.
        context.deleteDatabase(MySQLiteHelper.DATABASE_NAME)
    }
}
