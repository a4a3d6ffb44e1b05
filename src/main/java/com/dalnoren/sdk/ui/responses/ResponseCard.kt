/*
 * Draws one comment or reply: the author's avatar beside a bubble holding the header, the text
 * (clipped in a summary), the translation toggle and the image, then the reactions, the reply
 * button and, for a comment with replies, the link to them. A moderated response shows its
 * moderation reasons in place of its content and takes no reaction. The stateless form hands every
 * action to its callbacks; the view-model form wires them to an item view model.
 */
package com.dalnoren.sdk.ui.responses

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.rememberTooltipState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.dalnoren.sdk.domain.model.Comment
import com.dalnoren.sdk.domain.model.CommunityConfig
import com.dalnoren.sdk.domain.model.CurrentUserProfile
import com.dalnoren.sdk.domain.model.OctopusItem
import com.dalnoren.sdk.ui.OctopusDestination
import com.dalnoren.sdk.ui.OctopusTheme
import com.dalnoren.sdk.ui.R
import com.dalnoren.sdk.ui.comments.menu.CommentMenuSheet
import com.dalnoren.sdk.ui.comments.replies.menu.ReplyMenuSheet
import com.dalnoren.sdk.ui.common.uiText
import com.dalnoren.sdk.ui.common.viewmodel.OctopusItemViewModel
import com.dalnoren.sdk.ui.components.OctopusActionButton
import com.dalnoren.sdk.ui.components.OctopusAvatar
import com.dalnoren.sdk.ui.components.OctopusEmojisTooltip
import com.dalnoren.sdk.ui.profile.common.getUiNickname
import com.dalnoren.sdk.ui.responses.blocks.ResponseActionBar
import com.dalnoren.sdk.ui.responses.blocks.ResponseHeader
import com.dalnoren.sdk.ui.responses.blocks.ResponseImageContent
import com.dalnoren.sdk.ui.responses.blocks.ResponseTextContent
import com.dalnoren.sdk.ui.responses.blocks.ResponseTranslationToggle
import com.dalnoren.sdk.ui.utils.getElapsedTime
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * Draws [response] for the item view model [viewModel]: the user, the community config and the
 * translation state come from it, and the card's actions go to it. The response's counters are
 * refreshed while it shows. The "more" button opens the comment's or the reply's menu.
 *
 * @param onReplyClicked shows the reply button (for a comment that takes replies).
 * @param onSeeRepliesClicked shows the link to the replies of a comment that has some.
 * @param onClick makes the card tappable when [displayMode] gives no card tap.
 */
@Composable
internal fun <T : OctopusItem> ResponseCard(
    viewModel: OctopusItemViewModel<T>,
    response: T,
    displayMode: ResponseDisplayMode,
    onReplyClicked: (() -> Unit)?,
    onSeeRepliesClicked: (() -> Unit)?,
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
) {
    val currentUserProfile by viewModel.currentUserProfile.collectAsStateWithLifecycle()
    val communityConfig by viewModel.communityConfig.collectAsStateWithLifecycle()
    val translations by viewModel.translations.collectAsStateWithLifecycle()
    val uiModel = remember(response, currentUserProfile) {
        when (response) {
            is Comment -> response.toUiModel(currentUserProfile)
            is Comment.Reply -> response.toUiModel(currentUserProfile)
            else -> error("A response is a comment or a reply")
        }
    }

    var showMenu by remember { mutableStateOf(false) }
    if (showMenu) {
        when (response) {
            is Comment -> CommentMenuSheet(comment = response, onDismiss = { showMenu = false })
            is Comment.Reply -> ReplyMenuSheet(reply = response, onDismiss = { showMenu = false })
        }
    }

    // Keyed on the id: a response refreshed by its counters stays the same appearance.
    DisposableEffect(response.id) {
        viewModel.onItemAppeared(response)
        onDispose { viewModel.onItemDisappeared(response) }
    }

    ResponseCard(
        response = uiModel,
        currentUserProfile = currentUserProfile,
        communityConfig = communityConfig,
        displayMode = displayMode,
        // Like the translation repository, an item with no stored choice shows its translation.
        translated = translations[response.id] ?: true,
        showReplies = onSeeRepliesClicked != null,
        onAuthorClick = { viewModel.navigateToProfile(response) },
        onMoreClick = { showMenu = true },
        onReplyClick = onReplyClicked,
        onSeeRepliesClick = { onSeeRepliesClicked?.invoke() },
        onImageClick = {
            viewModel.navigateTo(
                if (response is Comment.Reply) OctopusDestination.ReplyMedias(response.id) else OctopusDestination.CommentMedias(response.id)
            )
        },
        onTranslationClick = { viewModel.toggleDisplayedTranslation(response) },
        onReactionClick = { viewModel.toggleReaction(response, it) },
        onClick = onClick,
        modifier = modifier,
    )
}

