/*
 * Draws one post from its UI model, holding no state of its own beyond the reaction pickers: the
 * author header, the text (clipped in a feed), the translation toggle, one attachment, the call to
 * action, the counts and the action bar. A moderated post shows its moderation reasons in place of
 * its content and takes no reaction. Every action is handed to the caller's callbacks.
 */
package com.dalnoren.sdk.ui.posts

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.rememberTooltipState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import com.dalnoren.sdk.domain.model.CommunityConfig
import com.dalnoren.sdk.domain.model.CurrentUserProfile
import com.dalnoren.sdk.domain.model.OctopusItem
import com.dalnoren.sdk.domain.model.Post
import com.dalnoren.sdk.ui.OctopusTheme
import com.dalnoren.sdk.ui.common.uiText
import com.dalnoren.sdk.ui.components.OctopusAvatar
import com.dalnoren.sdk.ui.medium
import com.dalnoren.sdk.ui.posts.blocks.PostActionBar
import com.dalnoren.sdk.ui.posts.blocks.PostAggregatedInfo
import com.dalnoren.sdk.ui.posts.blocks.PostCTAContent
import com.dalnoren.sdk.ui.posts.blocks.PostCatchPhrase
import com.dalnoren.sdk.ui.posts.blocks.PostGroupLink
import com.dalnoren.sdk.ui.posts.blocks.PostMediaContent
import com.dalnoren.sdk.ui.posts.blocks.PostMoreMenuButton
import com.dalnoren.sdk.ui.posts.blocks.PostPollContent
import com.dalnoren.sdk.ui.posts.blocks.PostTextContent
import com.dalnoren.sdk.ui.posts.blocks.PostTranslationToggle
import com.dalnoren.sdk.ui.profile.common.getUiNickname
import com.dalnoren.sdk.ui.utils.getElapsedTime
import com.dalnoren.sdk.ui.utils.toColor
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * @param currentUserProfile shows the current user's own nickname on their posts.
 * @param communityConfig gives the author's gamification level, when the community has one.
 * @param displayMode [PostDisplayMode.Summary] clips the text and makes the card tappable.
 * @param translated whether the translated texts are shown.
 * @param autoPlayVideo whether the post's video plays.
 * @param onGroupClick makes the group name tappable; null leaves it plain.
 * @param onAuthorClick makes the author tappable; null leaves it plain.
 * @param onImageClick makes the image tappable; null leaves it plain.
 * @param onMoreClick opens the post's menu; the button shows when the post can be deleted or
 * reported.
 */
@Composable
internal fun PostCard(
    post: PostUiModel,
    currentUserProfile: CurrentUserProfile?,
    communityConfig: CommunityConfig?,
    displayMode: PostDisplayMode,
    translated: Boolean,
    autoPlayVideo: Boolean,
    onGroupClick: (() -> Unit)?,
    onAuthorClick: (() -> Unit)?,
    onImageClick: (() -> Unit)?,
    onMoreClick: () -> Unit,
    onTranslationClick: () -> Unit,
    onReactionClick: (OctopusItem.Reaction.Kind) -> Unit,
    onCommentClick: () -> Unit,
    onVote: (Post.Poll.Answer) -> Unit,
    onCtaClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Only Summary mode carries the card tap, the comment-count tap and the group-name switch. In
    // any other mode this is null, so the card is not tappable, the group name shows, and the
    // comment count falls back to onCommentClick.
    val summary = displayMode as? PostDisplayMode.Summary
    // This scope lives as long as this composition. It is used only to call the suspending show()
    // of the picker opened from the counts.
    val coroutineScope = rememberCoroutineScope()
    // This state belongs to the picker opened from the counts. The action bar remembers its own
    // state further down, so showing one picker never shows the other. Being persistent, it stays
    // open until dismissed.
    val infoTooltipState = rememberTooltipState(isPersistent = true)

    // clickable is placed before padding, so in Summary mode the 8dp vertical margins also take
    // the card tap.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(OctopusTheme.colorScheme.background)
            .then(if (summary != null) Modifier.clickable(onClick = summary.onCardTap) else Modifier)
            .padding(vertical = 8.dp),
    ) {
        // The header is drawn for both moderated and published content. The group name shows
        // unless a Summary mode turns it off.
        PostHeader(
            post = post,
            currentUserProfile = currentUserProfile,
            communityConfig = communityConfig,
            displayGroupName = summary?.displayGroupName ?: true,
            onGroupClick = onGroupClick,
            onAuthorClick = onAuthorClick,
            onMoreClick = onMoreClick,
        )
        // Moderated content replaces everything under the header, so such a card shows no text,
        // attachment, counts or action bar, and no reaction or comment can be started from it.
        when (val content = post.content) {
            is PostContent.Moderated -> Row(
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // The icon is decorative, with a null description, so screen readers read only the
                // reasons text beside it.
                Icon(
                    painter = OctopusTheme.icons.content.post.moderated(),
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = OctopusTheme.colorScheme.gray500,
                )
                Text(
                    text = content.reasons.uiText.asString(),
                    style = OctopusTheme.typography.body2,
                    color = OctopusTheme.colorScheme.gray700,
                )
            }

            is PostContent.Published -> {
                // The catch phrase is optional and is drawn above the body only when the content
                // has one.
                content.catchPhrase?.let { PostCatchPhrase(text = it, translated = translated) }
                // The text is clipped only in Summary mode, so any other display mode shows the
                // full body.
                PostTextContent(text = content.text, translated = translated, ellipsize = summary != null)
                // The toggle appears only for posts with a translation. It names the original
                // language in the device's default locale, for example "fr" shown as "French" on
                // an English device.
                if (post.hasTranslation) {
                    PostTranslationToggle(
                        translated = translated,
                        originalLanguage = Locale(content.text.original.language).displayLanguage,
                        onClick = onTranslationClick,
                    )
                }
                // A post shows at most one attachment. A null onImageClick becomes a no-op handler
                // rather than being passed on.
                when (val attachment = content.attachment) {
                    is PostAttachment.Image -> PostMediaContent(image = attachment.media, onClick = onImageClick ?: {})
                    is PostAttachment.Video -> PostMediaContent(
                        video = attachment.media,
                        postId = post.id,
                        autoPlay = autoPlayVideo,
                    )
                    is PostAttachment.Poll -> PostPollContent(
                        poll = attachment.poll,
                        currentUserVote = attachment.currentUserVote,
                        translated = translated,
                        onVote = onVote,
                    )
                    // With no attachment nothing is drawn, and the call to action follows directly
                    // after the text.
                    null -> Unit
                }
                // The call to action is drawn only when the content has one, and its label follows
                // the same translated flag as the text.
                content.cta?.let { PostCTAContent(text = it.text.getText(translated), onClick = onCtaClick) }
                // Tapping the reaction summary launches show() on infoTooltipState from the
                // remembered scope. Tapping the comment count goes to the Summary's onChildrenTap
                // when there is one, and otherwise to onCommentClick.
                PostAggregatedInfo(
                    reactions = post.reactions,
                    userReaction = post.userReaction,
                    commentCount = post.commentCount,
                    viewCount = post.viewCount,
                    onReactionClick = onReactionClick,
                    onReactionsClick = { coroutineScope.launch { infoTooltipState.show() } },
                    onCommentsClick = summary?.onChildrenTap ?: onCommentClick,
                    tooltipState = infoTooltipState,
                )
                // This tooltip state is remembered inside the Published branch. If the post turns
                // moderated, the state leaves the composition and a fresh one is made if it is
                // published again.
                PostActionBar(
                    userReaction = post.userReaction,
                    canComment = post.canCreateChildren,
                    onReactionClick = onReactionClick,
                    onCommentClick = onCommentClick,
                    tooltipState = rememberTooltipState(isPersistent = true),
                )
            }
        }
    }
}

