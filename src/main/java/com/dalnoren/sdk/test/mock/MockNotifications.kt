package com.dalnoren.sdk.test.mock

import com.dalnoren.sdk.domain.model.Author
import com.dalnoren.sdk.domain.model.Comment
import com.dalnoren.sdk.domain.model.Notification
import java.util.Date
import java.util.UUID
import kotlin.random.Random
import kotlin.time.Duration.Companion.days

/**
 * Generator of mock notifications
 */
object MockNotifications {

  /**
   * Create a notification
   *
   * @param id identifier of the notification
   *
   * @return the created notification
   */
  fun create(
    id: String = "notification_${UUID.randomUUID()}",
    updateDate: Date = Date(System.currentTimeMillis() - Random.nextLong(0, 30.days.inWholeMilliseconds)),
    authors: List<Author> = listOf(MockMinimalProfiles.default),
    text: String = "***PaulMartin*** a aimé votre réponse sur : \"WE ARE SO BACK.\"",
    action: Notification.Action? = Notification.Action.Post(itemId = MockPosts.all.random().id),
    isRead: Boolean = Random.nextBoolean(),
  ) = Notification(
    id = id,
    updateDate = updateDate,
    authors = authors,
    text = text,
    action = action,
    isRead = isRead,
  )

  /**
   * The default notification
   */
  val default = create(
    authors = listOf(MockMinimalProfiles.default),
    text = "PaulMartin a aimé votre réponse sur : \"WE ARE SO BACK.\"",
    action = Notification.Action.Post(itemId = MockPosts.default.id),
    isRead = false,
  )

  /**
   * Default notifications mock list
   */
  val all = listOf(
    default,
    create(
      authors = listOf(MockMinimalProfiles.all.random()),
      text = "***Camille*** a aimé commenté sur : \"L’été indien arrive plus tôt.\"",
      action = Notification.Action.Comment(itemId = MockComments.all.random().id),
      isRead = true,
    ),
    create(
      authors = listOf(MockMinimalProfiles.all.random(), MockMinimalProfiles.all.random()),
      text = "***Camille et 4 autres personnes*** ont aimé votre réponse sur :  \"🏸 Est-ce que quelqu'un connait un endroit pour réserver...\"",
      action = MockReplies.all.random().let { reply ->
        Notification.Action.Reply(itemId = reply.id, parentId = reply.comment!!.id)
      },
      isRead = false
    ),
    create(
      authors = listOf(),
      text = "Votre publication a été modérée pour non-respect des règles de la communauté.",
      action = null,
      isRead = false
    )
  )
}
