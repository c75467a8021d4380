package fr.norralio.app.api

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.Log
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.HurlStack
import com.android.volley.toolbox.Volley
import java.security.KeyManagementException
import java.security.NoSuchAlgorithmException

class RequestMethods(val context: Context) {

    // Instantiate the RequestQueue.
    val requestQueue: RequestQueue by lazy {
        // Up to API 19, requests go through a HurlStack built on TLSSocketFactory. If that factory
        // cannot be built, a plain HurlStack is used, and the queue is still created.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            val stack: HurlStack = try {
                HurlStack(null, TLSSocketFactory())
            } catch (e: KeyManagementException) {
                e.printStackTrace()
                Log.d("RequestMethods", "Could not create new stack for TLS v1.2")
                HurlStack()
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
                Log.d("RequestMethods", "Could not create new stack for TLS v1.2")
                HurlStack()
            }

            Volley.newRequestQueue(context, stack)
        }else {
            Volley.newRequestQueue(context)
        }
    }

    /**
     * Adds the specified request to the global queue, if tag is specified
     * then it is used else Default TAG is used.
     *
     * @param req  The request to add.
     * @param tag The tag to use.
     * @param <T>  The type of objects flowing through the particular request type.
     */
    fun <T> addToRequestQueue(req: Request<T>, tag: String) {
        // set the default tag if tag is empty
        req.tag = if (TextUtils.isEmpty(tag)) TAG else tag

        // Uses TAG, the class simple name, when the tag is empty.
        requestQueue.add(req)
    }

    /**
     * Adds the specified request to the global queue using the Default TAG.
     *
     * @param req The request to add.
     * @param <T> The type of objects flowing through this request.
     */
    fun <T> addToRequestQueue(req: Request<T>) {
        // Every request added this way shares TAG, so cancelPendingRequests(TAG) cancels them all
        // together.
        req.tag = TAG

        requestQueue.add(req)
    }

    /**
     * Cancels all pending requests by the specified TAG, it is important
     * to specify a TAG so that the pending/ongoing requests can be cancelled.
     *
     * @param tag The current request tag
     */
    fun cancelPendingRequests(tag: Any) {
        // Only requests whose tag equals the one given are cancelled.
        requestQueue.cancelAll(tag)
    }

    private object Holder {
        /**
         * Holds only the application context, never an Activity, so this static field does not
         * keep a screen alive.
         */
        @SuppressLint("StaticFieldLeak")
        lateinit var instance : RequestMethods
    }

    companion object {

        private val TAG = RequestMethods::class.java.simpleName

        /**
         * Throws UninitializedPropertyAccessException if initialize has not run first.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(): RequestMethods = Holder.instance

        /**
         * Calling this again replaces the instance and its request queue.
         */
        @JvmStatic
        fun initialize(context: Context) { Holder.instance = RequestMethods(context.applicationContext) }

    }

}
