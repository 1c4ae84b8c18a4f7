/*
 * Stores signed-in user accounts with their access and refresh tokens in one SQLite table and
 * answers questions about them, such as which account is current and how long its tokens last. The
 * columns are registered in init, and table creation is requested whenever the helper reports a
 * create, update or open. Writers that mark an account as current first clear the flag on every
 * row, so these paths keep at most one current account. Readers run a query and hand the cursor to
 * a mapper that builds UserAccount objects and closes the cursor. Expiry values are compared
 * against the current time in whole seconds.
 */
package net.galnovio.agatogbo.datasource.user

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import java.util.ArrayList

import net.galnovio.agatogbo.datasource.DataSourceAbstract
import net.galnovio.agatogbo.helper.MySQLiteHelper

/**
 * Reads and writes go through db, and the schema is described through addColumn and createTable,
 * all inherited from DataSourceAbstract.
 */
class UserAccountDataSource(context: Context) : DataSourceAbstract(context) {

    init {

        // The column order here is the order given to the base class and likely the order used
        // when the table is built; user_id is the primary key, so each id can appear at most once.
        this.addColumn(COLUMN_USER_ID, "INTEGER PRIMARY KEY")
        this.addColumn(COLUMN_USERNAME, "VARCHAR(200)")
        this.addColumn(COLUMN_ACCESS_TOKEN, "TEXT")
        this.addColumn(COLUMN_ACCESS_TOKEN_EXPIRE, "BIGINT")
        this.addColumn(COLUMN_REFRESH_TOKEN, "TEXT")
        this.addColumn(COLUMN_REFRESH_TOKEN_EXPIRE, "BIGINT")
        this.addColumn(COLUMN_IS_CURRENT, "BOOL")
        this.addColumn(COLUMN_USER_AVATAR, "VARCHAR(200)")

        // Table creation is tied to the create, update and open events alike, so the table is
        // requested each time the database is opened and not only on first install.
        this.mySQLiteHelper?.setOnDatabaseCreateListener(object : MySQLiteHelper.OnDatabaseCreateListener {
            override fun onCreate(db: SQLiteDatabase) {
                createTable(TABLE_NAME, db)
            }
        })
        this.mySQLiteHelper?.setOnDatabaseUpdateListener(object : MySQLiteHelper.OnDatabaseUpdateListener {
            override fun onUpdate(db: SQLiteDatabase) {
                createTable(TABLE_NAME, db)
            }
        })
        this.mySQLiteHelper?.setOnDatabaseOpenListener(object : MySQLiteHelper.OnDatabaseOpenListener {
            override fun onOpen(db: SQLiteDatabase) {
                createTable(TABLE_NAME, db)
            }
        })
    }

    /**
     * When isCurrent is true, which is the default, every other account loses its current flag
     * before the insert, so the new row becomes the only current one. The Boolean is stored by
     * ContentValues as 1 or 0, which is what the is_current = "1" and "0" queries below match on.
     */
    fun addAccount(userId: Long, username: String, accessToken: String, accessTokenExpire: Long, refreshToken: String, refreshTokenExpire: Long, isCurrent: Boolean = true, userAvatar: String = "") {

        if (isCurrent)
            this.revokeCurrentStateToAllAccount()
        val values = ContentValues()
        values.put(COLUMN_USER_ID, userId)
        values.put(COLUMN_USERNAME, username)
        values.put(COLUMN_ACCESS_TOKEN, accessToken)
        values.put(COLUMN_ACCESS_TOKEN_EXPIRE, accessTokenExpire)
        values.put(COLUMN_REFRESH_TOKEN, refreshToken)
        values.put(COLUMN_REFRESH_TOKEN_EXPIRE, refreshTokenExpire)
        values.put(COLUMN_IS_CURRENT, isCurrent)
        values.put(COLUMN_USER_AVATAR, userAvatar)
        db?.insert(TABLE_NAME, allColumns, values)
    }

