/*
 * Runs the reply input field: the state holds a reply draft built from the parent comment, and
 * updateText and updateImage each rewrite that draft inside _state.update. Each update also stores
 * a fresh validation result next to the draft. sendReplyUseCase's invoke is passed to the base
 * class as a function reference.
 */
package com.dalnoren.sdk.ui.comments.replies.create

import android.content.Context
import android.net.Uri

import com.dalnoren.sdk.domain.model.Comment
import com.dalnoren.sdk.domain.model.Media
import com.dalnoren.sdk.domain.usecase.SendReplyUseCase
import com.dalnoren.sdk.ui.comments.components.OctopusItemInputFieldViewModel
import com.dalnoren.sdk.ui.common.validation.ValidateImage
import com.dalnoren.sdk.ui.common.validation.ValidateText
import com.dalnoren.sdk.ui.common.viewmodel.OctopusViewModel

import kotlinx.coroutines.flow.update

internal class ReplyInputFieldViewModel(
    commonParameters: OctopusViewModel.CommonParameters,
    sendReplyUseCase: SendReplyUseCase,
    private val validateText: ValidateText,
    private val validateImage: ValidateImage,
    comment: Comment,
) : OctopusItemInputFieldViewModel<Comment.Reply, Comment.Reply.Draft>(
    commonParameters,
    OctopusViewModel.UserAction.Reply,
    Comment.Reply.Draft(comment),
    sendReplyUseCase::invoke,
) {

    /**
     * Checks the text against the draft's TEXT_LENGTH_RANGE on every call, so textError always
     * matches the stored text.
     */
    override fun updateText(text: String) {
        _state.update {
            it.copy(
                item = it.item.copy(text = text),
                textError = validateText(text, Comment.Reply.Draft.TEXT_LENGTH_RANGE),
            )
        }
    }

    /**
     * A null localUri clears the image: media becomes null and mediaError becomes null as well.
     */
    override fun updateImage(context: Context, localUri: Uri?) {
        _state.update {
            // The image is built inside the update block, so it may be built again if update
            // retries after a concurrent state change.
            val image = localUri?.let { uri -> Media.Image(context, uri) }
            it.copy(
                item = it.item.copy(media = image),
                mediaError = image?.dimensions?.let { dimensions -> validateImage(dimensions) },
            )
        }
    }
}
