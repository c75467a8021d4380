/*
 * Names each analytics screen with a French tag string. Fixed screens are singleton objects, while
 * POST, LIST and PAGE build their tag from text the caller passes in. The top-level variable holds
 * the last screen reported, starts at NONE, and is read and replaced when screen views are sent.
 */
@file:JvmName("AnalyticsPageDescriptorKt")

package fr.norralio.app.utils

sealed class AnalyticsPageDescriptor(val tag: String) {
    object NONE : AnalyticsPageDescriptor("")
    object ONE : AnalyticsPageDescriptor("À la une")
    object FLASH : AnalyticsPageDescriptor("Flash")
    object MY_ONE : AnalyticsPageDescriptor("Ma une")
    /**
     * The title is prefixed, so POST("Météo") has the tag "Article - Météo"; LIST and PAGE use
     * their argument unchanged.
     */
    class POST(title: String) : AnalyticsPageDescriptor("Article - $title")
    class LIST(name: String) : AnalyticsPageDescriptor(name)
    class PAGE(page: String) : AnalyticsPageDescriptor(page)
    object MY_ONE_SETTINGS : AnalyticsPageDescriptor("Ma une - Paramètres")
    object MY_ONE_SETTINGS_TAGS : AnalyticsPageDescriptor("Ma une - Paramètres - Recherche de tags")
    object POST_SEARCH : AnalyticsPageDescriptor("Recherche d'article")
    object SETTINGS : AnalyticsPageDescriptor("Paramètres")
    object SETTINGS_EDITION : AnalyticsPageDescriptor("Paramètres - Changement d'éditions")
    object SETTINGS_NOTIFICATIONS : AnalyticsPageDescriptor("Paramètres - Notifications")
}

var analyticsPageDescriptor: AnalyticsPageDescriptor = AnalyticsPageDescriptor.NONE
