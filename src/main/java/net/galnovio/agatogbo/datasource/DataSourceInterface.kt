package net.galnovio.agatogbo.datasource

import android.database.sqlite.SQLiteDatabase

interface DataSourceInterface {
    fun open()
    fun close()

    /**
     * attrs is the SQL type and constraint text that follows the column name in CREATE TABLE.
     */
    fun addColumn(columnName: String?, attrs: String?)
    fun addPrimaryKey(columnName: String?)
    fun addRelation()

    /**
     * Return all column names in String with comma separator
     */
    fun getAllColumns(): String

    /**
     * Return all column names in Array
     */
    fun getAllColumnsAsArray(): Array<String?>

    /**
     * Return all column names without index and
     * :-> columns which have the type INTEGER PRIMARY KEY or AUTOINCREMENT
     * in String with comma separator
     */
    fun getAllColumnsWithoutIndex(): String

    /**
     * Return array of column names without index and
     * :-> columns which have the type INTEGER PRIMARY KEY or AUTOINCREMENT
     * in Array
     */
    fun getAllColumnsWithoutIndexAsArray(): Array<String?>

    /**
     * Both table methods run on the database passed in, not on the one opened by open().
     */
    fun createTable(tableName: String?, db: SQLiteDatabase?)
    fun dropTable(tableName: String?, db: SQLiteDatabase?)
}
