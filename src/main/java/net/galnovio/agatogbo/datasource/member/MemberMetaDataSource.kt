/*
 * Keeps string values per member and key in the member_meta table, one row per entry. The init
 * block registers the table's columns, then asks the helper to create the table on its create,
 * update and open events. setMemberMeta is the write entry point: it counts existing rows for the
 * member and key, then updates if any exist and inserts otherwise. getMemberMeta reads the value
 * back, and the matricule and study-level methods wrap both calls with fixed keys. Every database
 * call uses getDb()!!, so a null database throws NullPointerException.
 */
package net.galnovio.agatogbo.datasource.member

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase

import net.galnovio.agatogbo.datasource.DataSourceAbstract
import net.galnovio.agatogbo.helper.MySQLiteHelper

class MemberMetaDataSource(context: Context) : DataSourceAbstract(context) {

    companion object {
        const val TABLE_NAME = "member_meta"

        const val COLUMN_ID = "id"
        const val COLUMN_MEMBER_ID = "member_id"
        const val COLUMN_META_KEY = "meta_key"
        const val COLUMN_META_VALUE = "meta_value"

        const val KEY_MATRICULE = "KEY_MATRICULE"
        const val KEY_STUDY_LEVEL = "KEY_STUDY_LEVEL"
    }

    /**
     * The columns are added before the listeners are set, so each createTable call below has the
     * full column list. The same createTable call runs on the create, update and open events.
     */
    init {
        addColumn(COLUMN_ID, "INTEGER PRIMARY KEY")
        addColumn(COLUMN_MEMBER_ID, "BIGINT")
        addColumn(COLUMN_META_KEY, "VARCHAR(200)")
        addColumn(COLUMN_META_VALUE, "VARCHAR(200)")

        this.getMySQLiteHelper()?.setOnDatabaseCreateListener(object : MySQLiteHelper.OnDatabaseCreateListener{
            override fun onCreate(db: SQLiteDatabase) {
                createTable(TABLE_NAME, db)
            }
        })
        this.getMySQLiteHelper()?.setOnDatabaseUpdateListener(object : MySQLiteHelper.OnDatabaseUpdateListener{
            override fun onUpdate(db: SQLiteDatabase) {
                createTable(TABLE_NAME, db)
            }
        })
        this.getMySQLiteHelper()?.setOnDatabaseOpenListener(object : MySQLiteHelper.OnDatabaseOpenListener{
            override fun onOpen(db: SQLiteDatabase) {
                createTable(TABLE_NAME, db)
            }
        })
    }

    fun addMemberMeta(memberId: Long, key: String, value: String){
        val values = ContentValues()
        values.put(COLUMN_MEMBER_ID, memberId)
        values.put(COLUMN_META_KEY, key)
        values.put(COLUMN_META_VALUE, value)



        // No uniqueness is enforced here, so calling this directly for a key the member already
        // has adds a second row; setMemberMeta avoids that.
        this.getDb()!!.insert(TABLE_NAME, getAllColumns(), values)
    }

    fun updateMemberMeta(memberId: Long, key: String, value: String){
        val values = ContentValues()
        values.put(COLUMN_META_VALUE, value)

        // This changes the value in every row that matches both the member and the key, and zero
        // rows if none match.
        val whereClause = "$COLUMN_MEMBER_ID = ? AND $COLUMN_META_KEY = ?"
        val whereArgs = arrayOf(memberId.toString(), key)
        this.getDb()!!.update(TABLE_NAME, values, whereClause, whereArgs)
    }

    fun isMemberMetaExists(memberId: Long, key: String) : Boolean{
        // COUNT always yields exactly one row, and the alias numb lets the cursor look the column
        // up by name; a count of 0 leaves found false.
        val sql = "SELECT COUNT($COLUMN_ID) AS numb FROM $TABLE_NAME WHERE $COLUMN_MEMBER_ID = ? AND $COLUMN_META_KEY = ?"

        val cursor = this.getDb()!!.rawQuery(sql, arrayOf(memberId.toString(), key))

        var found = false

        if(cursor.moveToFirst()){
            val countIndex = cursor.getColumnIndex("numb")
            val count = cursor.getInt(countIndex)
            if(count > 0){
                found = true
            }
        }

        cursor.close()

        return found
    }


    /**
     * For example, setMatricule(5, "A") inserts a row the first time, and setMatricule(5, "B")
     * then updates that same row.
     */
    fun setMemberMeta(memberId: Long, key: String, value: String){
        if(isMemberMetaExists(memberId, key)){
            updateMemberMeta(memberId, key, value)
        }else{
            addMemberMeta(memberId, key, value)
        }
    }

    /**
     * Returns "" when no row matches; if several rows match, only the first one the cursor returns
     * is read.
     */
    fun getMemberMeta(memberId: Long, key: String) : String{
        val whereClause = "$COLUMN_MEMBER_ID = ? AND $COLUMN_META_KEY = ?"
        val whereArgs = arrayOf(memberId.toString(), key)

        var value = ""

        val cursor = this.getDb()!!.query(TABLE_NAME, getAllColumnsAsArray(), whereClause, whereArgs ,null, null, null, null)

        if(cursor.moveToFirst()){
            val valueIndex = cursor.getColumnIndex(COLUMN_META_VALUE)
            value = cursor.getString(valueIndex)
        }

        cursor.close()

        return value
    }

    /**
     * The matricule and the study level are stored as keys in the same member_meta table.
     */
    fun setMatricule(memberId: Long, value: String){
        this.setMemberMeta(memberId, KEY_MATRICULE, value)
    }

    fun getMatricule(memberId: Long) : String{
        return this.getMemberMeta(memberId, KEY_MATRICULE)
    }

    fun setStudyLevel(memberId: Long, value: String){
        this.setMemberMeta(memberId, KEY_STUDY_LEVEL, value)
    }

    fun getStudyLevel(memberId: Long) : String{
        return this.getMemberMeta(memberId, KEY_STUDY_LEVEL)
    }
}
