/*
 * Shows a full-screen splash and opens NavigationActivity only once three flags agree: `options`
 * (the options manager reported a result), `time` (4 seconds passed after that report) and `ad`
 * being false (no interstitial is showing or waiting to be shown). onResume subscribes to the
 * options manager, starts the pull and loads the ad. Each of these paths sets its flag and calls
 * check(), which evaluates the flags on the handler. onPause unsubscribes and drops the pending
 * delay, so the wait restarts on the next resume.
 */
package fr.norralio.app

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.util.Log
import android.view.Window
import android.view.WindowManager

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.firebase.iid.FirebaseInstanceId

import fr.norralio.app.api.Result
import fr.norralio.app.managers.Initializer
import fr.norralio.app.managers.OptionsWpManager
import fr.obderia.kotlin.lib.kobservation.observer
import fr.obderia.library.utils.manager.get.M

class Launcher : AppCompatActivity() {

    companion object {
        val TAG = "SplashScreenActivity"

        fun createIntent(context: Context, hasAd: Boolean): Intent {
            return Intent(context, Launcher::class.java)
                    .putExtra("has_ad", hasAd)
        }
    }

    private val interstitialAd by lazy { InterstitialAd(this) }
    private val initializerManager by lazy { M.get(this, Initializer::class.java) }
    private val optionsManager by lazy { M.get(this, OptionsWpManager::class.java) }

    private var ad = false
    private var options = false
    private var time = false

    private var mHandler = Handler()
    /**
     * Runs only through the delay posted by the options observer, so the 4-second wait counts from
     * the options result and not from onCreate.
     */
    private val mRunnable = Runnable {
        time = true
        check()
    }

    /**
     * Every result sets `options` and posts another delay. check() removes all pending copies
     * before navigating.
     */
    private val onOptionsManagerUpdated = observer<Result> { _, result -> options = true; check(); mHandler.postDelayed(mRunnable, 4000) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Log.d(TAG, "launcher NorraLio")
        Log.d(TAG, "onCreate: " + FirebaseInstanceId.getInstance().getToken())
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_splash_screen)
    }

    override fun onResume() {
        super.onResume()

        optionsManager.stateObservable += onOptionsManagerUpdated

        // The pull's result arrives through the observer registered just above, which is what
        // starts the delay.
        val initializer = M.get(this, Initializer::class.java)
        initializer.pull()
        if (!initializer.getPrefGCM(this))
            initializer.unregisterFromGCM(this)
        prepareAd()
    }

    override fun onPause() {
        super.onPause()

        optionsManager.stateObservable -= onOptionsManagerUpdated
        // The pending delay is dropped too; the pull in onResume posts it again.
        mHandler.removeCallbacks(mRunnable)
    }

    fun startNavigationActivity() {
        // URI data takes precedence over extras. For example, extras with id "42" open
        // NavigationActivity.newIntent(this, "42", true), while only flash "true" opens the flash
        // screen.
        if (intent != null && intent.data != null) {
            startActivity(NavigationActivity.newIntent(this, intent.data!!.toString(), false))
        } else if (intent != null && intent.extras != null) {
            val id = intent.getStringExtra("id")
            val flashInfo = intent.getStringExtra("flash")
            if (!TextUtils.isEmpty(id))
                startActivity(NavigationActivity.newIntent(this, id, true))
            else if (flashInfo == "true")
                startActivity(NavigationActivity.newIntentFlash(this))
            else
                startActivity(NavigationActivity.newIntent(this))
        } else
            startActivity(NavigationActivity.newIntent(this))
        intent = null
        finish()
    }

    private fun prepareAd() {
        // The unit id is set only while empty, so repeated onResume calls keep the first id.
        if (TextUtils.isEmpty(interstitialAd.adUnitId))
            interstitialAd.adUnitId = "ca-app-pub-0000000000000000/0000000000"
        val adRequest = AdRequest.Builder()
                .build()
        interstitialAd.adListener = object : AdListener() {

            override fun onAdLoaded() {
                ad = true
                Log.d("ads", "loaded")
                // An ad that loads after the delay has run (time true) is not shown. Its flag is
                // cleared instead, so navigation is not held up.
                if (!time && interstitialAd.isLoaded) {
                    try {
                        interstitialAd.show()
                    } catch (e: Exception) {
                        // A failed show is treated as having no ad, so the splash still proceeds.
                        ad = false
                        check()
                        e.printStackTrace()
                    }
                } else {
                    ad = false
                    check()
                }
            }

            override fun onAdClosed() {
                Log.d("ads", "closed")
                // Closing the ad is the last event that can release navigation while an ad is
                // showing.
                ad = false
                check()
            }

            override fun onAdFailedToLoad(error: Int) {
                Log.d("ads", "failed to load")
                ad = false
                check()
            }
        }
        interstitialAd.loadAd(adRequest)
    }

    /**
     * Posting keeps the checks on the handler's thread in order. removeCallbacks stops a pending
     * delay from firing after navigation, and isFinishing keeps a later check from navigating again.
     */
    private fun check() {
        mHandler.post {
            // For example, the options result arrives, 4 seconds pass and the ad either failed or
            // was closed. All three flags then pass and navigation starts once.
            if (time && !ad && options && !isFinishing) {
                mHandler.removeCallbacks(mRunnable)
                startNavigationActivity()
            }
        }
    }
}
