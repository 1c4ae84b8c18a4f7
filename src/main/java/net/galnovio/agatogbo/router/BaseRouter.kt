package net.galnovio.agatogbo.router

import android.content.Context

import com.android.volley.RequestQueue
import com.android.volley.toolbox.HurlStack
import com.android.volley.toolbox.Volley

import net.galnovio.agatogbo.utils.Utils

/**
 * Each router has its own queue; every URL it sends goes through the server setting first.
 */
open class BaseRouter(context: Context) {
    val mContext: Context = context
    val requestQueue: RequestQueue = Volley.newRequestQueue(context, HurlStack { url -> Utils.serverUrl(context, url) })
}
