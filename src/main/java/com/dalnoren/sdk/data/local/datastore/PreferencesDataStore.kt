/*
 * The device-level preferences: the install id, whether the gamification sheet has been shown,
 * and the locale the host app forces, if any.
 */
package com.dalnoren.sdk.data.local.datastore

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

class PreferencesDataStore(context: Context, private val sdkScope: CoroutineScope) :
    OctopusDataStore(context, "octopus_preferences", sdkScope) {

    /** Made and stored on the first call, then the same until clear. */
    suspend fun getInstallId(): String =
        edit { it[INSTALL_ID] = it[INSTALL_ID] ?: UUID.randomUUID().toString() }[INSTALL_ID]!!

    val hasDisplayedGamificationSheetFlow: Flow<Boolean> = read { it[HAS_DISPLAYED_GAMIFICATION_SHEET] ?: false }

    /** The last value read, false before the file is read. */
    val hasDisplayedGamificationSheet: Boolean
        get() = preferences.value?.get(HAS_DISPLAYED_GAMIFICATION_SHEET) ?: false

    suspend fun setHasDisplayedGamificationSheet(displayed: Boolean) {
        edit { it[HAS_DISPLAYED_GAMIFICATION_SHEET] = displayed }
    }

    /** The same, on the SDK scope, for callers that can't wait. */
    fun launchSetHasDisplayedGamificationSheet(displayed: Boolean) {
        sdkScope.launch { setHasDisplayedGamificationSheet(displayed) }
    }

    /** A locale identifier such as en-US, null when the device locale applies. */
    val overriddenLocaleFlow: Flow<String?> = read { it[OVERRIDDEN_LOCALE] }

    suspend fun setOverriddenLocale(localeIdentifier: String?) {
        edit { it.put(OVERRIDDEN_LOCALE, localeIdentifier) }
    }

    private companion object {
        val INSTALL_ID = stringPreferencesKey("install_id")
        val HAS_DISPLAYED_GAMIFICATION_SHEET = booleanPreferencesKey("has_displayed_gamification_sheet")
        val OVERRIDDEN_LOCALE = stringPreferencesKey("overridden_locale")
    }
}
