package net.galnovio.agatogbo.router

import android.content.Context

/**
 * There is no getBody override; the member id and the profession id are the last URL segments.
 */
class DeleteMemberProfessionRequest(
        private val router: MemberRouter,
        private val memberId: Long,
        private val professionId: Long,
        private val onResultListener: MyStringRequest.OnResultListener,
        context: Context, method: Int, url: String, responseListener: MyStringRequest.OnResultListener)
    : MyStringRequest(context, method, url, responseListener) {

}
