/*
 * Keeps member records in one SQLite table, member_table, using the database handle, helper and
 * column list inherited from DataSourceAbstract. The init block registers every column and then
 * attaches the same table-creation call to the helper's create, update and open events. Writes go
 * through addMember or updateMember. setMember picks between them with an existence check on the
 * id the caller supplies. Reads run COUNT or row queries, and two private converters turn each
 * cursor into Member objects and close it. Adding a column means touching the constants, init,
 * both write methods and both converters.
 */
package net.galnovio.agatogbo.datasource.member

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import java.util.ArrayList
import java.util.Locale

import net.galnovio.agatogbo.datasource.DataSourceAbstract
import net.galnovio.agatogbo.helper.MySQLiteHelper

class MemberDataSource(context: Context) : DataSourceAbstract(context) {
    /**
     * These strings serve both as ContentValues keys and as identifiers spliced into raw SQL
     * below. They are also the names passed to addColumn, so changing a value renames the column
     * that createTable is given.
     */
    companion object {
        const val TABLE_NAME = "member_table"
        const val COLUMN_ID = "id"
        const val COLUMN_LASTNAME = "lastname"
        const val COLUMN_FIRSTNAME = "firstname"
        const val COLUMN_GENDER = "gender"
        const val COLUMN_FATHER = "father"
        const val COLUMN_MOTHER = "mother"
        const val COLUMN_BIRTHDAY = "birthday"
        const val COLUMN_BIRTH_COUNTRY = "birth_country"
        const val COLUMN_BIRTH_TOWN_OR_VILLAGE = "birth_town_or_village"
        const val COLUMN_PHONE_NUMBER = "phone_number"
        const val COLUMN_EMAIL = "email"
        const val COLUMN_RESIDENCE_COUNTRY = "residence_country"
        const val COLUMN_RESIDENCE_TOWN_OR_VILLAGE = "residence_town_or_village"
        const val COLUMN_RESIDENCE_ADDRESS = "residence_address"
        const val COLUMN_DEGREE = "degree"
        const val COLUMN_RELIGION = "religion"
        const val COLUMN_SPOUSE_COUNT = "spouse_count"
        const val COLUMN_CHILD_COUNT = "child_count"
        const val COLUMN_YEARLY_INCOME = "yearly_income"
        const val COLUMN_IS_DEAD = "is_dead"
        const val COLUMN_ADD_TIME = "add_time"
        const val COLUMN_UPDATE_TIME = "update_time"
        const val COLUMN_PICTURE = "picture"
    }

    init {
        // In SQLite an INTEGER PRIMARY KEY column aliases the rowid. Here callers always provide
        // the id explicitly in addMember rather than letting SQLite assign it.
        addColumn(COLUMN_ID, "INTEGER PRIMARY KEY")
        addColumn(COLUMN_LASTNAME, "VARCHAR(200)")
        addColumn(COLUMN_FIRSTNAME, "VARCHAR(200)")
        addColumn(COLUMN_GENDER, "INT(2)")
        addColumn(COLUMN_FATHER, "VARCHAR(200)")
        addColumn(COLUMN_MOTHER, "VARCHAR(200)")
        addColumn(COLUMN_BIRTHDAY, "BIGINT")
        addColumn(COLUMN_BIRTH_COUNTRY, "VARCHAR(200)")
        addColumn(COLUMN_BIRTH_TOWN_OR_VILLAGE, "VARCHAR(200)")
        addColumn(COLUMN_PHONE_NUMBER, "VARCHAR(200)")
        addColumn(COLUMN_EMAIL, "VARCHAR(200)")
        addColumn(COLUMN_RESIDENCE_COUNTRY, "VARCHAR(200)")
        addColumn(COLUMN_RESIDENCE_TOWN_OR_VILLAGE, "VARCHAR(200)")
        addColumn(COLUMN_RESIDENCE_ADDRESS, "VARCHAR(200)")
        addColumn(COLUMN_DEGREE, "VARCHAR(200)")
        addColumn(COLUMN_RELIGION, "VARCHAR(200)")
        addColumn(COLUMN_SPOUSE_COUNT, "INT(10)")
        addColumn(COLUMN_CHILD_COUNT, "INT(10)")
        addColumn(COLUMN_YEARLY_INCOME, "REAL")
        // The converters read this column with getInt and treat only the value 1 as true. Any
        // other stored number reads back as not dead.
        addColumn(COLUMN_IS_DEAD, "BOOL")
        addColumn(COLUMN_ADD_TIME, "BIGINT")
        addColumn(COLUMN_UPDATE_TIME, "BIGINT")
        addColumn(COLUMN_PICTURE, "VARCHAR(200)")

        // Columns must all be registered above before these listeners run, since each one hands
        // only the table name to createTable. The safe calls mean that no listener is attached
        // when getMySQLiteHelper() returns null.
        getMySQLiteHelper()?.setOnDatabaseCreateListener(object : MySQLiteHelper.OnDatabaseCreateListener {
            override fun onCreate(db: SQLiteDatabase) {
                createTable(TABLE_NAME, db)
            }
        })

        // The update and open events run the same createTable call as creation does, so an
        // existing database also goes through it whenever the helper upgrades or opens it.
        getMySQLiteHelper()?.setOnDatabaseUpdateListener(object : MySQLiteHelper.OnDatabaseUpdateListener {
            override fun onUpdate(db: SQLiteDatabase) {
                createTable(TABLE_NAME, db)
            }
        })

        getMySQLiteHelper()?.setOnDatabaseOpenListener(object : MySQLiteHelper.OnDatabaseOpenListener {
            override fun onOpen(db: SQLiteDatabase) {
                createTable(TABLE_NAME, db)
            }
        })
    }

