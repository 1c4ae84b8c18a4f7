package net.galnovio.agatogbo.objects.member

import java.text.NumberFormat

import org.json.JSONException
import org.json.JSONObject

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
        var addTime: Long = 0,
        var updateTime: Long = 0,
        var picture: String = ""
) : AbstractMember(TYPE_MEMBER) {

    /**
     * Last name comes first, joined by one space; with both names empty this is a single space.
     */
    val fullName: String
        get() = "$lastname $firstname"

    val formattedYearlyIncome: String
        get() {
            // Default locale decides grouping and decimal marks, so 1234.5 may print as "1,234.5"
            // or "1 234,5".
            val formatter = NumberFormat.getInstance()
            formatter.isParseIntegerOnly = false
            return formatter.format(yearlyIncome)
        }

    companion object {
        /**
         * A getter, so every access builds a new instance; addTime, updateTime and picture keep
         * their defaults.
         */
        val empty: Member
            get() = Member(
                    0, "", "", 0, "", "", 0, "", "", "", "",
                    "", "", "", "", "", 0, 0, 0.0, false
            )

        /**
         * Every key must be present or a JSONException is thrown.
         */
        @Throws(JSONException::class)
        fun fromJsonObject(mb: JSONObject): Member {
            // is_dead gives true only when it equals 1, so any other value reads as false.
            return Member(
                mb.getLong("id"),
                mb.getString("lastname"),
                mb.getString("firstname"),
                mb.getInt("gender"),
                mb.getString("father"),
                mb.getString("mother"),
                mb.getLong("birthday"),
                mb.getString("birth_country"),
                mb.getString("birth_town_or_village"),
                mb.getString("phone_number"),
                mb.getString("email"),
                mb.getString("residence_country"),
                mb.getString("residence_town_or_village"),
                mb.getString("residence_address"),
                mb.getString("degree_or_attestation"),
                mb.getString("religion"),
                mb.getInt("spouse_count"),
                mb.getInt("child_count"),
                mb.getDouble("yearly_income"),
                mb.getInt("is_dead") == 1,
                mb.getLong("add_time"),
                mb.getLong("update_time"),
                mb.getString("picture")
            )
        }
    }
}
