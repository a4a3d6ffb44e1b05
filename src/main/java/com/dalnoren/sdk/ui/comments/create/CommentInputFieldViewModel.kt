/*
 * Keeps a comment draft for one post and checks each edit as it arrives. Text and the optional
 * picked image are written into the draft state inherited from the generic input-field base, along
 * with their validation errors. Submitting goes through the send-comment use case handed to that
 * base.
 */
package com.dalnoren.sdk.ui.comments.create

import android.content.Context
import android.net.Uri
import com.dalnoren.sdk.domain.model.Comment
import com.dalnoren.sdk.domain.model.Media
import com.dalnoren.sdk.domain.model.Post
import com.dalnoren.sdk.domain.usecase.SendCommentUseCase
import com.dalnoren.sdk.ui.comments.components.OctopusItemInputFieldViewModel
import com.dalnoren.sdk.ui.common.validation.ValidateImage
import com.dalnoren.sdk.ui.common.validation.ValidateText
import com.dalnoren.sdk.ui.common.viewmodel.OctopusViewModel
import kotlinx.coroutines.flow.update

/**
 * The draft is built from the post alone, so every comment made here targets that post.
 */
internal class CommentInputFieldViewModel(
    commonParameters: OctopusViewModel.CommonParameters,
    sendCommentUseCase: SendCommentUseCase,
    private val validateText: ValidateText,
    private val validateImage: ValidateImage,
    post: Post,
) : OctopusItemInputFieldViewModel<Comment, Comment.Draft>(
    commonParameters = commonParameters,
    userAction = OctopusViewModel.UserAction.Comment,
    draftItem = Comment.Draft(post),
    sendItem = sendCommentUseCase::invoke,
) {

    override fun updateText(text: String) {
        // Text and its error change in one atomic update, so the stored error always matches the
        // stored text; the check uses the comment length range.
        _state.update { state ->
            state.copy(
                item = state.item.copy(text = text),
                textError = validateText(text, Comment.Draft.TEXT_LENGTH_RANGE)
            )
        }
    }

    override fun updateImage(
        context: Context,
        localUri: Uri?,
    ) {
        // A null uri clears the media and also clears the picture error.
        _state.update { state ->
            val media = localUri?.let { Media.Image(context, it) }
            // When the image has no dimensions, no picture error is set.
            state.copy(
                item = state.item.copy(media = media),
                mediaError = media?.dimensions?.let { validateImage(it) }
            )
        }
    }
}