    /**
     * Rows are matched by user_id, and the id itself is not rewritten. The revoke step runs before
     * the update whether or not a row with this id exists.
     */
    fun updateAccount(userId: Long, username: String, accessToken: String, accessTokenExpire: Long, refreshToken: String, refreshTokenExpire: Long, isCurrent: Boolean = true, userAvatar: String = "") {

        if (isCurrent)
            this.revokeCurrentStateToAllAccount()
        val values = ContentValues()
        values.put(COLUMN_USERNAME, username)
        values.put(COLUMN_ACCESS_TOKEN, accessToken)
        values.put(COLUMN_ACCESS_TOKEN_EXPIRE, accessTokenExpire)
        values.put(COLUMN_REFRESH_TOKEN, refreshToken)
        values.put(COLUMN_REFRESH_TOKEN_EXPIRE, refreshTokenExpire)
        values.put(COLUMN_IS_CURRENT, isCurrent)
        values.put(COLUMN_USER_AVATAR, userAvatar)
        db?.update(TABLE_NAME, values, COLUMN_USER_ID + " = ?", arrayOf(userId.toString()))
    }

    /**
     * Acts as an upsert. It checks for the id with a COUNT query, then updates the row if it
     * exists or inserts one if it does not. Both branches get the same arguments, so the
     * current-flag handling is the same either way.
     */
    fun setAccount(userId: Long, username: String, accessToken: String, accessTokenExpire: Long, refreshToken: String, refreshTokenExpire: Long, isCurrent: Boolean = true, userAvatar: String = "") {

        if (this.isAccountExists(userId))
            this.updateAccount(userId, username, accessToken, accessTokenExpire, refreshToken, refreshTokenExpire, isCurrent, userAvatar)
        else
            this.addAccount(userId, username, accessToken, accessTokenExpire, refreshToken, refreshTokenExpire, isCurrent, userAvatar)

    }

    /**
     * Does nothing for an unknown id. Only the access token and its expiry change, and the refresh
     * token and current flag are left as they are.
     */
    fun updateAccessToken(userId: Long, accessToken: String, accessTokenExpire: Long) {

        if (!this.isAccountExists(userId)) return
        val values = ContentValues()
        values.put(COLUMN_ACCESS_TOKEN, accessToken)
        values.put(COLUMN_ACCESS_TOKEN_EXPIRE, accessTokenExpire)
        db?.update(TABLE_NAME, values, COLUMN_USER_ID + " = ?", arrayOf(userId.toString()))
    }

    /**
     * Passing false clears the flag on this row only and leaves the others untouched, so it can
     * leave no account current.
     */
    fun updateCurrentState(userId: Long, isCurrent: Boolean) {
        if (isCurrent)
            this.revokeCurrentStateToAllAccount()
        val values = ContentValues()
        values.put(COLUMN_IS_CURRENT, isCurrent)
        db?.update(TABLE_NAME, values, COLUMN_USER_ID + " = ?", arrayOf(userId.toString()))
    }

    fun updateUserAvatar(userId: Long, userAvatar: String) {
        val values = ContentValues()
        values.put(COLUMN_USER_AVATAR, userAvatar)
        db?.update(TABLE_NAME, values, COLUMN_USER_ID + " = ?", arrayOf(userId.toString()))
    }

    fun setAsCurrent(userId: Long) {
        this.updateCurrentState(userId, true)
    }

    val userCurrentAccount: UserAccount
        get() {
            // If no row is flagged, cursorToUserAccount returns UserAccount.empty. If several rows
            // are flagged, the first row the cursor returns is used.
            val cursor = db!!.query(TABLE_NAME, allColumnsAsArray, COLUMN_IS_CURRENT + " = ?", arrayOf("1"), null, null, null)

            return cursorToUserAccount(cursor)
        }

