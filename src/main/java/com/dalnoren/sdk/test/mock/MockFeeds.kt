/*
 * Produces feed fixtures for posts, comments and replies. Any factory call made without an id gets
 * a fresh random UUID, so repeated calls produce different identifiers. Each object's all list
 * starts with its default, followed by three newly created feeds.
 */
package com.dalnoren.sdk.test.mock

import com.dalnoren.sdk.domain.model.OctopusItem
import com.dalnoren.sdk.domain.model.RootFeed
import java.util.UUID

object MockFeeds {

    object Post {
        /**
         * Passes the id with _desc and _asc suffixes as the feed's two identifiers, so id x gives
         * x_desc and x_asc.
         */
        fun create(id: String = "feed_posts_${UUID.randomUUID()}") = OctopusItem.Feeds("${id}_desc", "${id}_asc")

        fun createRoot(
            id: String = "feed_posts_${UUID.randomUUID()}",
            label: String = "Sample Feed ${('A'..'Z').random()}${('A'..'Z').random()}",
            relatedTopicId: String? = null,
        ) = RootFeed(id = id, label = label, relatedGroupId = relatedTopicId)

        val default = create()
        val defaultRoot = createRoot(label = "For you")

        val all = listOf(
            default,
            create(),
            create(),
            create(),
        )

        val allRoots = listOf(
            defaultRoot,
            createRoot(label = "Sport"),
            createRoot(label = "Finance"),
            createRoot(label = "Art & Culture"),
        )
    }

    object Comment {
        fun create(id: String = "feed_comments_${UUID.randomUUID()}") = OctopusItem.Feeds("${id}_desc", "${id}_asc")

        val default = create()

        val all = listOf(
            default,
            create(),
            create(),
            create(),
        )
    }

    object Replies {
        fun create(id: String = "feed_replies_${UUID.randomUUID()}") = OctopusItem.Feeds("${id}_desc", "${id}_asc")

        val default = create()

        val all = listOf(
            default,
            create(),
            create(),
            create(),
        )
    }
}
