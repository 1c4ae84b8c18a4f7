/*
 * Sends the two POST requests made outside a session: login posts the typed credentials, and
 * refreshToken posts the current account's refresh token. Each builds an anonymous MyStringRequest
 * whose getHeaders returns an empty map and whose getBody builds the JSON. It then sets the retry
 * policy, empties the queue's cache and queues the request. The listener passes straight through,
 * so it gets MyStringRequest's (true, body) or (false, error text).
 */
package net.galnovio.agatogbo.router

import android.content.Context

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request

import net.galnovio.agatogbo.datasource.user.UserAccountDataSource

import org.json.JSONObject

/**
 * Log-in and token refresh are the only calls sent without a bearer token.
 */
class LoginRouter(context: Context) : BaseRouter(context) {

    companion object {
        const val LOGIN_URL = "https://app.example/login"
        const val REFRESH_TOKEN_URL = "https://app.example/token/refresh"
    }

    fun login(username: String, password: String, onResultListener: MyStringRequest.OnResultListener?) {
        val request = object : MyStringRequest(mContext, Request.Method.POST, LOGIN_URL, onResultListener) {
            // An empty map replaces the Authorization header, so the token MyStringRequest read at
            // construction is never sent.
            override fun getHeaders(): MutableMap<String, String> = HashMap()

            override fun getBody(): ByteArray {
                val jsonObject = JSONObject()
                try {
                    jsonObject.put("username", username)
                    jsonObject.put("password", password)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return jsonObject.toString().toByteArray()
            }
        }
        // With the default backoff multiplier the timeout stays at 0 ms on every retry, since 0 +
        // 0 × multiplier is 0.
        request.retryPolicy = DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        // This empties every cached response in the queue, whatever its URL, before the request is
        // added.
        requestQueue.cache.clear()
        requestQueue.add(request)
    }

    fun refreshToken(onResultListener: MyStringRequest.OnResultListener?) {
        // The refresh token is the current account's one, read before the request is queued.
        val userAccountDataSource = UserAccountDataSource(mContext)
        userAccountDataSource.open()
        val refreshToken = userAccountDataSource.userCurrentAccount.refreshToken
        userAccountDataSource.close()

        val request = object : MyStringRequest(mContext, Request.Method.POST, REFRESH_TOKEN_URL, onResultListener) {
            override fun getHeaders(): MutableMap<String, String> = HashMap()

            override fun getBody(): ByteArray {
                val jsonObject = JSONObject()
                try {
                    // A null refresh token removes the key, so the body becomes {}.
                    jsonObject.put("refresh_token", refreshToken)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return jsonObject.toString().toByteArray()
            }
        }
        request.retryPolicy = DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        requestQueue.cache.clear()
        requestQueue.add(request)
    }
}
