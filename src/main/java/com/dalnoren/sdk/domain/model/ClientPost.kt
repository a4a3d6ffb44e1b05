/*
 * Describes a post the host app hands to Octopus, keyed by the app's own objectId; only objectId
 * and text are required, while the attachment, banner phrase, button label and group are optional.
 */
package com.dalnoren.sdk.domain.model

/**
 * Represents the content of a post to submit to Octopus
 *
 * @param objectId The ID of the object. Must be unique in your application.
 * It is often a primary key / id you already have in your database.
 *
 * @param text Description of the post. A [String] which shall contain the text to show
 * describing the post.
 *
 * @param attachment A [Resource] having either a [Resource.Local] or [Resource.Remote] uri
 *
 * @param catchPhrase The phrase to be displayed in the horizontal banner above the post.
 *
 * @param viewObjectButtonText If set, will be displayed by an action button under the post that
 * allow users to view the objectId content.
 *
 * @param groupId If set, defines the group in which to reshare the object
 *
 * @see Resource
 */
data class ClientPost(
    val objectId: String,
    val text: String,
    val attachment: Resource? = null,
    val catchPhrase: String? = null,
    val viewObjectButtonText: String? = null,
    val groupId: String? = null,
) {
    /**
     * Compile-time constants for image uploads; because const values are inlined, changing them
     * needs the code that uses them recompiled.
     */
    companion object {
        const val IMAGE_UPLOAD_MAX_SIZE = 1500
        const val IMAGE_UPLOAD_QUALITY = 80
    }
}
