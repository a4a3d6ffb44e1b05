/*
 * Keeps per-content translation toggles in memory, keyed by content id, in one MutableStateFlow.
 * Readers watch either the whole map or one id's Boolean, and each toggle stores a new map so that
 * collectors see the change.
 */
package com.dalnoren.sdk.test.repository

import com.dalnoren.sdk.domain.repository.TranslationRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map

internal class FakeTranslationRepository : TranslationRepository {
    // Per-content toggle state; content without an entry counts as true
    private val _displayedTranslations = MutableStateFlow<Map<String, Boolean>>(emptyMap())

    override val translationsFlow: Flow<Map<String, Boolean>> = _displayedTranslations

    override fun getTranslationFlow(contentId: String): Flow<Boolean> {
        return _displayedTranslations.map { it[contentId] ?: true }
    }

    override suspend fun toggleTranslation(contentId: String): Boolean {
        val current = _displayedTranslations.value.toMutableMap()
        // A missing entry counts as true, so the first toggle of an id stores false and returns
        // it.
        val newValue = !(current[contentId] ?: true)
        current[contentId] = newValue
        _displayedTranslations.value = current
        return newValue
    }
}
