/*
 * Wraps user-account calls to a backend as Volley string requests: each public method builds an
 * anonymous MyStringRequest for one endpoint, applies the same retry policy, empties the request
 * queue's cache and enqueues the request. Results go to the caller's OnResultListener rather than
 * being returned. Calls that send data build a JSON body inside getBody, while role changes and
 * deletion put the user id in the URL path of a GET request. The class keeps no state of its own
 * beyond what BaseRouter provides, so calls can be made in any order.
 */
package net.galnovio.agatogbo.router

import android.content.Context

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request

import org.json.JSONObject
import net.galnovio.agatogbo.objects.account.Account

/**
 * The context is forced non-null with !! before BaseRouter gets it, so constructing this with null
 * throws NullPointerException at once.
 */
class UserRouter(context: Context?) : BaseRouter(context!!) {

    /**
     * Endpoint URLs; methods that act on another user append "/<userId>" to one of these.
     */
    companion object {
        const val LOAD_CURRENT_USER_URL = "https://app.example/user"
        const val SET_CURRENT_USER_FULL_NAME_URL = "https://app.example/user/update_full_name"
        const val SET_CURRENT_USER_PHONE_URL = "https://app.example/user/set_phone"
        const val SET_CURRENT_USER_ABOUT_URL = "https://app.example/user/set_about"
        const val LOAD_USERS_URL = "https://app.example/user/load_users"
        const val CHANGE_USER_PASSWORD_URL = "https://app.example/user/change_user_password"
        const val ADD_USER_URL = "https://app.example/user/add_user"
        const val SET_AS_SIMPLE_USER_URL = "https://app.example/user/set_as_simple_user"
        const val SET_AS_MODO_URL = "https://app.example/user/set_as_modo"
        const val SET_AS_ADMIN_URL = "https://app.example/user/set_as_admin"
        const val SET_AS_MINI_ADMIN_URL = "https://app.example/user/set_as_mini_admin"
        const val DELETE_USER_URL = "https://app.example/user/delete_user"
    }

    /**
     * Posts with no body, so the server has to identify the current user from whatever
     * MyStringRequest attaches to the request.
     */
    fun loadCurrentUser(onResultListener: MyStringRequest.OnResultListener?) {
        val request = object : MyStringRequest(mContext, Request.Method.POST, LOAD_CURRENT_USER_URL, onResultListener) {}
        // Timeout 0 ms with Volley's default retry count and backoff multiplier; each retry's
        // timeout grows by timeout × multiplier, which stays 0 here because 0 × multiplier = 0.
        request.retryPolicy = DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        // Clears the whole shared cache, not just this URL's entry, before enqueueing, so no
        // earlier cached response can be served for this call.
        requestQueue.cache.clear()
        requestQueue.add(request)
    }

    fun updateFullName(firstname: String, lastname: String, onResultListener: MyStringRequest.OnResultListener?) {
        val request = object : MyStringRequest(mContext, Request.Method.POST, SET_CURRENT_USER_FULL_NAME_URL, onResultListener) {
            // Volley calls getBody when it sends the request, so the JSON is built from the
            // captured arguments at send time and encoded with Kotlin's default UTF-8 charset.
            override fun getBody(): ByteArray {
                val jsonObject = JSONObject()
                try {
                    jsonObject.put("firstname", firstname)
                    jsonObject.put("lastname", lastname)
                } catch (e: Exception) {
                    // A failed put is only logged, and the body is still sent without that field.
                    e.printStackTrace()
                }
                return jsonObject.toString().toByteArray()
            }
        }
        request.retryPolicy = DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        requestQueue.cache.clear()
        requestQueue.add(request)
    }

