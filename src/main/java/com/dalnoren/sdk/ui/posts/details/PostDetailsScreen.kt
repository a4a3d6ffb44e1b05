/*
 * The screen of one post: the full post card heading the list of its comments, and the comment
 * field under them while the post takes comments. It fetches the post on every resume, shows a
 * spinner until the post is there and a message when it is gone, and asks before leaving when a
 * comment is being written.
 */
package com.dalnoren.sdk.ui.posts.details

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import com.dalnoren.sdk.domain.model.Post
import com.dalnoren.sdk.ui.OctopusDestination
import com.dalnoren.sdk.ui.OctopusTheme
import com.dalnoren.sdk.ui.R
import com.dalnoren.sdk.ui.comments.create.CommentInputField
import com.dalnoren.sdk.ui.comments.list.CommentsList
import com.dalnoren.sdk.ui.components.NavigationIconType
import com.dalnoren.sdk.ui.components.OctopusContent
import com.dalnoren.sdk.ui.components.OctopusError
import com.dalnoren.sdk.ui.components.OctopusProgressIndicator
import com.dalnoren.sdk.ui.components.OctopusScaffold
import com.dalnoren.sdk.ui.components.OctopusScreenContent
import com.dalnoren.sdk.ui.components.OctopusTopAppBar
import com.dalnoren.sdk.ui.components.UnsavedChangesDialog
import com.dalnoren.sdk.ui.posts.PostCard
import com.dalnoren.sdk.ui.posts.PostDisplayMode
import com.dalnoren.sdk.ui.posts.menu.PostMenuSheet
import com.dalnoren.sdk.ui.posts.toUiModel
import org.koin.compose.viewmodel.koinViewModel
import org.koin.core.parameter.parametersOf

/**
 * @param showHeader whether the top bar (with its back button) shows.
 * @param commentId the comment the list opens at.
 * @param scrollToLatestComment opens the list at its newest comment.
 * @param focusCommentInputField puts the focus in the comment field.
 * @param hasFeaturedComment whether the post was opened from a card showing a comment (tracking).
 */
@Composable
internal fun PostDetailsScreen(
    navController: NavHostController,
    postId: String,
    modifier: Modifier = Modifier,
    origin: OctopusDestination.Origin = OctopusDestination.Origin.SDK,
    showHeader: Boolean = true,
    commentId: String? = null,
    scrollToLatestComment: Boolean = false,
    focusCommentInputField: Boolean = false,
    hasFeaturedComment: Boolean = false,
) = PostDetailsContent(
    navController = navController,
    postId = postId,
    modifier = modifier,
    origin = origin,
    showHeader = showHeader,
    commentId = commentId,
    scrollToLatestComment = scrollToLatestComment,
    focusCommentInputField = focusCommentInputField,
    hasFeaturedComment = hasFeaturedComment,
)

/**
 * The post's screen inside the SDK's container, under a top bar unless [showHeader] is false.
 */
@Composable
internal fun PostDetailsContent(
    navController: NavHostController,
    postId: String,
    modifier: Modifier = Modifier,
    origin: OctopusDestination.Origin = OctopusDestination.Origin.SDK,
    showHeader: Boolean = true,
    commentId: String? = null,
    scrollToLatestComment: Boolean = false,
    focusCommentInputField: Boolean = false,
    hasFeaturedComment: Boolean = false,
) = OctopusContent {
    // The key holds the post id, so every post opened from the same owner gets its own view model.
    // Without the key, a second post would reuse the first post's instance and keep its
    // parameters. The origin and the featured-comment flag are only read when the view model is
    // created.
    val viewModel = koinViewModel<PostDetailsViewModel>(
        key = "postDetails_$postId",
        parameters = { parametersOf(postId, origin, hasFeaturedComment) },
    )
    val state by viewModel.state.collectAsStateWithLifecycle()

    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) { viewModel.onResume() }
    // Every resume is paired with a pause, so the view model can hold its on-screen work between
    // the two calls.
    LifecycleEventEffect(Lifecycle.Event.ON_PAUSE) { viewModel.onPause() }
    // Back goes to the view model, which can raise showUnsavedChangesDialog when a comment is
    // being written.
    BackHandler(onBack = viewModel::onBack)

    // The scaffold says whether the bar is visible, and showHeader can only hide it further. The
    // title stays null until the post has loaded, and also when the post has no group.
    OctopusScaffold(
        viewModel = viewModel,
        modifier = modifier,
        topBar = { isTopBarVisible ->
            OctopusTopAppBar(
                navigationIcon = NavigationIconType.Back,
                title = state.post?.group?.name,
                onBack = viewModel::onBack,
                actions = {},
                dropdownMenuItems = null,
                isTopBarVisible = showHeader && isTopBarVisible,
            )
        },
    ) { padding ->
        OctopusScreenContent(navController, Modifier.padding(padding)) {
            // The local val lets the null check carry into the call below.
            val post = state.post
            // The branch order decides what shows. A loaded post wins even if isContentUnavailable
            // is also true. With no post and no unavailable flag, the spinner shows.
            when {
                post != null -> PostDetailsBody(
                    viewModel = viewModel,
                    state = state,
                    post = post,
                    commentId = commentId,
                    scrollToLatestComment = scrollToLatestComment,
                    focusCommentInputField = focusCommentInputField,
                )

                // Modifier.align with a two-axis Alignment only exists in a box scope, so these
                // branches rely on OctopusScreenContent laying out its content in a Box.
                state.isContentUnavailable -> OctopusError(
                    text = stringResource(R.string.error_content_unavailable),
                    modifier = Modifier.align(Alignment.Center).padding(16.dp),
                )

                else -> OctopusProgressIndicator(modifier = Modifier.align(Alignment.Center).size(32.dp))
            }
        }
    }

    // The dialog sits outside the scaffold and appears over whichever branch is showing.
    if (state.showUnsavedChangesDialog) UnsavedChangesDialog(viewModel::dismissUnsavedChangesDialog)
}

