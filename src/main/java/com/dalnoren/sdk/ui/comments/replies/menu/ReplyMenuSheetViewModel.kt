/*
 * Ties the generic item menu sheet view model to replies, so the shared menu logic works on a
 * single Comment.Reply.
 */
package com.dalnoren.sdk.ui.comments.replies.menu

import com.dalnoren.sdk.domain.model.Comment
import com.dalnoren.sdk.domain.usecase.DeleteReplyUseCase
import com.dalnoren.sdk.ui.common.viewmodel.OctopusItemMenuSheetViewModel
import com.dalnoren.sdk.ui.common.viewmodel.OctopusViewModel

/**
 * The delete use case is passed as a function reference, so a delete from the menu runs its invoke
 * with the arguments the base class gives.
 */
internal class ReplyMenuSheetViewModel(
    commonParameters: OctopusViewModel.CommonParameters,
    deleteReplyUseCase: DeleteReplyUseCase,
    reply: Comment.Reply,
) : OctopusItemMenuSheetViewModel<Comment.Reply>(
    commonParameters = commonParameters,
    item = reply,
    deleteItem = deleteReplyUseCase::invoke
)
