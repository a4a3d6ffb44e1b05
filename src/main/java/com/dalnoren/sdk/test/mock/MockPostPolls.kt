/*
 * Builds fixed poll fixtures for tests. createPoll turns a list of (text, vote count) pairs into
 * answers, each with a fresh UUID-based id, then links each count to its answer by list position
 * to make the results. The default, yesNoPoll and all polls are built once, on first access to the
 * object, so their answer ids stay the same within a run but differ between runs.
 */
package com.dalnoren.sdk.test.mock

import com.dalnoren.sdk.domain.model.Post
import com.dalnoren.sdk.domain.model.TranslatableText
import java.util.UUID

/**
 * Generator of mock poll
 */
object MockPostPolls {

  /**
   * Create a poll answer
   *
   * @param id answer ID
   * @param text answer title
   *
   * @return the created poll answer
   */
  fun createAnswer(
    text: TranslatableText,
    id: String = "poll_answer_${UUID.randomUUID()}",
  ) = Post.Poll.Answer(
    id = id,
    text = text,
  )

  /**
   * Create a poll
   *
   * @param answersVoteCount the text of each answer associated to its number of votes
   *
   * @return the created poll
   */
  fun createPoll(answersVoteCount: List<Pair<TranslatableText, Int>>): Post.Poll {
    // Destructuring keeps only the text, and the default id parameter gives each answer a new
    // random id.
    val answers = answersVoteCount.map { (title) -> createAnswer(title) }
    // Both lists come from the same input, so answers[index] always exists. For example, ("Non",
    // 25) yields a Result with the second answer's id and 25 votes. An empty input gives empty
    // lists.
    val results = answersVoteCount.mapIndexed { index, (_, voteCount) ->
      Post.Poll.Result(
        answerId = answers[index].id,
        voteCount = voteCount,
      )
    }

    // Vote counts need not sum to 100: default totals 97.
    return Post.Poll(answers, results)
  }

  /**
   * Default poll mock
   */
  val default = createPoll(
    listOf(
      TranslatableText("Avatar 3", "fr", "Avatar 3", "en") to 10,
      TranslatableText("Jurassic World : Renaissance", "fr", "Jurassic World: Renaissance", "en") to 15,
      TranslatableText("Lilo & Stitch", "fr", "Lilo & Stitch", "en") to 2,
      TranslatableText("Mickey 17", "fr", "Mickey 17", "en") to 30,
      TranslatableText("Warfare", "fr", "Warfare", "en") to 40,
    )
  )

  /**
   * Default yes/no poll mock
   */
  val yesNoPoll = createPoll(
    listOf(
      TranslatableText("Oui", "fr", "Yes", "en") to 75,
      TranslatableText("Non", "fr", "No", "en") to 25,
    )
  )

  /**
   * Default polls mock list
   */
  val all = listOf(
    default,
    yesNoPoll,
    createPoll(
      listOf(
        TranslatableText("Option A", "fr", "Option A", "en") to 42,
        TranslatableText("Option B", "fr", "Option B", "en") to 58,
      )
    ),
    createPoll(
      listOf(
        TranslatableText("Rouge", "fr", "Red", "en") to 30,
        TranslatableText("Bleu", "fr", "Blue", "en") to 20,
        TranslatableText("Vert", "fr", "Green", "en") to 50,
      )
    ),
    createPoll(
      listOf(
        TranslatableText("Pizza", "it", "Pizza", "en") to 45,
        TranslatableText("Hamburger", "de", "Burger", "en") to 35,
        TranslatableText("Sushi", "ja", "Sushi", "en") to 20,
      )
    ),
  )
}
