/*
 * Tracks per-content translation toggles as booleans keyed by content id, with defaults that
 * resolve the current state from the flow.
 */
package com.dalnoren.sdk.domain.repository

import com.dalnoren.sdk.domain.model.OctopusItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.firstOrNull

interface TranslationRepository {
    val translationsFlow: Flow<Map<String, Boolean>>

    /**
     * @param contentId The content id.
     */
    fun getTranslationFlow(contentId: String): Flow<Boolean>

    /**
     * @param contentId The content id.
     */
    suspend fun isTranslated(contentId: String): Boolean {
        // Only the first emission is read, and a flow that completes without emitting defaults to
        // true, meaning translated.
        return getTranslationFlow(contentId).firstOrNull() ?: true
    }

    /**
     * @param item The octopus content.
     */
    suspend fun isTranslated(item: OctopusItem): Boolean {
        // Delegates by id, so both overloads read the same state.
        return isTranslated(item.id)
    }

    /**
     * @param contentId The content id.
     */
    suspend fun toggleTranslation(contentId: String): Boolean
}
