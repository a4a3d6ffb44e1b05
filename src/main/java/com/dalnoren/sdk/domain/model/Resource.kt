/*
 * Wraps a resource as either a local Uri or a remote URL string, and the wrapped value is also
 * exposed through data.
 */
package com.dalnoren.sdk.domain.model

import android.net.Uri

/**
 * Represents a resource that can be either local or remote.
 */
public sealed class Resource(public val data: Any) {

    /**
     * Local resource identified by a [Uri].
     */
    public data class Local(public val uri: Uri) : Resource(uri) {
        /**
         * Turns the string into a Uri with Uri.parse, then hands it to the primary constructor.
         */
        public constructor(uri: String) : this(Uri.parse(uri))
    }

    /**
     * Remote resource identified by a [String] URL.
     */
    public data class Remote(public val url: String) : Resource(url)
}