/**
 * Renders a loaded post. The list fills the height left over, and the comment field stays under it
 * while the post takes comments.
 */
@Composable
private fun PostDetailsBody(
    viewModel: PostDetailsViewModel,
    state: PostDetailsViewModel.UiState,
    post: Post,
    commentId: String?,
    scrollToLatestComment: Boolean,
    focusCommentInputField: Boolean,
) {
    // These three flows live on the view model but are only collected here, once a post exists.
    val currentUserProfile by viewModel.currentUserProfile.collectAsStateWithLifecycle()
    val communityConfig by viewModel.communityConfig.collectAsStateWithLifecycle()
    val translations by viewModel.translations.collectAsStateWithLifecycle()
    // Mapping to the card's model runs again only when the post or the current user changes, not
    // on every recomposition.
    val uiModel = remember(post, currentUserProfile) { post.toUiModel(currentUserProfile) }
    // The card's comment button and the comment field share one focus requester. The button asks
    // for focus only when canCreateComment is true, because the field is composed only then, and
    // requesting focus on a requester attached to nothing fails.
    val focusRequester = remember { FocusRequester() }
    // The menu's visibility lives in plain remember, so it is lost when this body leaves
    // composition or the configuration changes.
    var showMenu by remember { mutableStateOf(false) }
    if (showMenu) {
        // onViewGroup is null when the post has no group, so the sheet gets no group action.
        PostMenuSheet(
            post = post,
            onDismiss = { showMenu = false },
            onViewGroup = post.group?.let { group -> { viewModel.navigateTo(OctopusDestination.GroupDetails(group.id)) } },
        )
    }

    // The comment list takes weight(1f), so the comment field keeps its own height at the bottom
    // and the list scrolls above it.
    Column(modifier = Modifier.fillMaxSize()) {
        CommentsList(
            post = post,
            header = {
                PostCard(
                    post = uiModel,
                    currentUserProfile = currentUserProfile,
                    communityConfig = communityConfig,
                    displayMode = PostDisplayMode.Detail,
                    // Like the translation repository, an item with no stored choice shows its
                    // translation.
                    translated = translations[post.id] ?: true,
                    autoPlayVideo = true,
                    onGroupClick = post.group?.let { group -> { viewModel.navigateTo(OctopusDestination.GroupDetails(group.id)) } },
                    onAuthorClick = { viewModel.navigateToProfile(post) },
                    onImageClick = post.image?.let { { viewModel.navigateTo(OctopusDestination.PostMedias(post.id)) } },
                    onMoreClick = { showMenu = true },
                    onTranslationClick = { viewModel.toggleDisplayedTranslation(post) },
                    onReactionClick = { viewModel.toggleReaction(post, it) },
                    onCommentClick = {
                        viewModel.onCommentClicked(post)
                        if (state.canCreateComment) focusRequester.requestFocus()
                    },
                    onVote = { viewModel.pollVote(post, it) },
                    onCtaClick = {
                        if (post.clientObject != null) viewModel.navigateToClientObject(post) else viewModel.navigateToCustomAction(post)
                    },
                )
                HorizontalDivider(color = OctopusTheme.colorScheme.gray300)
            },
            placeHolder = {
                Text(
                    text = stringResource(R.string.comment_list_empty),
                    modifier = Modifier.fillMaxWidth().padding(32.dp),
                    style = OctopusTheme.typography.body2,
                    color = OctopusTheme.colorScheme.gray500,
                )
            },
            isRefreshing = state.isRefreshing,
            onRefresh = viewModel::refresh,
            modifier = Modifier.weight(1f),
            scrollToLatest = scrollToLatestComment,
            scrollToId = commentId,
        )
        // The comment field, and any automatic focus, exist only while the post accepts comments
        // from this user.
        if (state.canCreateComment) {
            CommentInputField(
                post = post,
                onDraftChanged = { draft -> draft?.let(viewModel::updateDraftComment) },
                focusRequester = focusRequester,
            )
            // Effects run after composition, by which point the field has attached the requester.
            // Keyed on Unit, the focus request runs once each time this block enters composition,
            // for example again if canCreateComment turns false and then true.
            if (focusCommentInputField) {
                LaunchedEffect(Unit) { focusRequester.requestFocus() }
            }
        }
    }
}