    /**
     * Inserts one row with every column set from the arguments, including the caller-chosen id.
     * Omitting picture stores an empty string, not null.
     */
    fun addMember(
        id: Long,
        lastname: String,
        firstname: String,
        gender: Int,
        father: String,
        mother: String,
        birthday: Long,
        birthCountry: String,
        birthTownOrVillage: String,
        phoneNumber: String,
        email: String,
        residenceCountry: String,
        residenceTownOrVillage: String,
        residenceAddress: String,
        degreeOrAttestation: String,
        religion: String,
        spouseCount: Int,
        childCount: Int,
        yearlyIncome: Double,
        isDead: Boolean,
        addTime: Long,
        updateTime: Long,
        picture: String = ""
    ) {
        // Kotlin's non-null String parameters mean every text column receives a string here, never
        // null. That matters for the name concatenation in loadMembers.
        val values = ContentValues()
        values.put(COLUMN_ID, id)
        values.put(COLUMN_LASTNAME, lastname)
        values.put(COLUMN_FIRSTNAME, firstname)
        values.put(COLUMN_GENDER, gender)
        values.put(COLUMN_FATHER, father)
        values.put(COLUMN_MOTHER, mother)
        values.put(COLUMN_BIRTHDAY, birthday)
        values.put(COLUMN_BIRTH_COUNTRY, birthCountry)
        values.put(COLUMN_BIRTH_TOWN_OR_VILLAGE, birthTownOrVillage)
        values.put(COLUMN_PHONE_NUMBER, phoneNumber)
        values.put(COLUMN_EMAIL, email)
        values.put(COLUMN_RESIDENCE_COUNTRY, residenceCountry)
        values.put(COLUMN_RESIDENCE_TOWN_OR_VILLAGE, residenceTownOrVillage)
        values.put(COLUMN_RESIDENCE_ADDRESS, residenceAddress)
        values.put(COLUMN_DEGREE, degreeOrAttestation)
        values.put(COLUMN_RELIGION, religion)
        values.put(COLUMN_SPOUSE_COUNT, spouseCount)
        values.put(COLUMN_CHILD_COUNT, childCount)
        values.put(COLUMN_YEARLY_INCOME, yearlyIncome)
        values.put(COLUMN_IS_DEAD, isDead)
        values.put(COLUMN_ADD_TIME, addTime)
        values.put(COLUMN_UPDATE_TIME, updateTime)
        values.put(COLUMN_PICTURE, picture)

        // SQLiteDatabase.insert reports failure by returning -1 rather than throwing. The result
        // is discarded, so a clash on an existing id leaves the old row untouched with no signal.
        // When getDb() is null, nothing is written.
        getDb()?.insert(
            TABLE_NAME, allColumns, values
        )
    }

