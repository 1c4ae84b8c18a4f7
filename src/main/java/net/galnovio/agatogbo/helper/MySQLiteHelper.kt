/*
 * Opens the app's SQLite database and passes schema work to optional listeners. SQLiteOpenHelper
 * calls onCreate for a new database, onUpgrade when DATABASE_VERSION is higher than the stored
 * version, and onOpen on every open. Each of these hands the database to its listener when one is
 * set. An upgrade runs the update listener and then the create path again on the same database.
 * Each event keeps a single listener, so a later setter call replaces the earlier one.
 */
package net.galnovio.agatogbo.helper

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log

class MySQLiteHelper constructor(private var context : Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    private var onDatabaseCreateListener : OnDatabaseCreateListener? = null
    private var onDatabaseUpdateListener : OnDatabaseUpdateListener? = null
    private var onDatabaseOpenListener : OnDatabaseOpenListener? = null

    interface OnDatabaseCreateListener {
        fun onCreate(database : SQLiteDatabase)
    }

    interface OnDatabaseUpdateListener {
        fun onUpdate(database : SQLiteDatabase)
    }

    interface OnDatabaseOpenListener {
        fun onOpen(database : SQLiteDatabase)
    }

    fun setOnDatabaseCreateListener(onDatabaseCreateListener: OnDatabaseCreateListener) {
        this.onDatabaseCreateListener = onDatabaseCreateListener
    }

    fun setOnDatabaseUpdateListener(onDatabaseUpdateListener: OnDatabaseUpdateListener) {
        this.onDatabaseUpdateListener = onDatabaseUpdateListener
    }

    fun setOnDatabaseOpenListener(onDatabaseOpenListener: OnDatabaseOpenListener) {
        this.onDatabaseOpenListener = onDatabaseOpenListener
    }


    override fun onCreate(database: SQLiteDatabase) {
        // With no create listener set, this step creates nothing.
        if (onDatabaseCreateListener != null) {
            onDatabaseCreateListener!!.onCreate(database)
        }
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        Log.w(
            MySQLiteHelper::class.java.name,
            "Upgrading database from version $oldVersion to $newVersion, which will destroy all old data"
        )

        if (onDatabaseUpdateListener != null) {
            onDatabaseUpdateListener!!.onUpdate(db)
        }

        // Recreate the tables after the update
        onCreate(db)
    }

    override fun onOpen(db: SQLiteDatabase) {
        // The base onOpen runs before the listener sees the database.
        super.onOpen(db)
        if (onDatabaseOpenListener != null) {
            onDatabaseOpenListener!!.onOpen(db)
        }
    }

    companion object {

        /**
         * Raising this number makes the next open of an existing database run onUpgrade.
         */
        private const val DATABASE_VERSION = 3
        const val DATABASE_NAME = "media.db"

        /**
         * Returns a new helper on every call rather than a shared one.
         */
        @JvmStatic
        fun getInstance(context: Context): MySQLiteHelper {
            return MySQLiteHelper(context)
        }
    }
}
