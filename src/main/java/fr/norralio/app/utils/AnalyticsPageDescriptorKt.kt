@file:JvmName("AnalyticsPageDescriptorKt")

package fr.norralio.app.utils

/**
 * The last screen sent. Because it starts as NONE, sending NONE first does nothing.
 */
var analyticsPageDescriptor: AnalyticsPageDescriptor = AnalyticsPageDescriptor.NONE
