package net.galnovio.agatogbo.router

import android.content.Context

/**
 * There is no getBody override; the member id is the last URL segment.
 */
class LoadMemberHandicapsRequest(
        private val router: MemberRouter,
        private val memberId: Long,
        private val onResultListener: MyStringRequest.OnResultListener,
        context: Context, method: Int, url: String, responseListener: MyStringRequest.OnResultListener)
    : MyStringRequest(context, method, url, responseListener) {

}
