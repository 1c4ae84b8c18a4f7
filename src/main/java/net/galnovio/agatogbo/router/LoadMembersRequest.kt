/*
 * Sends a paged member search as a three-key JSON body; method, URL and listener go straight to
 * MyStringRequest.
 */
package net.galnovio.agatogbo.router

import android.content.Context
import com.android.volley.AuthFailureError
import org.json.JSONObject

/**
 * Asks for numb members starting at first, matching searchText; the body is sent as JSON.
 */
class LoadMembersRequest(
        private val router: MemberRouter,
        private val searchText: String,
        private val first: Long,
        private val numb: Long,
        private val onResultListener: MyStringRequest.OnResultListener,
        context: Context, method: Int, url: String, responseListener: MyStringRequest.OnResultListener)
    : MyStringRequest(context, method, url, responseListener) {

    /**
     * For example, searchText Ade, first 20 and numb 10 give
     * {"search":"Ade","first":20,"numb":10}; a put failure is only logged and drops the keys after
     * it.
     */
    @Throws(AuthFailureError::class)
    override fun getBody(): ByteArray {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("search", searchText)
            jsonObject.put("first", first)
            jsonObject.put("numb", numb)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // toByteArray encodes as UTF-8.
        return jsonObject.toString().toByteArray()
    }
}