    fun setPhone(countryCode: Int, phone: String, onResultListener: MyStringRequest.OnResultListener?) {
        val request = object : MyStringRequest(mContext, Request.Method.POST, SET_CURRENT_USER_PHONE_URL, onResultListener) {
            override fun getBody(): ByteArray {
                val jsonObject = JSONObject()
                try {
                    // The country code is sent as a JSON number and the phone as a string, e.g. 33
                    // and "612345678" give {"code":33,"phone":"612345678"}.
                    jsonObject.put("code", countryCode)
                    jsonObject.put("phone", phone)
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

    fun setAbout(about: String, onResultListener: MyStringRequest.OnResultListener?) {
        val request = object : MyStringRequest(mContext, Request.Method.POST, SET_CURRENT_USER_ABOUT_URL, onResultListener) {
            override fun getBody(): ByteArray {
                val jsonObject = JSONObject()
                try {
                    // An empty string is still sent, as {"about":""}.
                    jsonObject.put("about", about)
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

    /**
     * The three values are sent unchanged in the body; e.g. search "ann", first 20 and numb 10
     * give {"search":"ann","first":20,"numb":10}.
     */
    fun loadUsers(search: String, first: Long, numb: Long, onResultListener: MyStringRequest.OnResultListener?) {
        val request = object : MyStringRequest(mContext, Request.Method.POST, LOAD_USERS_URL, onResultListener) {
            override fun getBody(): ByteArray {
                val jsonObject = JSONObject()
                try {
                    jsonObject.put("search", search)
                    jsonObject.put("first", first)
                    jsonObject.put("numb", numb)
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

    fun addUser(username: String, password: String, onResultListener: MyStringRequest.OnResultListener?) {
        val request = object : MyStringRequest(mContext, Request.Method.POST, ADD_USER_URL, onResultListener) {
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
        request.retryPolicy = DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        requestQueue.cache.clear()
        requestQueue.add(request)
    }

    fun changeUserPassword(userId: Long, password: String, onResultListener: MyStringRequest.OnResultListener?) {
        // The target user goes in the path and only the new password goes in the body; userId 42
        // gives CHANGE_USER_PASSWORD_URL followed by "/42".
        val request = object : MyStringRequest(mContext, Request.Method.POST, "${CHANGE_USER_PASSWORD_URL}/$userId", onResultListener) {
            override fun getBody(): ByteArray {
                val jsonObject = JSONObject()
                try {
                    jsonObject.put("password", password)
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

    /**
     * Picks one of four endpoints by role id, then sends a bodyless GET for the chosen URL.
     */
    fun setUserRole(userId: Long, roleId: Int, onResultListener: MyStringRequest.OnResultListener?) {
        // Unknown role ids fall back to a simple user
        val url = when (roleId) {
            Account.ROLE_ID_USER -> "$SET_AS_SIMPLE_USER_URL/$userId"
            Account.ROLE_ID_MODO -> "$SET_AS_MODO_URL/$userId"
            Account.ROLE_ID_MINI_ADMIN -> "$SET_AS_MINI_ADMIN_URL/$userId"
            // A role id of 99 matches no branch, so the else branch gives SET_AS_SIMPLE_USER_URL
            // followed by "/42" for userId 42.
            Account.ROLE_ID_ADMIN -> "$SET_AS_ADMIN_URL/$userId"
            else -> "$SET_AS_SIMPLE_USER_URL/$userId"
        }
        // GET rather than POST, with no getBody override, so the user id in the path is the only
        // data sent.
        val request = object : MyStringRequest(mContext, Request.Method.GET, url, onResultListener) {}
        request.retryPolicy = DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        requestQueue.cache.clear()
        requestQueue.add(request)
    }

    fun deleteUser(userId: Long, onResultListener: MyStringRequest.OnResultListener?) {
        // Like setUserRole, this sends nothing but the id in the path.
        val request = object : MyStringRequest(mContext, Request.Method.GET, "$DELETE_USER_URL/$userId", onResultListener) {}
        request.retryPolicy = DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        // Clearing the cache before a GET also stops Volley from answering it with an earlier
        // cached response for the same URL.
        requestQueue.cache.clear()
        requestQueue.add(request)
    }

}