    /**
     * Overwrites every column except id on the row matching id. Because addTime and picture are
     * also written, callers must pass the stored values back to keep them. Omitting picture resets
     * it to an empty string.
     */
    fun updateMember(
        id: Long,
        lastname: String,
        firstname: String,
        gender: Int,
        father: String,
        mother: String,
        birthday: Long,
        birthCountry: String,
        birthTownOrVillage: String,
        phoneNumber: String,
        email: String,
        residenceCountry: String,
        residenceTownOrVillage: String,
        residenceAddress: String,
        degreeOrAttestation: String,
        religion: String,
        spouseCount: Int,
        childCount: Int,
        yearlyIncome: Double,
        isDead: Boolean,
        addTime: Long,
        updateTime: Long,
        picture: String = ""
    ) {
        // id is deliberately left out of values; it is used only in the WHERE clause below, so the
        // primary key itself never changes.
        val values = ContentValues()
        values.put(COLUMN_LASTNAME, lastname)
        values.put(COLUMN_FIRSTNAME, firstname)
        values.put(COLUMN_GENDER, gender)
        values.put(COLUMN_FATHER, father)
        values.put(COLUMN_MOTHER, mother)
        values.put(COLUMN_BIRTHDAY, birthday)
        values.put(COLUMN_BIRTH_COUNTRY, birthCountry)
        values.put(COLUMN_BIRTH_TOWN_OR_VILLAGE, birthTownOrVillage)
        values.put(COLUMN_PHONE_NUMBER, phoneNumber)
        values.put(COLUMN_EMAIL, email)
        values.put(COLUMN_RESIDENCE_COUNTRY, residenceCountry)
        values.put(COLUMN_RESIDENCE_TOWN_OR_VILLAGE, residenceTownOrVillage)
        values.put(COLUMN_RESIDENCE_ADDRESS, residenceAddress)
        values.put(COLUMN_DEGREE, degreeOrAttestation)
        values.put(COLUMN_RELIGION, religion)
        values.put(COLUMN_SPOUSE_COUNT, spouseCount)
        values.put(COLUMN_CHILD_COUNT, childCount)
        values.put(COLUMN_YEARLY_INCOME, yearlyIncome)
        values.put(COLUMN_IS_DEAD, isDead)
        values.put(COLUMN_ADD_TIME, addTime)
        values.put(COLUMN_UPDATE_TIME, updateTime)
        values.put(COLUMN_PICTURE, picture)

        // If no row has this id, update affects zero rows and nothing is inserted. If getDb() is
        // null, the call is skipped.
        getDb()?.update(
            TABLE_NAME, values, "$COLUMN_ID = ?", arrayOf(id.toString())
        )
    }

    /**
     * Acts as an upsert keyed on id. For example, if id 7 already exists the row is rewritten
     * through updateMember; otherwise a new row with id 7 is inserted through addMember. The check
     * and the write are two separate statements.
     */
    fun setMember(
        id: Long,
        lastname: String,
        firstname: String,
        gender: Int,
        father: String,
        mother: String,
        birthday: Long,
        birthCountry: String,
        birthTownOrVillage: String,
        phoneNumber: String,
        email: String,
        residenceCountry: String,
        residenceTownOrVillage: String,
        residenceAddress: String,
        degreeOrAttestation: String,
        religion: String,
        spouseCount: Int,
        childCount: Int,
        yearlyIncome: Double,
        isDead: Boolean,
        addTime: Long,
        updateTime: Long,
        picture: String = ""
    ) {
        // isMemberExists dereferences getDb() with !!, so a null database throws here. addMember
        // and updateMember would silently skip in that case.
        if (isMemberExists(id)) {
            updateMember(
                id,
                lastname,
                firstname,
                gender,
                father,
                mother,
                birthday,
                birthCountry,
                birthTownOrVillage,
                phoneNumber,
                email,
                residenceCountry,
                residenceTownOrVillage,
                residenceAddress,
                degreeOrAttestation,
                religion,
                spouseCount,
                childCount,
                yearlyIncome,
                isDead,
                addTime,
                updateTime,
                picture
            )
        } else {
            addMember(
                id,
                lastname,
                firstname,
                gender,
                father,
                mother,
                birthday,
                birthCountry,
                birthTownOrVillage,
                phoneNumber,
                email,
                residenceCountry,
                residenceTownOrVillage,
                residenceAddress,
                degreeOrAttestation,
                religion,
                spouseCount,
                childCount,
                yearlyIncome,
                isDead,
                addTime,
                updateTime,
                picture
            )
        }
    }

