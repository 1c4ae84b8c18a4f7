/*
 * Adds no body of its own: only the method, the URL and MyStringRequest's token header and
 * callback go to the server.
 */
package net.galnovio.agatogbo.router

import android.content.Context

class PrintCalcRequest(
        private val router: MemberRouter,
        private val searchText: String, // search string
        private val onResultListener: MyStringRequest.OnResultListener,
        context: Context, method: Int, url: String, responseListener: MyStringRequest.OnResultListener)
    : MyStringRequest(context, method, url, responseListener) {

}
