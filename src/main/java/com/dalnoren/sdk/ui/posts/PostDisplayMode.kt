package com.dalnoren.sdk.ui.posts

/**
 * Interface which defines how a [PostUiModel] can be displayed.
 */
sealed interface PostDisplayMode {
  /**
   * Post summary in the feed.
   * @param onCardTap callback called when the user taps on the card.
   * @param onChildrenTap callback called when the user taps on a child of the card.
   * @param displayGroupName whether the group name is displayed.
   */
  data class Summary(
    val onCardTap: () -> Unit,
    val onChildrenTap: () -> Unit,
    val displayGroupName: Boolean,
  ) : PostDisplayMode

  /**
   * Entire post.
   */
  data object Detail : PostDisplayMode
}
