/*
 * The install's preferences: its id, read once and kept, and whether the gamification sheet has
 * been shown, written in the background.
 */
package com.dalnoren.sdk.data.repository

import com.dalnoren.sdk.data.local.datastore.PreferencesDataStore
import com.dalnoren.sdk.domain.repository.PreferenceRepository
import kotlinx.coroutines.runBlocking

class PreferenceRepositoryImpl(private val preferencesDataStore: PreferencesDataStore) : PreferenceRepository {
    /** The value set last, until the store has it. */
    @Volatile
    private var displayedGamificationSheet: Boolean? = null

    override var hasDisplayedGamificationSheet: Boolean
        get() = displayedGamificationSheet ?: preferencesDataStore.hasDisplayedGamificationSheet
        set(value) {
            displayedGamificationSheet = value
            preferencesDataStore.launchSetHasDisplayedGamificationSheet(value)
        }

    override val installId: String by lazy { runBlocking { preferencesDataStore.getInstallId() } }
}
