/*
 * Holds a writable gamification-sheet flag and a read-only install id.
 */
package com.dalnoren.sdk.domain.repository

interface PreferenceRepository {
    var hasDisplayedGamificationSheet: Boolean
    val installId: String
}