    fun getUserAccount(userId: Long): UserAccount {
        val cursor = db!!.query(TABLE_NAME, allColumnsAsArray, COLUMN_USER_ID + " = ?", arrayOf(userId.toString()), null, null, null)

        return cursorToUserAccount(cursor)
    }

    fun isAccountExists(userId: Long): Boolean {
        // COUNT always yields one row, so moveToFirst succeeds, and exists is true exactly when
        // the count is at least 1.
        val cursor = db!!.rawQuery("SELECT COUNT(" + COLUMN_USER_ID + ") AS numb FROM " + TABLE_NAME + " WHERE " + COLUMN_USER_ID + " = ?", arrayOf(userId.toString()))
        var exists = false
        if (cursor.moveToFirst()) {
            exists = cursor.getInt(cursor.getColumnIndex("numb")) > 0
        }
        cursor.close()
        return exists
    }

    // True when the table holds no account
    val isEmpty: Boolean
        get() {
            val cursor = db!!.rawQuery("SELECT COUNT(" + COLUMN_USER_ID + ") AS numb FROM " + TABLE_NAME, null)
            var empty = false
            if (cursor.moveToFirst()) {
                empty = cursor.getInt(cursor.getColumnIndex("numb")) == 0
            }
            cursor.close()
            return empty
        }

    val userAccounts: ArrayList<UserAccount>
        get() {
            val cursor = db!!.query(TABLE_NAME, allColumnsAsArray, null, null, null, null, null)
            return cursorToUserAccounts(cursor)
        }

    val notCurrentAccounts: ArrayList<UserAccount>
        get() {
            val cursor = db!!.query(TABLE_NAME, allColumnsAsArray, COLUMN_IS_CURRENT + " = ?", arrayOf("0"), null, null, null)
            return cursorToUserAccounts(cursor)
        }

    /**
     * Treats a userId of 0 as meaning no current account. This relies on what UserAccount.empty
     * holds for its id when no row is flagged.
     */
    val hasCurrentAccount: Boolean
        get() = this.userCurrentAccount.userId != 0L

    val hasValidCurrentAccount: Boolean
        get() {
            // Counts current rows whose access-token expiry lies after now, with now given in
            // epoch seconds. For example, with now at 1,000,000 an expiry of 1,000,060 counts and
            // an expiry of 1,000,000 does not.
            val cursor = db!!.rawQuery("SELECT COUNT(" + COLUMN_USER_ID + ") AS numb FROM " + TABLE_NAME + " WHERE " + COLUMN_IS_CURRENT + " = ? AND " + COLUMN_ACCESS_TOKEN_EXPIRE + " > ?", arrayOf("1", (System.currentTimeMillis() / 1000L).toString()))
            var `val` = false
            if (cursor.moveToFirst()) {
                `val` = cursor.getInt(cursor.getColumnIndex("numb")) > 0
            }
            cursor.close()
            return `val`
        }

    val pendingSecondTimeTillTokenExpire: Long
        get() {
            // Subtracts now from the stored expiry in SQL, then clamps the result at 0. For
            // example, an expiry of 1,000,500 at now 1,000,000 gives 500, while an already past
            // expiry gives 0. With no current row the default of 0 is returned.
            val cursor = db!!.rawQuery("SELECT " + COLUMN_ACCESS_TOKEN_EXPIRE + " - ? AS delay FROM " + TABLE_NAME + " WHERE " + COLUMN_IS_CURRENT + " = ?", arrayOf((System.currentTimeMillis() / 1000L).toString(), "1"))
            var delay: Long = 0
            if (cursor.moveToFirst()) {
                delay = Math.max(0, cursor.getLong(cursor.getColumnIndex("delay")))
            }
            cursor.close()
            return delay
        }

