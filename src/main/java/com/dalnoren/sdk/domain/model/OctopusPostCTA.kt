/*
 * Pairs a link Uri with the label text shown for it.
 */
package com.dalnoren.sdk.domain.model

import android.net.Uri

data class OctopusPostCTA(
    val url: Uri,
    val label: String
)
