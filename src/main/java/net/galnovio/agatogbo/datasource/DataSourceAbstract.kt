package net.galnovio.agatogbo.datasource

import android.content.Context
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import java.util.Locale
import net.galnovio.agatogbo.helper.MySQLiteHelper

abstract class DataSourceAbstract(context: Context): DataSourceInterface {

    protected var context: Context = context
    protected var db: SQLiteDatabase? = null
    /**
     * columns and columnsAttrs are parallel lists: entry i of one belongs to entry i of the other.
     * Every builder below returns "" if their sizes differ.
     */
    private val columns = ArrayList<String?>()
    private val columnsAttrs = ArrayList<String?>()
    private val primaryColumns = ArrayList<String?>()
    protected var mySQLiteHelper: MySQLiteHelper? = MySQLiteHelper.getInstance(this.context)

    // The data sources read these both ways, as properties and through Java-style getters.
    @JvmName("db") protected fun getDb() = db
    @JvmName("mySQLiteHelper") protected fun getMySQLiteHelper() = mySQLiteHelper
    @get:JvmName("allColumns") protected val allColumns get() = getAllColumns()
    @get:JvmName("allColumnsAsArray") protected val allColumnsAsArray get() = getAllColumnsAsArray()

    /**
     * Return true if column exists in table which will be represent by this data source
     */
    private fun isColumnExists(columnName: String?): Boolean {
        columns.forEach {
            // Names are compared case-insensitively and must be non-null.
            if (it!!.lowercase(Locale.getDefault()) == columnName!!.lowercase(Locale.getDefault()))
                return true
        }
        return false
    }

    /**
     * Return true if primary column exists in table which will be represent by this data source
     */
    private fun isPrimaryColumnExists(columnName: String?): Boolean {
        primaryColumns.forEach {
            if (it!!.lowercase(Locale.getDefault()) == columnName!!.lowercase(Locale.getDefault()))
                return true
        }
        return false
    }

    /**
     * Add a column with its attributes
     */
    override fun addColumn(columnName: String?, attrs: String?) {
        // A repeated name is ignored together with its attrs, so the first definition wins: adding
        // "ID" and then "id" keeps the first.
        if (!isColumnExists(columnName)) {
            columns.add(columnName)
            columnsAttrs.add(attrs)
        }
    }

    /**
     * Returns columns as comma separated string which has no index
     * e.g. no primary key or autoincrement
     */
    override fun getAllColumnsWithoutIndex(): String {
        val columnString = StringBuilder()
        //sanity check
        if (columns.size != columnsAttrs.size) {
            return ""
        }
        for (i in columns.indices) {
            // This is a substring match on attrs. SQLite assigns values for these key columns, so
            // they are left out of insert lists.
            if (
                columnsAttrs[i]!!.contains("INTEGER PRIMARY KEY") ||
                columnsAttrs[i]!!.contains("AUTOINCREMENT")
            ) continue

            // Entries are joined by commas, e.g. "a,b,c"; a comma left by a skipped last column
            // is trimmed below.
            if (i == columns.size - 1) {
                columnString.append(columns[i])
                columnString.append("")
            } else {
                columnString.append(columns[i])
                columnString.append(",")
            }
        }
        return columnString.toString().trimEnd(',')
    }

    override fun getAllColumns(): String {
        val columnString = StringBuilder()
        //sanity check
        if (columns.size != columnsAttrs.size) {
            return ""
        }
        for (i in columns.indices) {

            if (i == columns.size - 1) {
                columnString.append(columns[i])
                columnString.append("")
            } else {
                columnString.append(columns[i])
                columnString.append(",")
            }
        }
        return columnString.toString()
    }

    override fun getAllColumnsWithoutIndexAsArray(): Array<String?> {
        // The array is sized for every column, so skipped columns leave nulls at the end. For
        // example, [_id AUTOINCREMENT, name, age] gives [name, age, null].
        val result = arrayOfNulls<String>(columns.size)
        var counter = 0
        for ((index, column) in columns.withIndex()) {
            if (
                columnsAttrs[index]!!.contains("INTEGER PRIMARY KEY")
                || columnsAttrs[index]!!.contains("AUTOINCREMENT")
                )
                continue
            result[counter] = column
            counter++
        }
        return result
    }

    override fun getAllColumnsAsArray(): Array<String?> {
        val result = arrayOfNulls<String>(columns.size)
        var counter = 0
        for (column in columns) {
            result[counter] = column
            counter++
        }

        return result
    }

    /**
     * Add a column to table as primary key
     */
    override fun addPrimaryKey(columnName: String?) {

        // A key is recorded only for a column already added with addColumn.
        if (isColumnExists(columnName)) {
            if (!isPrimaryColumnExists(columnName)) {
                primaryColumns.add(columnName)
            }
        }
    }

    /**
     * Generate table create query
     */
    private fun generateTableCreateQuery(tableName: String?): String {
        val columnString = StringBuilder()
        //sanity check
        if (columns.size != columnsAttrs.size) {
            return ""
        }
        for (i in columns.indices) {

            if (i == columns.size - 1) {
                columnString.append(columns[i])
                columnString.append(" ")
                columnString.append(columnsAttrs[i])
            } else {
                columnString.append(columns[i])
                columnString.append(" ")
                columnString.append(columnsAttrs[i])
                columnString.append(", ")
            }

        }
        // Columns marked with addPrimaryKey form the table's primary key.
        if (primaryColumns.isNotEmpty()) {
            columnString.append(", PRIMARY KEY(" + primaryColumns.joinToString(",") + ")")
        }
        // For example, id "INTEGER PRIMARY KEY" and name "TEXT" give "CREATE TABLE IF NOT EXISTS
        // t(id INTEGER PRIMARY KEY, name TEXT);". If the table already exists, it keeps its old
        // schema.
        return "CREATE TABLE IF NOT EXISTS $tableName($columnString);"
    }

    override fun createTable(tableName: String?, db: SQLiteDatabase?) {
        // A null db does nothing.
        db?.execSQL(generateTableCreateQuery(tableName))
    }

    override fun dropTable(tableName: String?, db: SQLiteDatabase?) {
        db?.execSQL("DROP TABLE IF EXISTS $tableName")
    }

    /**
     * Adding relation between data sources
     */
    override fun addRelation() {
        /**
         * Some times there is no other data source
         * it is valid behavior, that is why there
         * is no abstract method for this case.
         */
    }

    @Throws(SQLException::class)
    override fun open() {
        db = mySQLiteHelper!!.readableDatabase
    }

    override fun close() {
        // This closes the helper itself, not only this data source's db reference.
        mySQLiteHelper!!.close()
        db = null
    }
}
