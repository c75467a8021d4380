/*
 * Gathers app-wide helpers in one singleton: a screen size cached on first use, an ad-timing check
 * against a stored back date, keyboard, network and HTML helpers, and ids kept in preferences.
 * getWpId feeds getChannel, which builds the Firebase topic names used by subscribe and
 * unsubscribe. Analytics goes through the application's default tracker. Screen views are checked
 * against the shared top-level descriptor so that a repeated report of the same screen is dropped.
 */
package fr.norralio.app.utils

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.net.ConnectivityManager
import android.os.Build
import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import android.util.Log
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager

import com.google.android.gms.analytics.HitBuilders
import com.google.firebase.messaging.FirebaseMessaging

import fr.norralio.app.BuildConfig
import fr.norralio.app.NorraLio
import fr.norralio.app.NavigationActivity
import fr.norralio.app.ParentActivity
import fr.obderia.library.utils.storage.PreferenceHelper

object NorraLioUtils {
    val TAG = "NorraLioUtils"

    var FROM_BACKGROUND = false
    var IS_VIDEO_FULLSCREEN = false

    /**
     * Shared by getWidth and getHeight. Whichever runs first fills it from the default display,
     * and every later call returns those same dimensions.
     */
    private var size: Point? = null

    fun getWidth(activity: Context): Int {
        if (size == null) {
            val wm = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            size = Point()
            wm.defaultDisplay.getSize(size)
        }
        // size is already set at this point, so the 0 fallback only satisfies the nullable type.
        return size?.x ?: 0
    }

    fun getHeight(activity: Context): Int {
        if (size == null) {
            val wm = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            size = Point()
            wm.defaultDisplay.getSize(size)
        }
        return size?.y ?: 0
    }

    fun canShowAd(context: Context): Boolean {

        val current = System.currentTimeMillis()
        // If no back date was ever stored, lastTime is 0, so delay equals the current epoch time
        // and the check passes.
        val lastTime = PreferenceHelper(context).getLong(ParentActivity.BACK_DATE, 0L)

        val delay = current - lastTime

        // at least 30 minutes since the stored back date
        return delay >= 1000 * 60 * 30

    }

    fun hideKeyboard(activity: Activity) {
        val view = activity.currentFocus
        if (view != null) {
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    fun isNetworkAvailable(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network this is false; otherwise it reports whether the active network is
        // connected.
        return cm.activeNetworkInfo != null && cm.activeNetworkInfo.isConnected
    }

    fun fromHtml(text: String): Spanned {
        // API 24 and up takes an explicit mode flag, and older versions use the single-argument
        // form.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
        } else Html.fromHtml(text)
    }

    // the built-in id takes precedence over the stored one
    fun getWpId(context: Context): String {
        return if (!TextUtils.isEmpty(BuildConfig.WP_ID)) {
            BuildConfig.WP_ID
        } else
            PreferenceHelper(context).getString("fr.norralio.app.wp_id")
    }

    fun setWpId(context: Context, wp: String) {
        PreferenceHelper(context).putString("fr.norralio.app.wp_id", wp)
    }

    fun setMatinsPrefix(context: Context, prefix: String) {
        PreferenceHelper(context).putString("fr.matins.app.prefix", prefix)
    }

    fun getMatinsPrefix(context: Context): String {
        return PreferenceHelper(context).getString("fr.matins.app.prefix")
    }

    fun getChannel(context: Context, channel: String): String {
        // The parts are joined with only one "_" separator before the channel, so wp id "12" and
        // channel "news" give a topic ending in "12_news".
        return BuildConfig.TOPIC_ENV + BuildConfig.TOPIC + getWpId(context) + "_" + channel
    }

    fun subscribeToTopic(context: Context, channel: String): String {
        val finalChannel = getChannel(context, channel)
        Log.d(TAG, "Firebase : subscribe to $finalChannel")
        FirebaseMessaging.getInstance().subscribeToTopic(finalChannel)
        // The full topic name is returned so callers can see or store what was subscribed.
        return finalChannel
    }

    fun unsubscribeFromTopic(context: Context, channel: String): String {
        val finalChannel = getChannel(context, channel)
        Log.d(TAG, "Firebase : unsubscribe to $finalChannel")
        FirebaseMessaging.getInstance().unsubscribeFromTopic(finalChannel)
        return finalChannel
    }

    fun sendScreenName(context: Activity, page: AnalyticsPageDescriptor) {
        // This throws ClassCastException unless the application class is NorraLio.
        val application = context.application as NorraLio
        val mTracker = application.getDefaultTracker()

        // Objects compare by identity. POST, LIST and PAGE are plain classes, so each new instance
        // counts as a new screen even when its text matches.
        if (analyticsPageDescriptor != page) {
            analyticsPageDescriptor = page
            Log.d(NavigationActivity.TAG, "descriptor " + analyticsPageDescriptor.tag)
            // In the "matins" flavor, the stored prefix and a dash come first, so prefix "abc"
            // with ONE gives "abc-À la une".
            mTracker.setScreenName(if(BuildConfig.FLAVOR_solution == "matins") getMatinsPrefix(context) + "-" + page.tag else page.tag)
            mTracker.send(HitBuilders.ScreenViewBuilder().build())
        }
    }

    /**
     * Unlike screen views, events are not filtered, and each call sends one hit.
     */
    fun sendAnalyticsEvent(context: Activity, category: String, action: String, label: String) {
        val application = context.application as NorraLio
        val mTracker = application.getDefaultTracker()
        mTracker.send(
            HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .build()
        )
    }
}
