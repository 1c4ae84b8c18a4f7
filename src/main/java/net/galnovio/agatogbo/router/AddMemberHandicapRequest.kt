/*
 * Sends a handicap name for one member as a single-key JSON body; method, URL and listener go
 * straight to MyStringRequest.
 */
package net.galnovio.agatogbo.router

import android.content.Context
import com.android.volley.AuthFailureError
import org.json.JSONObject

/**
 * The member id is the last URL segment; the body holds the handicap name.
 */
class AddMemberHandicapRequest(
        private val router: MemberRouter,
        private val name: String,
        private val memberId: Long,
        private val onResultListener: MyStringRequest.OnResultListener,
        context: Context, method: Int, url: String, responseListener: MyStringRequest.OnResultListener)
    : MyStringRequest(context, method, url, responseListener) {

    /**
     * Builds the body afresh on each call, e.g. name Deafness gives {"name":"Deafness"}.
     */
    @Throws(AuthFailureError::class)
    override fun getBody(): ByteArray {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("name", name)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // toByteArray encodes as UTF-8, so non-ASCII names become multi-byte sequences.
        return jsonObject.toString().toByteArray()
    }
}
