/*
 * One row of a posts list: the post's card in summary mode, wired to the list's view model, and
 * the post's featured comment under it, wired to the comments' view model. The
 * row tells the view model when the post appears and leaves (for view counts), reads the user,
 * the community config and the post's translation state from it, and turns each card action into
 * the view model's navigation, reaction, vote and translation calls; its more button opens the
 * post's menu.
 */
package com.dalnoren.sdk.ui.posts.list

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.dalnoren.sdk.domain.model.OctopusEvent
import com.dalnoren.sdk.domain.model.OctopusItem
import com.dalnoren.sdk.domain.model.Post
import com.dalnoren.sdk.ui.OctopusDestination
import com.dalnoren.sdk.ui.posts.PostCard
import com.dalnoren.sdk.ui.posts.PostCardDisposeEffect
import com.dalnoren.sdk.ui.posts.PostDisplayMode
import com.dalnoren.sdk.ui.posts.menu.PostMenuSheet
import com.dalnoren.sdk.ui.posts.toUiModel
import com.dalnoren.sdk.ui.responses.ResponseCard
import com.dalnoren.sdk.ui.responses.ResponseDisplayMode

/**
 * @param playingVideoItem the item whose video plays in the list; this post's video plays when it
 * is this post.
 * @param commentViewModel the view model of the featured comments shown under the cards.
 */
@Composable
internal fun PostsListItem(
    post: Post,
    viewModel: PostsListViewModel,
    source: OctopusEvent.PostClicked.Source,
    showTopic: Boolean,
    enableProfileClick: Boolean,
    playingVideoItem: OctopusItem?,
    commentViewModel: PostCommentViewModel,
) {
    val currentUserProfile by viewModel.currentUserProfile.collectAsStateWithLifecycle()
    val communityConfig by viewModel.communityConfig.collectAsStateWithLifecycle()
    val translations by viewModel.translations.collectAsStateWithLifecycle()
    val uiModel = remember(post, currentUserProfile) { post.toUiModel(currentUserProfile) }

    // Keyed on the id: a post refreshed by its counters stays the same appearance.
    DisposableEffect(post.id) {
        viewModel.onItemAppeared(post)
        PostCardDisposeEffect(viewModel, post)
    }

    var showMenu by remember { mutableStateOf(false) }
    if (showMenu) {
        PostMenuSheet(
            post = post,
            onDismiss = { showMenu = false },
            onViewGroup = post.group?.takeIf { showTopic }?.let { group -> { viewModel.navigateTo(OctopusDestination.GroupDetails(group.id)) } },
        )
    }

    Column {
        PostCard(
            post = uiModel,
            currentUserProfile = currentUserProfile,
            communityConfig = communityConfig,
            displayMode = PostDisplayMode.Summary(
                onCardTap = { viewModel.onPostClicked(post, source) },
                onChildrenTap = { viewModel.onCommentButtonClicked(post, focusInputField = false) },
                displayGroupName = showTopic,
            ),
            // Like the translation repository, an item with no stored choice shows its translation.
            translated = translations[post.id] ?: true,
            autoPlayVideo = playingVideoItem?.id == post.id,
            onGroupClick = post.group?.let { group -> { viewModel.navigateTo(OctopusDestination.GroupDetails(group.id)) } },
            onAuthorClick = if (enableProfileClick) {
                { viewModel.navigateToProfile(post) }
            } else {
                null
            },
            onImageClick = post.image?.let { { viewModel.navigateTo(OctopusDestination.PostMedias(post.id)) } },
            onMoreClick = { showMenu = true },
            onTranslationClick = { viewModel.toggleDisplayedTranslation(post) },
            onReactionClick = { viewModel.toggleReaction(post, it) },
            onCommentClick = { viewModel.onCommentButtonClicked(post, focusInputField = true) },
            onVote = { viewModel.pollVote(post, it) },
            onCtaClick = {
                if (post.clientObject != null) viewModel.navigateToClientObject(post) else viewModel.navigateToCustomAction(post)
            },
        )
        post.featuredComment?.let { comment ->
            // A tap on the comment opens the post, like a tap on its card.
            ResponseCard(
                viewModel = commentViewModel,
                response = comment,
                displayMode = ResponseDisplayMode.Summary(onCardTap = { viewModel.onPostClicked(post, source) }, ellipsizeText = true),
                onReplyClicked = { commentViewModel.onReplyButtonClicked(comment) },
                onSeeRepliesClicked = null,
                modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 8.dp),
            )
        }
    }
}
