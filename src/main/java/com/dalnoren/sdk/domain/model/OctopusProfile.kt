/*
 * Public profile shape with a nickname, an optional picture and an optional bio.
 */
package com.dalnoren.sdk.domain.model

interface OctopusProfile {
    val nickname: String
    val picture: Resource?
    val bio: String?
}