/**
 * @param translated whether the translated text is shown.
 * @param showReplies whether a comment's replies are linked (when it has some).
 * @param onAuthorClick makes the avatar tappable; null leaves it plain.
 * @param onMoreClick opens the menu; its button shows when the response can be deleted or reported.
 * @param onReplyClick shows the reply button, for a comment that takes replies; null hides it.
 * @param onReactionClick called with the reaction tapped or picked.
 * @param onClick makes the card tappable when [displayMode] gives no card tap.
 */
@Composable
internal fun ResponseCard(
    response: ResponseUiModel,
    currentUserProfile: CurrentUserProfile?,
    communityConfig: CommunityConfig?,
    displayMode: ResponseDisplayMode,
    translated: Boolean,
    showReplies: Boolean,
    onAuthorClick: (() -> Unit)?,
    onMoreClick: () -> Unit,
    onReplyClick: (() -> Unit)?,
    onSeeRepliesClick: () -> Unit,
    onImageClick: () -> Unit,
    onTranslationClick: () -> Unit,
    onReactionClick: (OctopusItem.Reaction.Kind) -> Unit,
    onClick: (() -> Unit)?,
    modifier: Modifier = Modifier,
) {
    val summary = displayMode as? ResponseDisplayMode.Summary
    val onCardTap = summary?.onCardTap ?: onClick
    val author = response.author
    val coroutineScope = rememberCoroutineScope()
    val tooltipState = rememberTooltipState(isPersistent = true)

    Row(
        modifier = modifier
            .fillMaxWidth()
            .then(if (onCardTap != null) Modifier.clickable(onClick = onCardTap) else Modifier)
            .padding(vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        OctopusAvatar(
            nickname = author?.nickname,
            avatar = author?.picture,
            modifier = Modifier.size(32.dp),
            onClick = onAuthorClick,
        )
        Column(modifier = Modifier.weight(1f)) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(OctopusTheme.colorScheme.gray100, RoundedCornerShape(12.dp))
                    .padding(vertical = 4.dp),
            ) {
                ResponseHeader(
                    author = author.getUiNickname(currentUserProfile).asString(),
                    tags = author?.tags.orEmpty(),
                    gamificationLevel = communityConfig?.gamification?.run { author?.getGamificationLevel() },
                    dateText = response.creationDate.getElapsedTime(),
                    onAuthorClick = onAuthorClick ?: {},
                    onMoreClick = onMoreClick.takeIf { response.canBeDeleted || response.canBeReported },
                )
                when (val content = response.content) {
                    is ResponseContent.Moderated -> Text(
                        text = content.reasons.uiText.asString(),
                        modifier = Modifier.padding(horizontal = 12.dp, vertical = 4.dp),
                        style = OctopusTheme.typography.body2,
                        color = OctopusTheme.colorScheme.gray700,
                    )

                    is ResponseContent.Published -> {
                        ResponseTextContent(
                            text = content.text,
                            translated = translated,
                            ellipsize = summary?.ellipsizeText ?: false,
                        )
                        if (response.hasTranslation) {
                            ResponseTranslationToggle(
                                translated = translated,
                                originalLanguage = Locale(content.text.original.language).displayLanguage,
                                onClick = onTranslationClick,
                            )
                        }
                        content.image?.let {
                            ResponseImageContent(image = it, onClick = onImageClick, modifier = Modifier.padding(horizontal = 12.dp))
                        }
                    }
                }
            }
            if (response.content is ResponseContent.Published) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    OctopusEmojisTooltip(
                        kinds = OctopusItem.Reaction.Kind.ALL,
                        onReactionClick = onReactionClick,
                        tooltipState = tooltipState,
                    ) {
                        ResponseActionBar(
                            kind = response.kind,
                            liked = response.userReaction != null,
                            userReaction = response.userReaction,
                            reactionGroup = response.reactions,
                            // A tap likes, or takes the member's own reaction back.
                            onLike = { onReactionClick(response.userReaction?.kind ?: OctopusItem.Reaction.Kind.Heart) },
                            onReactions = { coroutineScope.launch { tooltipState.show() } },
                        )
                    }
                    if (onReplyClick != null && response.kind.canReply && response.canCreateChildren) {
                        OctopusActionButton(
                            text = stringResource(R.string.response_reply),
                            onClick = onReplyClick,
                            icon = OctopusTheme.icons.content.comment.openReplyCreation(),
                        )
                    }
                }
            }
            if (showReplies && response.replyCount > 0) {
                OctopusActionButton(
                    text = pluralStringResource(R.plurals.response_see_replies, response.replyCount, response.replyCount),
                    onClick = onSeeRepliesClick,
                    icon = OctopusTheme.icons.content.comment.seeReplies(),
                )
            }
        }
    }
}
