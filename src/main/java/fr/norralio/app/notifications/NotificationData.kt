package fr.norralio.app.notifications

/**
 * A push message to show: id is the post id and flash the "true" flag, both as received.
 */
data class NotificationData(val title: String, val message: String, val id: String?, val flash: String?)
