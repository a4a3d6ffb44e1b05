/*
 * Two-value enum recording whether content came from the user or was prefilled by the client.
 */
package com.dalnoren.sdk.domain.model

enum class CreationSource {
    USER,
    PREFILLED_FROM_CLIENT,
}