    fun getAccountPendingSecondTimeTillTokenExpire(userId: Long): Long {
        // Works like the current-account version but is keyed by user_id, so an unknown id also
        // yields 0.
        val cursor = db!!.rawQuery("SELECT " + COLUMN_ACCESS_TOKEN_EXPIRE + " - ? AS delay FROM " + TABLE_NAME + " WHERE " + COLUMN_USER_ID + " = ?", arrayOf((System.currentTimeMillis() / 1000L).toString(), userId.toString()))
        var delay: Long = 0
        if (cursor.moveToFirst()) {
            delay = Math.max(0, cursor.getLong(cursor.getColumnIndex("delay")))
        }
        cursor.close()
        return delay
    }

    fun getAccountPendingSecondTimeTillRefreshTokenExpire(userId: Long): Long {
        val cursor = db!!.rawQuery("SELECT " + COLUMN_REFRESH_TOKEN_EXPIRE + " - ? AS delay FROM " + TABLE_NAME + " WHERE " + COLUMN_USER_ID + " = ?", arrayOf((System.currentTimeMillis() / 1000L).toString(), userId.toString()))
        var delay: Long = 0
        if (cursor.moveToFirst()) {
            delay = Math.max(0, cursor.getLong(cursor.getColumnIndex("delay")))
        }
        cursor.close()
        return delay
    }

    val willTokenExpireSoon: Boolean
        get() {
            val pendingSeconds = this.pendingSecondTimeTillTokenExpire
            // The threshold is 86,400 seconds. Because a missing or expired token reads as 0, both
            // also count as expiring soon.
            val secondsIn24Hour: Long = 60 * 60 * 24
            return if (pendingSeconds < secondsIn24Hour) true else false
        }

    val pendingSecondTimeTillRefreshTokenExpire: Long
        get() {
            // Works like the access-token delay but reads refresh_token_expire for the current
            // row, again clamped at 0 and 0 when no row is current.
            val cursor = db!!.rawQuery("SELECT " + COLUMN_REFRESH_TOKEN_EXPIRE + " - ? AS delay FROM " + TABLE_NAME + " WHERE " + COLUMN_IS_CURRENT + " = ?", arrayOf((System.currentTimeMillis() / 1000L).toString(), "1"))
            var delay: Long = 0
            if (cursor.moveToFirst()) {
                delay = Math.max(0, cursor.getLong(cursor.getColumnIndex("delay")))
            }
            cursor.close()
            return delay
        }

    val willRefreshTokenExpireSoon: Boolean
        get() {
            val pendingSeconds = this.pendingSecondTimeTillRefreshTokenExpire
            val secondsIn24Hour: Long = 60 * 60 * 24
            return if (pendingSeconds < secondsIn24Hour) true else false
        }

    /**
     * The delay is clamped at 0, so this is true exactly when the delay is 0. That covers an
     * expired refresh token and also the case where no account is current.
     */
    val isRefreshTokenExpired: Boolean
        get() = if (this.pendingSecondTimeTillRefreshTokenExpire <= 0) true else false

    /**
     * An unknown userId yields a delay of 0, so it reports the account as expired.
     */
    fun isAccountRefreshTokenExpired(userId: Long): Boolean {
        return if (this.getAccountPendingSecondTimeTillRefreshTokenExpire(userId) <= 0) true else false
    }

    fun isAccountTokenExpired(userId: Long): Boolean {
        return if (this.getAccountPendingSecondTimeTillTokenExpire(userId) <= 0) true else false
    }

    /**
     * Clears the flag only on rows that currently hold 1. Unlike the writers that use db?., this
     * throws if db is null.
     */
    private fun revokeCurrentStateToAllAccount() {
        val values = ContentValues()
        values.put(COLUMN_IS_CURRENT, false)
        db!!.update(TABLE_NAME, values, COLUMN_IS_CURRENT + " = ?", arrayOf("1"))
    }

    fun deleteAccount(userId: Long) {
        db?.delete(TABLE_NAME, COLUMN_USER_ID + " = ?", arrayOf(userId.toString()))
    }

