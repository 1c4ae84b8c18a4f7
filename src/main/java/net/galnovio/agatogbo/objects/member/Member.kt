/*
 * Member holds one person's profile fields and gets its TYPE_MEMBER view type through
 * AbstractMember. It offers a display name, a locale-formatted income and two factories:
 * fromJsonObject maps snake_case JSON keys onto constructor arguments in order, and empty builds a
 * placeholder with zeroed and blank values.
 */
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
     * Puts lastname before firstname with one space, so two blank names yield a lone space.
     */
    val fullName: String
        get() = "$lastname $firstname"

    val formattedYearlyIncome: String
        get() {
            // getInstance uses the default locale, so separators vary by device; 12500.5 formats
            // as "12,500.5" under US English.
            val formatter = NumberFormat.getInstance()
            formatter.isParseIntegerOnly = false
            return formatter.format(yearlyIncome)
        }

    companion object {
        /**
         * This is a getter, so each access builds a new Member, with addTime, updateTime and
         * picture left at their defaults.
         */
        val empty: Member
            get() = Member(
                    0, "", "", 0, "", "", 0, "", "", "", "",
                    "", "", "", "", "", 0, 0, 0.0, false
            )

        /**
         * Each key is read with a getter that throws JSONException when the key is missing or its
         * value can't be converted; is_dead counts as true only when it equals 1.
         */
        @Throws(JSONException::class)
        fun fromJsonObject(json: JSONObject): Member {
            return Member(
                json.getLong("id"),
                json.getString("lastname"),
                json.getString("firstname"),
                json.getInt("gender"),
                json.getString("father"),
                json.getString("mother"),
                json.getLong("birthday"),
                json.getString("birth_country"),
                json.getString("birth_town_or_village"),
                json.getString("phone_number"),
                json.getString("email"),
                json.getString("residence_country"),
                json.getString("residence_town_or_village"),
                json.getString("residence_address"),
                json.getString("degree_or_attestation"),
                json.getString("religion"),
                json.getInt("spouse_count"),
                json.getInt("child_count"),
                json.getDouble("yearly_income"),
                json.getInt("is_dead") == 1,
                json.getLong("add_time"),
                json.getLong("update_time"),
                json.getString("picture")
            )
        }
    }
}
