/*
 * Sends a member's dead state as a one-field JSON body, {"state":true} or {"state":false}; the
 * token header, content type and result callback come from MyStringRequest.
 */
package net.galnovio.agatogbo.router

import android.content.Context
import com.android.volley.AuthFailureError
import org.json.JSONObject

class UpdateMemberDeadStateRequest(
        private val router: MemberRouter,
        private val state: Boolean,
        private val memberId: Long,

        private val onResultListener: MyStringRequest.OnResultListener,
        context: Context, method: Int, url: String, responseListener: MyStringRequest.OnResultListener)
    : MyStringRequest(context, method, url, responseListener) {

    @Throws(AuthFailureError::class)
    override fun getBody(): ByteArray {
        val jsonObject = JSONObject()
        try {
            // put with a boolean fails only on a null key, so the body always holds this one
            // field.
            jsonObject.put("state", state)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return jsonObject.toString().toByteArray()
    }
}
