/*
 * Holds one member record, with defaults for the timestamps and picture. It also gives a blank
 * placeholder and two display strings derived from the stored fields.
 */
package net.galnovio.agatogbo.datasource.member

import java.text.NumberFormat

class Member(
    var id: Long,
    var lastname: String,
    var firstname: String,
    var gender: Int,
    var father: String,
    var mother: String,
    var birthday: Long,
    var birthCountry: String,
    var birthTownOrVillage: String,
    var phoneNumber: String,
    var email: String,
    var residenceCountry: String,
    var residenceTownOrVillage: String,
    var residenceAddress: String,
    var degreeOrAttestation: String,
    var religion: String,
    var spouseCount: Int,
    var childCount: Int,
    var yearlyIncome: Double,
    var isDead: Boolean,
    var addTime: Long = 0L,
    var updateTime: Long = 0L,
    var picture: String = ""
) {
    companion object {
        /**
         * Returns empty member object
         * not saved on db
         */
        val empty: Member get() {
            // Each read builds a new instance with id 0, so callers may change it freely; addTime,
            // updateTime and picture keep their defaults.
            return Member(
                0, "", "",
                0, "", "", 0,
                "", "", "", "", "",
                "", "", "", "", 0, 0, 0.0, false
            )
        }
    }

    val fullName: String get() {
        // Last name comes first, e.g. lastname "Smith" and firstname "Ann" give "Smith Ann".
        return "$lastname $firstname"
    }

    val formattedYearlyIncome: String get() {
        // This uses the device locale, so 1234.5 shows as "1,234.5" in US English.
        val numberFormat = NumberFormat.getInstance()
        numberFormat.isParseIntegerOnly = false
        return numberFormat.format(yearlyIncome)
    }
}
