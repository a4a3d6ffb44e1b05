/*
 * Deprecated topic aliases that return the group of a post or draft and the group id of a client
 * post, each with a replacement hint.
 */
package com.dalnoren.sdk.domain.model

import java.util.Date
import java.util.UUID
import kotlin.random.Random

@Deprecated(replaceWith = ReplaceWith(expression = "group"), message = "Use group")
val Post.topic: OctopusGroup?
    get() = group

@Deprecated(replaceWith = ReplaceWith(expression = "group"), message = "Use group")
val Post.Draft.topic: OctopusGroup?
    get() = group

@Deprecated(replaceWith = ReplaceWith(expression = "groupId"), message = "Use groupId")
val ClientPost.topicId: String?
    get() = groupId

/*
 * Models a community post as read from the service, plus the editable draft used to create one.
 * Post implements OctopusPost and OctopusItem, and derives its reaction kind, the current user's
 * poll vote and its top reactions from constructor values. Draft holds the user's input and its
 * limits. Poll turns raw result counts into per-answer vote totals and whole-number percentages.
 */
data class Post(
  override val id: String,
  val parentId: String,
  override val creationDate: Date,
  override val updateDate: Date,
  override val localeLanguage: String,
  override val status: Status,
  override val author: Author?,
  override val text: TranslatableText,
  override val medias: Medias? = null,
  val poll: Poll? = null,

  val commentsFeeds: OctopusItem.Feeds,

  override val viewCount: Int,
  override val commentCount: Int,
  override val reactions: List<OctopusItem.ReactionCount> = emptyList(),
  override val userReaction: OctopusItem.Reaction? = null,

  val pollVoteId: String? = null,

  val group: OctopusGroup? = null,

  val clientObject: ClientObject?,
  val customAction: CustomAction?,

  val featuredComment: Comment? = null,

  val canAccess: Boolean = true,
  val canCreateChildren: Boolean = true,
): OctopusPost, OctopusItem {
  override val userReactionKind: OctopusReactionKind?
    get() = userReaction?.kind

  override val contentKind: OctopusItem.ContentKind = OctopusItem.ContentKind.POST

  /**
   * Null when there is no poll, no vote id, or the vote id matches none of the answers.
   */
  val currentUserVote: Poll.Answer?
    get() = poll?.answers?.firstOrNull { it.id == pollVoteId }

  // Heart plus one other reaction, picked with a seed derived from the post id
  val topReactions: Set<OctopusItem.Reaction.Kind> =
    setOf<OctopusItem.Reaction.Kind>(OctopusItem.Reaction.Kind.Heart) +
      setOf<OctopusItem.Reaction.Kind>(
        OctopusItem.Reaction.Kind.Joy,
        OctopusItem.Reaction.Kind.MouthOpen,
        OctopusItem.Reaction.Kind.Clap
      ).shuffled(Random(id.hashCode())).take(1)

  data class ClientObject(
    val id: String,
    val catchPhrase: TranslatableText?,
    val ctaText: TranslatableText?
  )

  data class CustomAction(
    val ctaText: TranslatableText,
    val targetUrl: String?
  )

  data class Draft(
    val group: OctopusGroup? = null,
    override val text: String = "",
    override val media: Media.Image? = null,
    val poll: Poll? = null,
    val customAction: CustomAction? = null
  ): OctopusItem.Draft {
    data class CustomAction(
      val label: String,
      val targetUrl: String
    )

    // Evaluated in the class body, so copy() recomputes it whenever the group changes; it is null
    // without a group.
    override val parentId: String? = group?.id

    data class Poll(
      val answers: List<Answer> = List(2) { Answer() },
    ) {
      data class Answer(
        val id: String = UUID.randomUUID().toString(),
        val text: String = ""
      ) {
        companion object {
          val TEXT_LENGTH_RANGE = 1..100
        }
      }

      companion object {
        /**
         * Answers are limited to 1..100, but the poll text reuses the Draft upper bound, giving
         * 1..5000.
         */
        val TEXT_LENGTH_RANGE = 1..Draft.TEXT_LENGTH_RANGE.last
        val ANSWER_COUNT_RANGE = 2..7
      }
    }

    enum class Type { TEXT, POLL }

    // Only the poll differs between the types: POLL starts with two empty answers and TEXT has
    // none; every other field keeps its default.
    constructor(type: Type) : this(
      poll = if (type == Type.POLL) Poll() else null
    )

    companion object {
      /** Accepted text length range */
      val TEXT_LENGTH_RANGE = 10 .. 5000
      const val IMAGE_UPLOAD_MAX_SIZE = 1500
      const val IMAGE_UPLOAD_QUALITY = 80
    }
  }


  data class Poll(
    val answers: List<Answer>,
    val results: List<Result> = emptyList()
  ) {
    data class Answer(
      val id: String,
      val text: TranslatableText,
    )

    data class Result(val answerId: String, val voteCount: Int)

    val voteCount get() = results.sumOf { it.voteCount }

    /**
     * Falls back to 0 when no Result carries this answer's id.
     */
    val Answer.voteCount get() = results.find { it.answerId == id }?.voteCount ?: 0

    val Answer.votePercentage get() = votePercentages[id] ?: 0

    /**
     * Built lazily on first access and keyed only by the answer ids present in results.
     */
    private val votePercentages: Map<String, Int> by lazy {
      when {
        // With no votes, every answer is 0 instead of dividing by zero.
        voteCount <= 0 -> results.associate { it.answerId to 0 }

        else -> {
          /*
          Compute percentage:
          - Integer part
          - Float part to get the sum to 100 if it's not already the case
           */
          val exactValues: Map<String, Double> = results.associate {
            it.answerId to (it.voteCount.toDouble() / voteCount.toDouble() * 100)
          }

          // --- Compute the integer part of the percentages ---
          val integerPercentages: MutableMap<String, Int> =
            exactValues.mapValues { it.value.toInt() }.toMutableMap()

          // --- Compute the fractional part of the percentages ---
          // This gives the remainder of each percentage that will help to get the sum to 100
          val fractionalParts: List<Pair<String, Double>> = exactValues.map {
            // The fractional part of each exact value, used later to rank which answers receive
            // the leftover points.
            it.key to (it.value - integerPercentages.getValue(it.key))
          }

          // --- Check whether the sum is < 100 or > 100
          val totalPercent = integerPercentages.values.sum()
          // Truncation can only lower the values, so the sum never exceeds 100. For example, three
          // answers with one vote each give 33+33+33=99, leaving a difference of 1.
          val difference = 100 - totalPercent

          // --- Redistribute the missing points
          if (difference > 0) {
            // sortedByDescending is stable, so equal fractions keep their results order. In the
            // 33.33 example, the first answer becomes 34, giving 34, 33 and 33.
            val sorted = fractionalParts.sortedByDescending { it.second }
            for (i in 0 until difference) {
              val answerId = sorted[i].first
              integerPercentages[answerId] =
                integerPercentages.getValue(answerId) + 1
            }
          }
          integerPercentages
        }
      }
    }
  }
}
