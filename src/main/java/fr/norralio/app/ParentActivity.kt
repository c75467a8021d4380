/*
 * Base activity that notes when the app leaves the foreground. It tells whether the app came back
 * after at least 30 minutes. onPause checks whether the top task now belongs to another package
 * and, if so, stores the current time in preferences. isBackFromBackground compares that stored
 * time with now and keeps the result in the shared NorraLioUtils.FROM_BACKGROUND flag.
 */
package fr.norralio.app

import android.support.v7.app.AppCompatActivity

import fr.norralio.app.utils.NorraLioUtils
import fr.obderia.library.utils.storage.PreferenceHelper

abstract class ParentActivity : AppCompatActivity() {

    companion object {
        var BACK_DATE = "fr.norralio.app.ParentActivity.BACK_DATE"
            private set
    }

    var backFromBackground = false

    private fun isApplicationBroughtToBackground(): Boolean {
        val activityManager = getSystemService(android.content.Context.ACTIVITY_SERVICE) as android.app.ActivityManager
        // At most the top task is returned; an empty list counts as not backgrounded.
        val tasks: MutableList<android.app.ActivityManager.RunningTaskInfo> = activityManager.getRunningTasks(1)
        if (!tasks.isEmpty()) {
            val topActivity: android.content.ComponentName = tasks[0].topActivity
            if (topActivity.packageName != packageName) {
                return true
            }
        }
        return false
    }

    override fun onPause() {
        super.onPause()
        backFromBackground = isApplicationBroughtToBackground()
        if (backFromBackground) PreferenceHelper(this)
                .putLong(BACK_DATE, System.currentTimeMillis())
    }

    fun isBackFromBackground(): Boolean {
        val helper = PreferenceHelper(this)
        // When backFromBackground is false, the flag is left as it was. A missing key defaults to
        // now, giving a difference near 0 and so false. A gap of 1,800,000 ms or more gives true.
        if (backFromBackground) NorraLioUtils.FROM_BACKGROUND =
                (System.currentTimeMillis() - helper.getLong(BACK_DATE, System.currentTimeMillis())
                        >= (30 * 60 * 1000)) // If the application stayed in background for at least 30 minutes
        return NorraLioUtils.FROM_BACKGROUND
    }
}
