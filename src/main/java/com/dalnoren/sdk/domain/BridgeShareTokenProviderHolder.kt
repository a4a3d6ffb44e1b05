/*
 * Holds a replaceable suspend callback that turns a share URL into an optional token.
 */
package com.dalnoren.sdk.domain

internal class BridgeShareTokenProviderHolder {
    @Volatile
    var tokenProvider: (suspend (shareUrl: String) -> String?)? = null
}
