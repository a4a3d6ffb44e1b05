/*
 * Binds the generic item menu sheet view model to posts by passing the given post as the item and
 * the delete-post use case as the delete action.
 */
package com.dalnoren.sdk.ui.posts.menu

import com.dalnoren.sdk.domain.model.Post
import com.dalnoren.sdk.domain.usecase.DeletePostUseCase
import com.dalnoren.sdk.ui.common.viewmodel.OctopusItemMenuSheetViewModel
import com.dalnoren.sdk.ui.common.viewmodel.OctopusViewModel

/**
 * The bound reference deletePostUseCase::invoke lets the generic base class call the delete
 * without knowing the post-specific use case type.
 */
internal class PostMenuSheetViewModel(
    commonParameters: OctopusViewModel.CommonParameters,
    deletePostUseCase: DeletePostUseCase,
    post: Post,
) : OctopusItemMenuSheetViewModel<Post>(
    commonParameters = commonParameters,
    item = post,
    deleteItem = deletePostUseCase::invoke
)
