package fr.obderia.kotlin.lib.kutils

import android.app.AlarmManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.util.Log
import java.util.concurrent.TimeUnit

/**
 * this lib is used to restart a service when the service fall
 *
 * usage :
 * in your Service, do this kind of trick :
 *
    class SomeService : Service() {

        override fun onCreate() {
            restarter.cancel()
            ...
        }
        override fun onDestroy() {
            restarter.set(5L, TimeUnit.SECONDS)
        }

 *
 * @param clazz
 * @param ctx
 */
class ServiceRestarter(
    val clazz: Class<out Service>,
    val ctx: Context
) {
    var TAG = clazz.simpleName

    /**
     * Uses elapsed time since boot, so wall-clock changes do not move the restart; set(5L,
     * SECONDS) fires 5000 ms after the call.
     */
    fun set(time: Long, unit: TimeUnit) {
        (ctx.getSystemService(Context.ALARM_SERVICE) as AlarmManager).set(
                AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + unit.toMillis(time),
                PendingIntent.getService(ctx, 0, Intent(ctx, clazz), PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT)
        )
        Log.d(TAG, "service $TAG will restart in $time ${unit.name}")
    }

    /**
     * Rebuilds the same request code and intent as set so the alarm manager matches and drops the
     * pending restart.
     */
    fun cancel() {
        (ctx.getSystemService(Context.ALARM_SERVICE) as AlarmManager).cancel(
                PendingIntent.getService(ctx, 0, Intent(ctx, clazz), PendingIntent.FLAG_CANCEL_CURRENT)
        )
        Log.d(TAG, "restart alarm for $TAG is shutdown")
    }
}