    /**
     * Returns true when the COUNT of rows with this id is above zero. Because id is the primary
     * key, the count is 0 or 1.
     */
    fun isMemberExists(id: Long): Boolean {
        val c = getDb()!!.rawQuery(
            "SELECT COUNT($COLUMN_ID) AS numb FROM $TABLE_NAME WHERE $COLUMN_ID = ?", arrayOf(id.toString())
        )
        var isExists = false
        // A COUNT query yields exactly one row even on an empty table, so moveToFirst normally
        // succeeds. The false default covers the case where it does not.
        if (c.moveToFirst()) {
            val numb = c.getInt(c.getColumnIndex("numb"))

            if (numb > 0) {
                isExists = true
            }
        }
        c.close()
        return isExists
    }

    /**
     * Same COUNT as allCount, but reduced to a boolean. It starts from true, so a missing result
     * row also reads as empty.
     */
    fun isEmpty(): Boolean {
        val c = getDb()!!.rawQuery("SELECT COUNT($COLUMN_ID) AS numb FROM $TABLE_NAME", null)
        var isEmpty = true
        if (c.moveToFirst()) {
            val numb = c.getInt(c.getColumnIndex("numb"))
            if (numb > 0) {
                isEmpty = false
            }
        }
        c.close()
        return isEmpty
    }

    /**
     * Recomputed with a fresh query on every access; nothing is cached between reads.
     */
    val allCount: Long get() {
        val c = getDb()!!.rawQuery("SELECT COUNT($COLUMN_ID) AS numb FROM $TABLE_NAME", null)
        var numb: Long = 0
        if (c.moveToFirst()) {
            numb = c.getLong(c.getColumnIndex("numb"))
        }
        c.close()
        return numb
    }

    val womenCount: Long get() {
        // Women are rows with gender 0. menCount counts gender 1. Rows with any other gender
        // value appear only in allCount.
        val c = getDb()!!.rawQuery("SELECT COUNT($COLUMN_ID) AS numb FROM $TABLE_NAME WHERE $COLUMN_GENDER = ?", arrayOf("0"))
        // Returns 0 when the query yields no row. Otherwise it returns the count read as a long.
        var numb: Long = 0
        if (c.moveToFirst()) {
            numb = c.getLong(c.getColumnIndex("numb"))
        }
        c.close()
        return numb
    }

    /**
     * Counts rows whose gender is 1, bound as the string "1", following the same pattern as
     * womenCount.
     */
    val menCount: Long get() {
        val c = getDb()!!.rawQuery("SELECT COUNT($COLUMN_ID) AS numb FROM $TABLE_NAME WHERE $COLUMN_GENDER = ?", arrayOf("1"))
        var numb: Long = 0
        if (c.moveToFirst()) {
            numb = c.getLong(c.getColumnIndex("numb"))
        }
        c.close()
        return numb
    }

    /**
     * Reads the first row of all ids sorted descending, which is the largest id. For ids 3, 9 and
     * 5 it returns 9; for an empty table it stays 0.
     */
    val maxMemberId: Long get() {
        var id: Long = 0
        val c = getDb()!!.rawQuery("SELECT $COLUMN_ID AS max_member_id FROM $TABLE_NAME ORDER BY $COLUMN_ID DESC", null)
        if (c.moveToFirst()) {
            id = c.getLong(c.getColumnIndex("max_member_id"))
        }
        c.close()
        return id
    }

    /**
     * Looks up a single row by primary key. When no row matches, cursorToMember returns
     * Member.empty rather than null.
     */
    fun getMember(id: Long): Member {
        val cursor = getDb()!!.query(
            TABLE_NAME, allColumnsAsArray, "$COLUMN_ID = ?", arrayOf(id.toString()), null, null, null, null
        )
        return cursorToMember(cursor)
    }

