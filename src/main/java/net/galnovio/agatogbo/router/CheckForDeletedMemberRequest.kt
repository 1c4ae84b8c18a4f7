/*
 * Asks the server which of a set of member ids are gone, sending them in a one-key JSON body;
 * method, URL and listener go straight to MyStringRequest.
 */
package net.galnovio.agatogbo.router

import android.content.Context
import com.android.volley.AuthFailureError
import org.json.JSONObject

/**
 * Sends the shown ids, e.g. "3, 7, 9"; the server answers with those it no longer has.
 */
class CheckForDeletedMemberRequest(
        private val router: MemberRouter,
        private val ids: String,
        private val onResultListener: MyStringRequest.OnResultListener,
        context: Context, method: Int, url: String, responseListener: MyStringRequest.OnResultListener)
    : MyStringRequest(context, method, url, responseListener) {

    @Throws(AuthFailureError::class)
    override fun getBody(): ByteArray {
        val jsonObject = JSONObject()
        try {
            // The ids go as one string value, not a JSON array: {"ids":"3, 7, 9"}.
            jsonObject.put("ids", ids)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return jsonObject.toString().toByteArray()
    }
}
