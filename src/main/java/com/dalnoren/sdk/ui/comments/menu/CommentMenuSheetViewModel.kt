/*
 * Specializes the shared item menu sheet view model for comments and adds no behavior of its own.
 */
package com.dalnoren.sdk.ui.comments.menu

import com.dalnoren.sdk.domain.model.Comment
import com.dalnoren.sdk.domain.usecase.DeleteCommentUseCase
import com.dalnoren.sdk.ui.common.viewmodel.OctopusItemMenuSheetViewModel
import com.dalnoren.sdk.ui.common.viewmodel.OctopusViewModel

/**
 * Passes deleteCommentUseCase::invoke as a bound function reference, so the base class gets the
 * delete call rather than the use case object.
 */
internal class CommentMenuSheetViewModel(
    commonParameters: OctopusViewModel.CommonParameters,
    deleteCommentUseCase: DeleteCommentUseCase,
    comment: Comment,
) : OctopusItemMenuSheetViewModel<Comment>(
    commonParameters,
    comment,
    deleteCommentUseCase::invoke,
)
