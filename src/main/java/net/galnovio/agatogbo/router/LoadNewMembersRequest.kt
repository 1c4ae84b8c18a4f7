/*
 * Sends the member list query as a JSON body. getBody writes the four paging and search fields on
 * each call, and MyStringRequest adds the JSON content type, the bearer token and the result
 * callback.
 */
package net.galnovio.agatogbo.router

import android.content.Context
import com.android.volley.AuthFailureError
import org.json.JSONObject

class LoadNewMembersRequest(
        private val router: MemberRouter,
        private val maxLoadedMemberId: Long,
        private val searchText: String, // search string
        private val first: Long, // first id number to load
        private val numb: Long, // number of members to load by this request
        private val onResultListener: MyStringRequest.OnResultListener,
        context: Context, method: Int, url: String, responseListener: MyStringRequest.OnResultListener)
    : MyStringRequest(context, method, url, responseListener) {

    @Throws(AuthFailureError::class)
    override fun getBody(): ByteArray {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("max_loaded_member_id", maxLoadedMemberId)
            jsonObject.put("search", searchText)
            jsonObject.put("first", first)
            jsonObject.put("numb", numb)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // toByteArray encodes as UTF-8, which matches the charset that MyStringRequest declares,
        // so search text with accents reaches the server unchanged.
        return jsonObject.toString().toByteArray()
    }
}
