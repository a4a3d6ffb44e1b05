/*
 * Any use of Image fails to compile; Resource replaces it.
 */
package com.dalnoren.sdk.domain.model

@Deprecated(
    message = "Use Resource instead.",
    replaceWith = ReplaceWith("Resource", "com.dalnoren.sdk.domain.model"),
    level = DeprecationLevel.ERROR
)
class Image
