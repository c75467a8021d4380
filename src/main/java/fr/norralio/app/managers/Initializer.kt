/*
 * Tries once per install to unregister the device's push token from a push server, and drives the
 * first load of app data. init starts a background thread that fetches the token and sends an
 * unregister request. It stores a preference flag only after an HTTP 200 reply, so later inits
 * skip the work, while failures leave the flag unset and are retried next time. pull fans out to
 * nine other managers, each looked up lazily on first use, in a fixed order. A separate preference
 * records whether the app has been opened before.
 */
package fr.norralio.app.managers

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import com.google.android.gms.iid.InstanceID
import fr.norralio.app.R
import fr.obderia.library.utils.manager.AbstractManager
import fr.obderia.library.utils.manager.get.M
import fr.obderia.library.utils.storage.PreferenceHelper
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

class Initializer(context: Context) : AbstractManager(context) {

    private val TAG = "Initializer"
    private val PREF_GCM = "fr.norralio.app.managers.Initializer.PREF_GCM"
    private val categoryManager by lazy { M.get(context, CategoryManager::class.java) }
    private val authorManager by lazy { M.get(context, AuthorManager::class.java) }
    private val tagManager by lazy { M.get(context, TagsManager::class.java) }
    private val postManager by lazy { M.get(context, PostsManager::class.java) }
    private val pageManager by lazy { M.get(context, PageManager::class.java) }
    private val menuManager by lazy { M.get(context, MenuManager::class.java) }
    private val optionsWpManager by lazy { M.get(context, OptionsWpManager::class.java) }
    private val notifManager by lazy { M.get(context, NotifsManager::class.java) }
    private val langManager by lazy { M.get(context, LangManager::class.java) }
    private var index:Int = 0

    /**
     * Runs the unregister check each time this manager is initialized; it returns at once because
     * the network work is on its own thread.
     */
    override fun init() {
        unregisterFromGCM(context)
    }

    override fun getNode(): Class<*> {
        return Initializer::class.java
    }

    fun hasAppBeenAlreadyOpened(context: Context): Boolean {
        return PreferenceHelper(context).getBoolean("key_has_app_been_opened", false)
    }

    fun setHasAppBeenAlreadyOpened(context: Context, status:Boolean) {
        PreferenceHelper(context).putBoolean("key_has_app_been_opened", status)
    }

    private fun setPrefGCM(context: Context, ok: Boolean) {
        PreferenceHelper(context).putBoolean(PREF_GCM, ok)
    }

    fun getPrefGCM(context: Context): Boolean {
        return PreferenceHelper(context).getBoolean(PREF_GCM, false)
    }

    /**
     * Unregisters the device's push token from the push server, until it has succeeded once
     */
    fun unregisterFromGCM(context: Context) {
        // The flag becomes true only after a 200 reply, so any failure here means the whole
        // attempt runs again on the next call.
        if (!getPrefGCM(context)) {
            Thread {
                // Runs off the calling thread because both the token fetch and the HTTP request
                // block.
                val instanceID = InstanceID.getInstance(context)
                var token: String? = null
                try {
                    // If the token fetch throws, token stays null and no request is sent.
                    token = instanceID.getToken(context.getString(R.string.gcm_defaultSenderId), "GCM", null)
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                // isEmpty covers both null and "", so a failed or blank token skips the request.
                if (!TextUtils.isEmpty(token)) {
                    // Scheme and host can be overridden through system properties, with the second
                    // argument used as the fallback.
                    val uri = Uri.Builder()
                            .scheme(System.getProperty("norralio.pushScheme", "https"))
                            .encodedAuthority(System.getProperty("norralio.pushHost", "api.vendor.example"))
                            .path("norralio/push.php")
                            .appendQueryParameter("action", "unregister")
                            .appendQueryParameter("os", "android")
                            .appendQueryParameter("phoneId", token)
                            .build()
                    try {
                        val url = URL(uri.toString())
                        Log.d(TAG, "run: " + uri.toString())
                        val urlConnection = url.openConnection() as HttpURLConnection
                        urlConnection.requestMethod = "GET"
                        // Reading responseCode sends the request and blocks until the status line
                        // arrives; the body is never read.
                        val responseCode = urlConnection.responseCode
                        urlConnection.disconnect()
                        // Any other status leaves the preference false, so unregistering is tried
                        // again on a later init.
                        if (responseCode == HttpURLConnection.HTTP_OK) {
                            Log.d(TAG, "run: unregistered")
                            setPrefGCM(context, true)
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                }
            }.start()
        }
    }

    /**
     * Pull initial app data
     */
    fun pull() {
        // Each manager's pull call is made in this order; note that pageManager is reached through
        // pullMenu.
        optionsWpManager.pullSettings()
        menuManager.pullMenu()
        postManager.pullLastPosts()
        categoryManager.pullCategories()
        tagManager.pullTags()
        pageManager.pullMenu()
        authorManager.pullAuthors()
        notifManager.pullNotifChannels()
        langManager.pullEditions()
    }
}
