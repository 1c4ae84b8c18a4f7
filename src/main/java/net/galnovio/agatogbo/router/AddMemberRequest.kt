/*
 * Sends every field of a new member in one flat JSON object as the request body; method, URL and
 * listener go straight to MyStringRequest. The body is rebuilt from the constructor values each
 * time getBody is called.
 */
package net.galnovio.agatogbo.router

import android.content.Context
import com.android.volley.AuthFailureError
import org.json.JSONObject

/**
 * Sends the new member's fields in one JSON object; the server gives the id.
 */
class AddMemberRequest(
        private val router: MemberRouter,
        private val lastname: String,
        private val firstname: String,
        private val gender: Int,
        private val father: String,
        private val mother: String,
        private val birthday: Long,
        private val birthCountry: String,
        private val birthTownOrVillage: String,
        private val phoneNumber: String,
        private val email: String,
        private val residenceCountry: String,
        private val residenceTownOrVillage: String,
        private val residenceAddress: String,
        private val degreeOrAttestation: String,
        private val religion: String,
        private val spouseCount: Int,
        private val childCount: Int,
        private val yearlyIncome: Double,
        private val studyLevel: String,
        private val isDead: Boolean,

        private val onResultListener: MyStringRequest.OnResultListener,
        context: Context, method: Int, url: String, responseListener: MyStringRequest.OnResultListener)
    : MyStringRequest(context, method, url, responseListener) {

    /**
     * Keys are snake case and mostly mirror the field names; since all puts share one try, a put
     * that throws skips every key after it.
     */
    @Throws(AuthFailureError::class)
    override fun getBody(): ByteArray {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("lastname", lastname)
            jsonObject.put("firstname", firstname)
            jsonObject.put("gender", gender)
            jsonObject.put("father", father)
            jsonObject.put("mother", mother)
            // birthday goes out as a plain number, in whatever unit the caller used.
            jsonObject.put("birthday", birthday)
            jsonObject.put("birth_country", birthCountry)
            jsonObject.put("birth_town_or_village", birthTownOrVillage)
            jsonObject.put("phone_number", phoneNumber)
            jsonObject.put("email", email)
            jsonObject.put("residence_country", residenceCountry)
            jsonObject.put("residence_town_or_village", residenceTownOrVillage)
            jsonObject.put("residence_address", residenceAddress)
            // degreeOrAttestation is sent under the shorter key degree.
            jsonObject.put("degree", degreeOrAttestation)
            jsonObject.put("religion", religion)
            jsonObject.put("spouse_count", spouseCount)
            jsonObject.put("child_count", childCount)
            // JSONObject rejects NaN and infinite doubles with JSONException, so such an income
            // leaves study_level and is_dead out of the body.
            jsonObject.put("yearly_income", yearlyIncome)
            jsonObject.put("study_level", studyLevel)
            // Written as a JSON true or false literal, not 0 or 1.
            jsonObject.put("is_dead", isDead)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // toByteArray encodes as UTF-8.
        return jsonObject.toString().toByteArray()
    }
}
