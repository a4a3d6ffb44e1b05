/*
 * Which contents the user shows in their original language: toggles kept in the app session, so
 * they last as long as it does. A content is shown translated unless toggled.
 */
package com.dalnoren.sdk.data.repository

import com.dalnoren.sdk.data.local.datastore.SessionsDataStore
import com.dalnoren.sdk.domain.repository.TranslationRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

class TranslationRepositoryImpl(private val sessionsDataStore: SessionsDataStore) : TranslationRepository {
    override val translationsFlow: Flow<Map<String, Boolean>> =
        sessionsDataStore.sessionsFlow.map { it.appSession?.toggledTranslations.orEmpty() }.distinctUntilChanged()

    override fun getTranslationFlow(contentId: String): Flow<Boolean> =
        translationsFlow.map { it[contentId] ?: true }.distinctUntilChanged()

    /** Without an app session the toggle is not kept. */
    override suspend fun toggleTranslation(contentId: String): Boolean {
        var translated = true
        sessionsDataStore.updateSessions { sessions ->
            val appSession = sessions.appSession
            translated = !(appSession?.toggledTranslations?.get(contentId) ?: true)
            sessions.copy(
                appSession = appSession?.copy(toggledTranslations = appSession.toggledTranslations + (contentId to translated)),
            )
        }
        return translated
    }
}
