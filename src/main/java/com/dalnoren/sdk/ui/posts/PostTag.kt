/*
 * Enumerates post labels; Moderated is the only value.
 */
package com.dalnoren.sdk.ui.posts

enum class PostTag {
  Moderated,
}