    /**
     * Returns one page of members, newest id first, whose "lastname firstname" text contains the
     * search term. Two values are spliced into the limit string: first, the number of rows
     * skipped, and numb, the number returned. For example, first 20 and numb 10 gives the 21st to
     * 30th matches.
     */
    fun loadMembers(search: String, first: Long, numb: Long): ArrayList<Member> {
        // Concatenating with a space lets a term span both names. Lastname Mensah and firstname
        // Ama form "Mensah Ama", which the term "h am" matches. An empty search becomes "%%" and
        // matches every row.
        val cursor = getDb()!!.query(
            TABLE_NAME,
            allColumnsAsArray,
            "$COLUMN_LASTNAME || ' ' || $COLUMN_FIRSTNAME LIKE ?",
            arrayOf("%${search.lowercase(Locale.ROOT)}%"),
            null, null, "$COLUMN_ID DESC", "$first, $numb"
        )
        return cursorToMembers(cursor)
    }

    /**
     * Removes the row with this id; when none exists, the delete affects zero rows and returns
     * normally.
     */
    fun deleteMember(memberId: Long) {
        getDb()!!.delete(
            TABLE_NAME, "$COLUMN_ID = ?", arrayOf(memberId.toString())
        )
    }

    /**
     * Maps only the first row of the cursor and ignores any others. This method takes ownership of
     * the cursor and closes it, so callers must not reuse it.
     */
    private fun cursorToMember(cursor: Cursor): Member {
        var member = Member.empty

        // moveToFirst is false for an empty result, which leaves member as Member.empty.
        if (cursor.moveToFirst()) {
            val id = cursor.getLong(cursor.getColumnIndex(COLUMN_ID))
            val lastname = cursor.getString(cursor.getColumnIndex(COLUMN_LASTNAME))
            val firstname = cursor.getString(cursor.getColumnIndex(COLUMN_FIRSTNAME))
            val gender = cursor.getInt(cursor.getColumnIndex(COLUMN_GENDER))
            val father = cursor.getString(cursor.getColumnIndex(COLUMN_FATHER))
            val mother = cursor.getString(cursor.getColumnIndex(COLUMN_MOTHER))
            val birthday = cursor.getLong(cursor.getColumnIndex(COLUMN_BIRTHDAY))
            val birthCountry = cursor.getString(cursor.getColumnIndex(COLUMN_BIRTH_COUNTRY))
            val birthTownOrVillage = cursor.getString(cursor.getColumnIndex(COLUMN_BIRTH_TOWN_OR_VILLAGE))
            val phoneNumber = cursor.getString(cursor.getColumnIndex(COLUMN_PHONE_NUMBER))
            val email = cursor.getString(cursor.getColumnIndex(COLUMN_EMAIL))
            val residenceCountry = cursor.getString(cursor.getColumnIndex(COLUMN_RESIDENCE_COUNTRY))
            val residenceTownOrVillage = cursor.getString(cursor.getColumnIndex(COLUMN_RESIDENCE_TOWN_OR_VILLAGE))
            val residenceAddress = cursor.getString(cursor.getColumnIndex(COLUMN_RESIDENCE_ADDRESS))
            val degree = cursor.getString(cursor.getColumnIndex(COLUMN_DEGREE))
            val religion = cursor.getString(cursor.getColumnIndex(COLUMN_RELIGION))
            val spouseCount = cursor.getInt(cursor.getColumnIndex(COLUMN_SPOUSE_COUNT))
            val childCount = cursor.getInt(cursor.getColumnIndex(COLUMN_CHILD_COUNT))
            val yearlyIncome = cursor.getDouble(cursor.getColumnIndex(COLUMN_YEARLY_INCOME))
            // Any stored value other than 1 maps to false, including 0 and null, since getInt
            // reads null as 0.
            val isDead = cursor.getInt(cursor.getColumnIndex(COLUMN_IS_DEAD)) == 1
            val addTime = cursor.getLong(cursor.getColumnIndex(COLUMN_ADD_TIME))
            val updateTime = cursor.getLong(cursor.getColumnIndex(COLUMN_UPDATE_TIME))
            val picture = cursor.getString(cursor.getColumnIndex(COLUMN_PICTURE))

            member = Member(
                id,
                lastname,
                firstname,
                gender,
                father,
                mother,
                birthday,
                birthCountry,
                birthTownOrVillage,
                phoneNumber,
                email,
                residenceCountry,
                residenceTownOrVillage,
                residenceAddress,
                degree,
                religion,
                spouseCount,
                childCount,
                yearlyIncome,
                isDead,
                addTime,
                updateTime,
                picture
            )
        }
        // The cursor is closed on both the found and not-found paths before returning.
        cursor.close()
        return member
    }

