/*
 * Forwards the old topic-named properties to their group-named replacements, so existing callers
 * still compile with only a deprecation warning.
 */
package com.dalnoren.sdk.domain.model

@Deprecated(message = "Use groupId", replaceWith = ReplaceWith("groupId"))
val PostEvent.topicId: String get() = groupId

@Deprecated(message = "Use relatedGroupId", replaceWith = ReplaceWith("relatedGroupId"))
val OctopusEvent.ScreenDisplayed.PostsFeed.relatedTopicId: String? get() = relatedGroupId
