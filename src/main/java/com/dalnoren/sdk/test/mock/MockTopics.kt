/*
 * Builds sample topic groups for tests: a followed default topic that cannot be unfollowed, two
 * sections, and a list of four topics whose first entry is that same default instance. Every topic
 * comes from create, whose defaults give a fresh random id, a creation time within the past thirty
 * days and a random two-letter name. Each run therefore differs, but the values stay fixed once
 * the object is initialised.
 */
package com.dalnoren.sdk.test.mock

import com.dalnoren.sdk.domain.model.OctopusGroup
import com.dalnoren.sdk.domain.model.OctopusItem
import com.dalnoren.sdk.domain.model.Status
import java.util.Date
import java.util.UUID
import kotlin.random.Random
import kotlin.time.Duration.Companion.days

object MockTopics {
  val default: OctopusGroup =
    create(
      name = "Technology",
      isFollowed = true,
      canChangeFollowStatus = false,
    )

  /**
   * Declared before _all because object properties initialise top to bottom; if it were moved
   * below, the _sections[0] and _sections[1] lookups in _all would read a list not yet set.
   */
  private val _sections =
    listOf(
      OctopusGroup.Section(id = "section_tech", label = "Tech & Science"),
      OctopusGroup.Section(id = "section_life", label = "Lifestyle"),
    )

  val sections: List<OctopusGroup.Section> = _sections

  private val _all =
    listOf(
      default,
      create(
        name = "Sport",
        isFollowed = true,
        sections = listOf(_sections[1]),
      ),
      create(
        name = "Finance",
        sections = listOf(_sections[0]),
      ),
      create(
        name = "Art & Culture",
        sections = listOf(_sections[1]),
      ),
    )

  val all: List<OctopusGroup>
    get() = _all

  /**
   * Defaults are evaluated on every call and may use earlier parameters: updateDate reuses
   * creationDate, and an id of topic_x gives the feed description mock_topic_topic_x_desc.
   */
  @Suppress("MagicNumber")
  fun create(
    id: String = "topic_${UUID.randomUUID()}",
    parentId: String = "octopus_sample",
    creationDate: Date =
      Date(
        System.currentTimeMillis() - Random.nextLong(0, 30.days.inWholeMilliseconds),
      ),
    updateDate: Date = creationDate,
    status: Status = Status.Published,
    name: String = "Sample Topic ${('A'..'Z').random()}${('A'..'Z').random()}",
    description: String = "This is a sample topic description. It can be customized as needed.",
    isFollowed: Boolean = false,
    canChangeFollowStatus: Boolean = true,
    sections: List<OctopusGroup.Section> = emptyList(),
    postsFeeds: OctopusItem.Feeds = OctopusItem.Feeds(descendingId = "mock_topic_${id}_desc"),
  ): OctopusGroup =
    OctopusGroup(
      id = id,
      parentId = parentId,
      creationDate = creationDate,
      localLanguage = "en-us",
      updateDate = updateDate,
      status = status,
      name = name,
      description = description,
      isFollowed = isFollowed,
      canChangeFollowStatus = canChangeFollowStatus,
      sections = sections,
      postsFeeds = postsFeeds,
    )
}
