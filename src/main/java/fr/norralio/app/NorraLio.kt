/*
 * Sets up process-wide services when the application starts: the analytics tracker chosen by build
 * flavor, DBFlow, Mobile Ads with muted audio, the request layer, Crashlytics and Fresco. Fresco
 * gets an OkHttp-backed pipeline on KitKat and older. A one-time pass, guarded by a preference
 * flag, unsubscribes every notification whose isChecked is false. getDefaultTracker returns the
 * tracker created here, so it is usable only after onCreate has run.
 */
package fr.norralio.app

import android.location.Location
import android.os.Build
import android.support.multidex.MultiDexApplication

import com.crashlytics.android.Crashlytics
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.Tracker
import com.raizlabs.android.dbflow.config.FlowConfig
import com.raizlabs.android.dbflow.config.FlowManager

import fr.norralio.app.api.RequestMethods
import fr.norralio.app.api.TLSSocketFactory
import fr.norralio.app.managers.NotifsManager
import fr.norralio.app.utils.NorraLioUtils
import fr.obderia.library.utils.manager.get.M
import fr.obderia.library.utils.storage.PreferenceHelper

import io.fabric.sdk.android.Fabric

import java.security.KeyStore
import java.util.Arrays

import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

import okhttp3.OkHttpClient

class NorraLio : MultiDexApplication() {

    private val KEY_ISSUE_NOTIF_1 = "key_issue_notif_1"

    var lastLocation : Location? = null

    override fun onCreate() {
        super.onCreate()

        sAnalytics = GoogleAnalytics.getInstance(this)
        // The local dispatch period is in seconds, so hits are sent about every 5 seconds.
        sAnalytics.setLocalDispatchPeriod(5)

        // The flavor name is fixed at build time
        sTracker = if (BuildConfig.FLAVOR_solution != "matins")
            sAnalytics.newTracker(R.xml.norralio_global_tracker)
        else
            sAnalytics.newTracker(R.xml.matins_global_tracker)

        FlowManager.init(FlowConfig.Builder(this).build())
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000")
        // Sets ad audio volume to zero for the whole app.
        MobileAds.setAppVolume(0f)

        RequestMethods.initialize(applicationContext)

        Fabric.with(this, Crashlytics())

        // Only API levels up to KitKat build the custom OkHttp pipeline. Newer devices use
        // Fresco's default setup.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT)
            Fresco.initialize(this)
        else
            Fresco.initialize(this, imagePipelineConfig)

        val pref = PreferenceHelper(this)
        // The flag is written only after the loop finishes. If an unsubscribe throws, the pass
        // runs again on the next launch.
        if (!pref.getBoolean(KEY_ISSUE_NOTIF_1, false)) {
            val manager = M.get(this, NotifsManager::class.java)
            manager.getNotifs()
                    .filter {
                        !it.isChecked
                    }
                    .forEach {
                        // The "my_one" channel goes through the manager's own unsubscribe, and
                        // every other channel is unsubscribed as a topic.
                        if (it.channel == "my_one")
                            manager.unsubscribeMyOneChannels()
                        else
                            NorraLioUtils.unsubscribeFromTopic(this, if (it.channel == null) "" else it.channel!!)
                    }
            pref.putBoolean(KEY_ISSUE_NOTIF_1, true)
        }
    }


    /**
     * Gets the default [Tracker] for this [android.app.Application].
     * @return [Tracker] tracker
     */
    @Synchronized
    fun getDefaultTracker(): Tracker {
        return sTracker
    }

    /**
     * Both fields are lateinit and assigned in onCreate. Reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var sAnalytics: GoogleAnalytics
    private lateinit var sTracker: Tracker


    /**
     * Image pipeline backed by OkHttp with a TLS socket factory, used on older devices.
     */
    private val imagePipelineConfig: ImagePipelineConfig
        get() {
            // The getter builds a new trust manager and client on each read. onCreate reads it
            // once.
            val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            // Passing a null KeyStore makes the factory use the system's default trusted
            // certificates.
            trustManagerFactory.init(null as KeyStore?)

            val trustManagers = trustManagerFactory.trustManagers
            // OkHttp's sslSocketFactory overload needs one X509TrustManager. Any other set throws
            // here and stops onCreate.
            if (trustManagers.size != 1 || trustManagers[0] !is X509TrustManager)
                throw IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers))
            val trustManager = trustManagers[0] as X509TrustManager

            val okHttpClient = OkHttpClient.Builder()
                    .sslSocketFactory(TLSSocketFactory(), trustManager)
                    .build()

            return OkHttpImagePipelineConfigFactory.newBuilder(this, okHttpClient).build()
        }
}
