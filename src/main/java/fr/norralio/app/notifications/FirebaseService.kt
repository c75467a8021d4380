/*
 * Turns incoming push messages into system notifications that open NavigationActivity when tapped.
 * onMessageReceived drops any message without a notification payload and resolves the title and
 * body through extractString, where a localization key naming an existing string resource wins
 * over the plain text. It then passes them, with the data fields "id" and "flash", to
 * sendNotification. sendNotification builds the tap intent, creates the channel on Android O and
 * later, takes a version-specific builder from getNotificationBuilder and posts the result.
 */
package fr.norralio.app.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.annotation.RequiresApi
import android.support.v4.app.NotificationCompat
import android.util.Log

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import fr.norralio.app.NavigationActivity
import fr.norralio.app.R
import fr.obderia.library.utils.core.OH
import fr.obderia.library.utils.core.helpers.ResourceHelper

import java.util.Date

class FirebaseService : FirebaseMessagingService() {

    private val notificationId = 160
    /**
     * Shared by setNotificationChannel and the O builder, so notifications are posted to the
     * channel created just before.
     */
    private val channelId = "channel_id_push"

    override fun onMessageReceived(remoteMessage: RemoteMessage?) {
        super.onMessageReceived(remoteMessage)
        // Data-only messages, with no notification block, produce no notification at all.
        if (remoteMessage == null || remoteMessage.notification == null)
            return
        val notification = remoteMessage.notification
        val data = remoteMessage.data
        // Null when the data map has no "id" key; it is then put into the intent as a null extra.
        val id = data["id"]
        // A missing title or key becomes "", so extractString keeps the plain title and falls back
        // to "" only when both are absent.
        val title = extractString(
                notification?.title ?: ""
                , notification?.titleLocalizationKey ?: ""
                , notification?.titleLocalizationArgs

        )
        val message = extractString(
                notification?.body ?: ""
                , notification?.bodyLocalizationKey ?: ""
                , notification?.bodyLocalizationArgs
        )
        Log.d("FirebaseService", "title $title message $message")
        sendNotification(NotificationData(title, message, id, data["flash"]))
    }

    private fun sendNotification(n: NotificationData) {
        val intent = Intent(this, NavigationActivity::class.java)
        // A new action on every send makes each intent distinct for PendingIntent matching, so
        // FLAG_UPDATE_CURRENT creates a fresh PendingIntent instead of overwriting the extras of
        // an earlier, still-shown notification.
        intent.action = System.currentTimeMillis().toString()
        intent.putExtra(NavigationActivity.POST_ID_EXTRA, n.id)
        intent.putExtra(NavigationActivity.FLASH_EXTRA, n.flash)
        intent.putExtra("title", n.title)
        intent.putExtra("message", n.message)

        // If NavigationActivity is already in the task, the activities above it are finished and
        // it receives the intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        val pi = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        val inboxStyle = NotificationCompat.InboxStyle()
        inboxStyle.addLine(n.message)
        val notificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setNotificationChannel(notificationManager)
        }
        val noBuilder = getNotificationBuilder()
                .setContentTitle(n.title)
                .setStyle(NotificationCompat.BigTextStyle().bigText(n.message))
                .setAutoCancel(true)
                .setContentIntent(pi)
        // Replaces the BigTextStyle set above, so the posted notification shows the message as one
        // inbox line.
        noBuilder.setStyle(inboxStyle)
        // Seconds since the epoch, reduced modulo Integer.MAX_VALUE so they fit in an Int; for
        // example, 1,700,000,000,000 ms becomes 1,700,000,000. Two messages within the same second
        // share this id and tag, so the later one replaces the earlier one.
        val notifId = ((Date().time / 1000L % Integer.MAX_VALUE).toString()).toInt()
        // The tag is the app name, and the tag together with notifId identifies the notification
        // for later replacement.
        notificationManager.notify(this.getString(R.string.my_app_name), notifId, noBuilder.build())
    }

    private fun getNotificationBuilder(): NotificationCompat.Builder {
        // O and later need the channel id; Lollipop and later also get the accent colour; older
        // versions only try the app icon and return the builder even if setting it throws.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationCompat.Builder(this, channelId)
                    .setColor(ResourceHelper.getColor(this, R.color.colorPrimary))
                    .setSmallIcon(R.drawable.ic_small_notif)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            NotificationCompat.Builder(this)
                    .setColor(ResourceHelper.getColor(this, R.color.colorPrimary))
                    .setSmallIcon(R.drawable.ic_small_notif)
        } else {
            val builder = NotificationCompat.Builder(this)
            try {
                builder.setSmallIcon(R.mipmap.app_icon)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            builder
        }
    }

    /**
     * Called before every notification; recreating a channel with an existing id does not reset
     * the importance the user chose.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun setNotificationChannel(notificationManager: NotificationManager) {
        val mChannel = NotificationChannel(channelId, this.getString(
                R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT)
        mChannel.description = this.getString(R.string.params_notifications)
        mChannel.enableVibration(true)
        notificationManager.createNotificationChannel(mChannel)
    }

    /**
     * With a non-empty key the string resource of that name is used, formatted with args when any
     * are given. A key that names no string (identifier 0) keeps _default.
     */
    fun extractString(_default: String, key: String, args: Array<String>?): String {
        var result: String = _default
        // getIdentifier returns 0 when no string with that name exists, so unknown keys leave the
        // default unchanged.
        if (!OH.isEmpty(key) && resources.getIdentifier(key, "string", packageName) != 0) {
            // With args, the resource is used as a format string; for example, "%1$s new posts"
            // with ["3"] gives "3 new posts".
            if (args == null || OH.isEmpty(args)) {
                result = getString(resources.getIdentifier(key, "string", packageName))
            } else {
                result = getString(resources.getIdentifier(key, "string", packageName), *args)
            }
        }
        return result
    }
}