    /**
     * Walks every row into a new list, then closes the cursor it was given. An empty cursor yields
     * an empty list.
     */
    private fun cursorToMembers(cursor: Cursor): ArrayList<Member> {
        val members = ArrayList<Member>()
        // A fresh cursor starts before the first row, so moveToNext visits row one first and
        // returns false after the last. This loop never calls moveToFirst.
        while (cursor.moveToNext()) {
            val id = cursor.getLong(cursor.getColumnIndex(COLUMN_ID))
            val lastname = cursor.getString(cursor.getColumnIndex(COLUMN_LASTNAME))
            val firstname = cursor.getString(cursor.getColumnIndex(COLUMN_FIRSTNAME))
            val gender = cursor.getInt(cursor.getColumnIndex(COLUMN_GENDER))
            val father = cursor.getString(cursor.getColumnIndex(COLUMN_FATHER))
            val mother = cursor.getString(cursor.getColumnIndex(COLUMN_MOTHER))
            val birthday = cursor.getLong(cursor.getColumnIndex(COLUMN_BIRTHDAY))
            val birthCountry = cursor.getString(cursor.getColumnIndex(COLUMN_BIRTH_COUNTRY))
            val birthTownOrVillage = cursor.getString(cursor.getColumnIndex(COLUMN_BIRTH_TOWN_OR_VILLAGE))
            val phoneNumber = cursor.getString(cursor.getColumnIndex(COLUMN_PHONE_NUMBER))
            val email = cursor.getString(cursor.getColumnIndex(COLUMN_EMAIL))
            val residenceCountry = cursor.getString(cursor.getColumnIndex(COLUMN_RESIDENCE_COUNTRY))
            val residenceTownOrVillage = cursor.getString(cursor.getColumnIndex(COLUMN_RESIDENCE_TOWN_OR_VILLAGE))
            val residenceAddress = cursor.getString(cursor.getColumnIndex(COLUMN_RESIDENCE_ADDRESS))
            val degree = cursor.getString(cursor.getColumnIndex(COLUMN_DEGREE))
            val religion = cursor.getString(cursor.getColumnIndex(COLUMN_RELIGION))
            val spouseCount = cursor.getInt(cursor.getColumnIndex(COLUMN_SPOUSE_COUNT))
            val childCount = cursor.getInt(cursor.getColumnIndex(COLUMN_CHILD_COUNT))
            val yearlyIncome = cursor.getDouble(cursor.getColumnIndex(COLUMN_YEARLY_INCOME))
            val isDead = cursor.getInt(cursor.getColumnIndex(COLUMN_IS_DEAD)) == 1
            val addTime = cursor.getLong(cursor.getColumnIndex(COLUMN_ADD_TIME))
            val updateTime = cursor.getLong(cursor.getColumnIndex(COLUMN_UPDATE_TIME))
            val picture = cursor.getString(cursor.getColumnIndex(COLUMN_PICTURE))

            val member = Member(
                id,
                lastname,
                firstname,
                gender,
                father,
                mother,
                birthday,
                birthCountry,
                birthTownOrVillage,
                phoneNumber,
                email,
                residenceCountry,
                residenceTownOrVillage,
                residenceAddress,
                degree,
                religion,
                spouseCount,
                childCount,
                yearlyIncome,
                isDead,
                addTime,
                updateTime,
                picture
            )
            // Members are appended in cursor order, so the list keeps the id-descending order set
            // by loadMembers.
            members.add(member)
        }
        cursor.close()
        return members
    }
}
