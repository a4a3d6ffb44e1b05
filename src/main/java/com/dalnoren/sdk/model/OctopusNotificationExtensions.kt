/*
 * Reads notifications from a string payload map and copies their content into notification
 * builders. A map counts only when its flag key parses as true, and only then is it turned into an
 * OctopusNotification. Its title and body fill the builder. Tapping the notification sends an
 * ACTION_VIEW intent with the deep link to the given activity class.
 */
@file:JvmName("OctopusNotificationKt")

package com.dalnoren.sdk.model

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import androidx.core.app.NotificationCompat

import kotlin.reflect.KClass

/**
 * An absent key gives false. toBoolean matches "true" ignoring case, so any other value, such as
 * "1" or "yes", also gives false.
 */
val Map<String, String>.isOctopusNotification: Boolean
    get() = this[OctopusNotification.IS_OCTOPUS_NOTIFICATION_KEY]?.toBoolean() ?: false
    
fun Map<String, String>.getOctopusNotification(): OctopusNotification? =
    if (isOctopusNotification) {
        OctopusNotification(this)
    } else {
        null
    }
    
/**
 * Uses request code 0 and FLAG_IMMUTABLE. The deep link is the intent's data, so notifications
 * with different link paths get distinct pending intents.
 */
fun NotificationCompat.Builder.setOctopusContent(
    context: Context,
    activityClass: KClass<*>,
    octopusNotification: OctopusNotification
): NotificationCompat.Builder =
    this
        .setContentTitle(octopusNotification.title)
        .setContentText(octopusNotification.body)
        .setContentIntent(
            PendingIntent.getActivity(
                context,
                0,
                Intent(
                    Intent.ACTION_VIEW,
                    octopusNotification.deepLink,
                    context,
                    activityClass.java,
                ),
                PendingIntent.FLAG_IMMUTABLE,
            )
        )
    
/**
 * Same content and intent as the NotificationCompat variant, but for the framework builder.
 */
fun Notification.Builder.setOctopusContent(
    context: Context,
    activityClass: KClass<*>,
    octopusNotification: OctopusNotification
): Notification.Builder =
    this
        .setContentTitle(octopusNotification.title)
        .setContentText(octopusNotification.body)
        .setContentIntent(
            PendingIntent.getActivity(
                context,
                0,
                Intent(
                    Intent.ACTION_VIEW,
                    octopusNotification.deepLink,
                    context,
                    activityClass.java,
                ),
                PendingIntent.FLAG_IMMUTABLE,
            )
        )