    fun deleteAllAccount() {
        // A null where clause removes every row while keeping the table.
        db?.delete(TABLE_NAME, null, null)
    }

    /**
     * Only the first row is mapped, and the cursor is always closed here, so callers must not use
     * the cursor afterwards. Column positions are looked up by name, so the query's column order
     * does not matter.
     */
    private fun cursorToUserAccount(cursor: Cursor): UserAccount {
        var account = UserAccount.empty
        if (cursor.moveToFirst()) {
            val userId = cursor.getLong(cursor.getColumnIndex(COLUMN_USER_ID))
            val username = cursor.getString(cursor.getColumnIndex(COLUMN_USERNAME))
            val access_token = cursor.getString(cursor.getColumnIndex(COLUMN_ACCESS_TOKEN))
            val access_token_expire = cursor.getLong(cursor.getColumnIndex(COLUMN_ACCESS_TOKEN_EXPIRE))
            val refresh_token = cursor.getString(cursor.getColumnIndex(COLUMN_REFRESH_TOKEN))
            val refresh_token_expire = cursor.getLong(cursor.getColumnIndex(COLUMN_REFRESH_TOKEN_EXPIRE))
            // is_current is read back as an integer, and any value other than 1 maps to false.
            val isCurrent = cursor.getInt(cursor.getColumnIndex(COLUMN_IS_CURRENT)) == 1
            val user_avatar = cursor.getString(cursor.getColumnIndex(COLUMN_USER_AVATAR))

            account = UserAccount(userId, username, access_token, access_token_expire, refresh_token, refresh_token_expire, isCurrent, user_avatar)
        }
        cursor.close()
        return account
    }

    private fun cursorToUserAccounts(cursor: Cursor): ArrayList<UserAccount> {
        val userAccounts = ArrayList<UserAccount>()
        // A new cursor starts before the first row, so moveToNext visits every row in turn. An
        // empty result gives an empty list.
        while (cursor.moveToNext()) {
            val userId = cursor.getLong(cursor.getColumnIndex(COLUMN_USER_ID))
            val username = cursor.getString(cursor.getColumnIndex(COLUMN_USERNAME))
            val access_token = cursor.getString(cursor.getColumnIndex(COLUMN_ACCESS_TOKEN))
            val access_token_expire = cursor.getLong(cursor.getColumnIndex(COLUMN_ACCESS_TOKEN_EXPIRE))
            val refresh_token = cursor.getString(cursor.getColumnIndex(COLUMN_REFRESH_TOKEN))
            val refresh_token_expire = cursor.getLong(cursor.getColumnIndex(COLUMN_REFRESH_TOKEN_EXPIRE))
            val isCurrent = cursor.getInt(cursor.getColumnIndex(COLUMN_IS_CURRENT)) == 1
            val avatar_image = cursor.getString(cursor.getColumnIndex(COLUMN_USER_AVATAR))
            userAccounts.add(UserAccount(userId, username, access_token, access_token_expire, refresh_token, refresh_token_expire, isCurrent, avatar_image))
        }
        cursor.close()
        return userAccounts
    }

    /**
     * These names are used both in the hand-built SQL strings and as ContentValues keys, so
     * renaming one changes the schema and every query that uses it.
     */
    companion object {
        const val TABLE_NAME = "user_account"
        const val COLUMN_USER_ID = "user_id"
        const val COLUMN_USERNAME = "username"
        const val COLUMN_ACCESS_TOKEN = "access_token"
        const val COLUMN_ACCESS_TOKEN_EXPIRE = "access_token_expire"
        const val COLUMN_REFRESH_TOKEN = "refresh_token"
        const val COLUMN_REFRESH_TOKEN_EXPIRE = "refresh_token_expire"
        const val COLUMN_IS_CURRENT = "is_current"
        const val COLUMN_USER_AVATAR = "user_avatar"
    }
}
