/*
 * Wraps Volley GET, POST, PATCH and PUT calls behind ServiceInterface. Each method builds a URL
 * from a base path plus the caller's path, wraps it in a GsonRequest for the requested class, and
 * adds it to the shared RequestMethods queue. Results come back asynchronously: on success
 * completionHandler gets the parsed T. On failure errorHandler gets the server's "nx-error-code"
 * header as an Int, or -1 when there is no such header or no HTTP reply. Only GET adds query
 * parameters, which paramsToString builds.
 */
package fr.norralio.app.api

import android.content.Context
import android.net.Uri
import android.util.Log

import com.android.volley.Request
import com.android.volley.Response

class ServiceVolley<T> : ServiceInterface<T> {
    val TAG = ServiceVolley::class.java.simpleName
    /**
     * The system property norralio.basePath overrides the build-time BASE_PATH, and it is read
     * once when each instance is created.
     */
    val basePath = System.getProperty("norralio.basePath", fr.norralio.app.BuildConfig.BASE_PATH)

    override fun get(context: Context, clazz: Class<T>, path: String, params: Map<String, String>?, completionHandler: (T) -> Unit, errorHandler: (errorCode: Int) -> Unit) {

        // No separator is inserted between basePath and path, so a base without a trailing "/"
        // needs a path that starts with one.
        var url = basePath + path
        // A null or empty map leaves the URL without a "?", so no trailing separator is sent.
        if (params != null && !params.isEmpty()) {
            url += "?${paramsToString(params)}"
        }
        Log.d(TAG, "url $url")

        val gsonRequest = object : GsonRequest<T>(context, clazz, Request.Method.GET, url, null, Response.Listener {
            Log.d(TAG, "/get request OK! Response: $it")
            completionHandler(it)
        }, Response.ErrorListener {
            // networkResponse is null when no HTTP reply arrived, as on a timeout, so the ?. chain
            // yields null and the code falls back to -1 below.
            val errorCode = it.networkResponse?.headers?.get("nx-error-code")
            Log.e(TAG, "/get request fail! Error: ${it.message} $errorCode")
            // A header of "404" becomes 404, and a missing header becomes -1.
            val code = errorCode?.toInt() ?: -1
            errorHandler(code)
        }) {}
        // Every method here tags its request with this class's simple name.
        RequestMethods.getInstance().addToRequestQueue(gsonRequest, TAG)
    }

    override fun post(context: Context, clazz: Class<T>, path: String, content: String, completionHandler: (T) -> Unit, errorHandler: (errorCode: Int) -> Unit) {
        val url = basePath + path
        Log.d(TAG, "url $url")

        // content becomes the request body. Unlike get, the error log here does not include the
        // header code.
        val gsonRequest = object : GsonRequest<T>(context, clazz, Request.Method.POST, url, content, Response.Listener {
            Log.d(TAG, "/post request OK! Response: $it")
            completionHandler(it)
        }, Response.ErrorListener {
            Log.e(TAG, "/post request fail! Error: ${it.message}")
            val errorCode = it.networkResponse?.headers?.get("nx-error-code")
            val code = errorCode?.toInt() ?: -1
            errorHandler(code)
        }) {}
        RequestMethods.getInstance().addToRequestQueue(gsonRequest, TAG)

    }

    /**
     * content is nullable only for PATCH, so a PATCH can be sent with no body, just as GET passes
     * null.
     */
    override fun patch(context: Context, clazz: Class<T>, path: String, content: String?, completionHandler: (T) -> Unit, errorHandler: (errorCode: Int) -> Unit) {
        val url = basePath + path
        Log.d(TAG, "url $url")

        val gsonRequest = object : GsonRequest<T>(context, clazz, Request.Method.PATCH, url, content, Response.Listener {
            Log.d(TAG, "/patch request OK! Response: $it")
            completionHandler(it)
        }, Response.ErrorListener {
            Log.e(TAG, "/patch request fail! Error: ${it.message}")
            val errorCode = it.networkResponse?.headers?.get("nx-error-code")
            val code = errorCode?.toInt() ?: -1
            errorHandler(code)
        }) {}
        RequestMethods.getInstance().addToRequestQueue(gsonRequest, TAG)
    }

    override fun put(context: Context, clazz: Class<T>, path: String, content: String, completionHandler: (T) -> Unit, errorHandler: (errorCode: Int) -> Unit) {

        val url = basePath + path
        Log.d(TAG, "url $url")

        val gsonRequest = object : GsonRequest<T>(context, clazz, Request.Method.PUT, url, content, Response.Listener {
            Log.d(TAG, "/put request OK! Response: $it")
            completionHandler(it)
        }, Response.ErrorListener {
            Log.e(TAG, "/put request fail! Error: ${it.message}")
            val errorCode = it.networkResponse?.headers?.get("nx-error-code")
            val code = errorCode?.toInt() ?: -1
            errorHandler(code)
        }) {}
        RequestMethods.getInstance().addToRequestQueue(gsonRequest, TAG)
    }

    // Builds a query string; any key containing "filter[]" is sent as "filter[]".
    fun paramsToString(parameters: Map<String, String>): String {
        // Keys are copied as given and only values go through Uri.encode, so keys must already be
        // URL-safe. The pairs follow the map's iteration order, so {"page":"2","q":"a b"} gives
        // "page=2&q=a%20b".
        var str = ""
        for ((key, value) in parameters) {
            if (!str.isEmpty()) {
                str += "&"
            }
            // Map keys must be unique, so repeated filters use distinct keys, e.g.
            // {"filter[]a":"x","filter[]b":"y"} gives "filter[]=x&filter[]=y".
            // Values are URL-encoded, so spaces, "&", "=" and "#" stay inside them.
            if (key.contains("filter[]")) {
                str += "filter[]=${Uri.encode(value)}"
            } else {
                str += "$key=${Uri.encode(value)}"
            }
        }
        return str
    }
}
