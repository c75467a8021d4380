/*
 * Builds a Volley request that sends an optional JSON string body with basic credentials, then
 * uses Gson to parse the UTF-8 response into an instance of clazz and hands it to the listener.
 * Volley calls getHeaders and getBody when sending, then parseNetworkResponse, then
 * deliverResponse with the parsed value. Parse failures become a ParseError that goes to the error
 * listener. Below Lollipop a PATCH goes out as POST with an override header, and the constructor
 * and getHeaders test the same condition.
 */
package fr.norralio.app.api

import android.content.Context
import android.os.Build
import android.util.Base64
import com.android.volley.AuthFailureError
import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyLog
import com.android.volley.toolbox.HttpHeaderParser
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import fr.norralio.app.utils.PreferenceKeys
import java.io.UnsupportedEncodingException
import java.util.Locale

/**
 * The method given to Request becomes POST when the SDK is below Lollipop and methodUsed is PATCH,
 * so a PATCH on API 19 is sent as POST. methodUsed still holds PATCH, which lets getHeaders detect
 * the case.
 */
open class GsonRequest<T>(val context: Context,
                     private val clazz: Class<T>,
                     private val methodUsed: Int,
                     url: String,
                     val content: String?,
                     private val listener: Response.Listener<T>,
                     errorListener: Response.ErrorListener
) : Request<T>(
        if ((Build.VERSION.SDK_INT) < Build.VERSION_CODES.LOLLIPOP && methodUsed == Method.PATCH)
            Method.POST
        else
            methodUsed
        , url, errorListener
) {
    val TAG = "GsonRequest"
    /**
     * Gson reads and writes Date fields with this pattern.
     */
    private val gson: Gson = GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()

    @Throws(AuthFailureError::class)
    override fun getHeaders():MutableMap<String, String> {
        val headers = HashMap<String, String>()
        // The Authorization value is rebuilt from the PreferenceKeys fields each time getHeaders
        // runs.
        headers.put("Authorization", getEncoded64Auth())
        // Sends only the language code of the default locale, for example fr for a French locale.
        headers.put("Accept-Language", Locale.getDefault().language)
        headers.put("Accept", "application/json")
        headers.put("Content-Type", "application/json")

        // Same test as the constructor; the header tells the server that the POST actually sent
        // stands for a PATCH.
        if ((Build.VERSION.SDK_INT) < Build.VERSION_CODES.LOLLIPOP && methodUsed == Method.PATCH)
            headers.put("X-HTTP-Method-Override", "PATCH")
        return headers
    }


    override fun deliverResponse(response: T) {
        listener.onResponse(response)
    }


    /**
     * When content is null this returns null, so the request carries no body.
     */
    override fun getBody(): ByteArray? {
        var body: ByteArray? = null
        try {
            body = content?.toByteArray(Charsets.UTF_8)
        } catch (uee: UnsupportedEncodingException) {
            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", content, "utf-8")
        }

        return body
    }

    override fun getBodyContentType(): String {
        return "application/json; charset=utf-8"
    }

    override fun parseNetworkResponse(response: NetworkResponse): Response<T> {
        try {
            // The body is always decoded as UTF-8, whatever charset the response headers declare.
            // parseCacheHeaders lets Volley cache the parsed result according to those headers.
            val json = String(response.data, Charsets.UTF_8)
            return Response.success(
                    gson.fromJson(json, clazz), HttpHeaderParser.parseCacheHeaders(response)
            )
        } catch (e: UnsupportedEncodingException) {
            return Response.error(ParseError(e))
        } catch (je: JsonSyntaxException){
            return Response.error(ParseError(je))
        }
    }

    /**
     * Base64.NO_WRAP keeps the header on one line. For example, "a:b" becomes "basic YTpi".
     */
    private fun getEncoded64Auth() = "basic ${
    Base64.encodeToString(
            "${getEmail()}:${getPwd()}".toByteArray(Charsets.UTF_8)
            ,Base64.NO_WRAP
    )
    }"

    private fun getEmail(): String = PreferenceKeys.norralio_user
    private fun getPwd(): String = PreferenceKeys.norralio_pass
}
