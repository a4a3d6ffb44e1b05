/*
 * Bundles a draft type with the optional group and prefilled values used when opening post
 * creation.
 */
package com.dalnoren.sdk.ui.posts.create

import com.dalnoren.sdk.domain.model.Post

internal data class CreatePostParams(
    val type: Post.Draft.Type,
    val groupId: String? = null,
    val prefilledText: String? = null,
    val prefilledImageUri: String? = null,
    val prefilledCustomActionLabel: String? = null,
    val prefilledCustomActionUrl: String? = null
)
