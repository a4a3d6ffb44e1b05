/*
 * Checks the extensions that recognise a push payload map as the SDK's notification, parse it, and
 * fill a NotificationCompat builder from it. Only a payload whose flag reads "True" is recognised:
 * "1" is refused, and a map without the flag parses to null. A parsed notification carries the
 * title, body and ids, and builds its deep link from link_path. setOctopusContent then sets the
 * title and a content intent that views that link in the given activity class.
 */
package com.dalnoren.sdk.model

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.core.app.NotificationCompat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OctopusNotificationTest {
    private val payload = mapOf(
        "is_octopus_notification" to "True", "title" to "New reply", "body" to "Ann replied",
        "link_path" to "post/p1/comment/c1", "post_id" to "p1", "comment_id" to "c1",
    )

    @Test
    fun onlyFlaggedPayloadsAreRecognisedAndParsed() {
        assertTrue(payload.isOctopusNotification)
        // The flag must be the exact string "True"; "1" is not taken as true.
        assertFalse(payload.plus("is_octopus_notification" to "1").isOctopusNotification)
        assertNull(mapOf("title" to "Other app").getOctopusNotification())

        val notification = payload.getOctopusNotification()!!
        // The payload has no reply id, so replyId is null while the post and comment ids are read
        // from their keys.
        assertEquals(listOf("New reply", "Ann replied", "p1", "c1", null), notification.run { listOf(title, body, postId, commentId, replyId) })
        // The deep link is the SDK's scheme followed by link_path as it stands.
        assertEquals(Uri.parse("octopus-sdk://post/p1/comment/c1"), notification.deepLink)
    }

    @Test
    fun notificationOpensTheDeepLinkInTheGivenActivity() {
        val context = RuntimeEnvironment.getApplication()
        val octopusNotification = payload.getOctopusNotification()!!
        val notification = NotificationCompat.Builder(context, "channel")
            .setOctopusContent(context, Activity::class, octopusNotification)
            .build()

        assertEquals("New reply", notification.extras.getString(NotificationCompat.EXTRA_TITLE))
        // Robolectric's shadow of the PendingIntent exposes the intent saved in it, so its action,
        // data and target class can be checked.
        val intent = shadowOf(notification.contentIntent).savedIntent
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(octopusNotification.deepLink, intent.data)
        assertEquals(Activity::class.java.name, intent.component?.className)
    }
}