/**
 * Avatar, nickname with the gamification level, date and group of the post, and its menu button.
 */
@Composable
private fun PostHeader(
    post: PostUiModel,
    currentUserProfile: CurrentUserProfile?,
    communityConfig: CommunityConfig?,
    displayGroupName: Boolean,
    onGroupClick: (() -> Unit)?,
    onAuthorClick: (() -> Unit)?,
    onMoreClick: () -> Unit,
) {
    // author may be null; every use below reads it with a safe call.
    val author = post.author
    val nickname = author.getUiNickname(currentUserProfile).asString()
    // getGamificationLevel runs with the community's gamification as receiver. level is therefore
    // null when there is no config, no gamification or no author.
    val level = communityConfig?.gamification?.run { author?.getGamificationLevel() }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // A missing author passes null nickname and picture. onAuthorClick is passed as is, so the
        // avatar and the nickname share the same tap.
        OctopusAvatar(
            nickname = author?.nickname,
            avatar = author?.picture,
            modifier = Modifier.size(40.dp),
            onClick = onAuthorClick,
        )
        // weight(1f) gives the name and date column all the remaining width, which keeps the menu
        // button at the end of the row.
        Column(modifier = Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                Text(
                    text = nickname,
                    modifier = if (onAuthorClick != null) {
                        // The nickname gets button semantics only when a tap handler exists.
                        Modifier.clickable(role = Role.Button, onClick = onAuthorClick)
                    } else {
                        // With no handler the nickname is plain text and does not react to taps.
                        Modifier
                    },
                    style = OctopusTheme.typography.body2.medium,
                    color = OctopusTheme.colorScheme.gray900,
                    maxLines = 1,
                )
                // The badge is drawn only when the level has a name. Its colors come from the dark
                // or light set according to the system theme. A missing set falls back to
                // primaryLow behind primary text.
                level?.name?.let { name ->
                    val colors = level.colors?.let { if (isSystemInDarkTheme()) it.dark else it.light }
                    Text(
                        text = name,
                        modifier = Modifier
                            .background(
                                colors?.background?.toColor() ?: OctopusTheme.colorScheme.primaryLow,
                                RoundedCornerShape(4.dp),
                            )
                            .padding(horizontal = 4.dp),
                        style = OctopusTheme.typography.caption2,
                        color = colors?.text?.toColor() ?: OctopusTheme.colorScheme.primary,
                    )
                }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                // The date is shown as the time elapsed since the post was created.
                Text(
                    text = post.creationDate.getElapsedTime(),
                    style = OctopusTheme.typography.caption1,
                    color = OctopusTheme.colorScheme.gray500,
                )
                // The group link shows only when the post has a group and displayGroupName is
                // true. Its onGroupClick may be null.
                post.group?.takeIf { displayGroupName }?.let { PostGroupLink(groupName = it.name, onTap = onGroupClick) }
            }
        }
        // The menu button appears only when the post can be deleted or reported. Otherwise
        // onMoreClick cannot be reached from the card.
        if (post.canBeDeleted || post.canBeReported) {
            PostMoreMenuButton(onClick = onMoreClick)
        }
    }
}
