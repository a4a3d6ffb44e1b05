/*
 * The locale the community is shown in: the one the host app forces, stored in the preferences,
 * else the device's.
 */
package com.dalnoren.sdk.data.repository

import com.dalnoren.sdk.data.local.datastore.PreferencesDataStore
import com.dalnoren.sdk.domain.repository.LanguageRepository
import java.util.Locale
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class LanguageRepositoryImpl(private val preferencesDataStore: PreferencesDataStore) : LanguageRepository {
    override fun getLocaleIdentifierFlow(): Flow<String> =
        preferencesDataStore.overriddenLocaleFlow.map { it ?: Locale.getDefault().toLanguageTag() }

    override fun getOverriddenLocaleIdentifierFlow(): Flow<String?> = preferencesDataStore.overriddenLocaleFlow

    override suspend fun overrideDefaultLocale(locale: Locale?) {
        preferencesDataStore.setOverriddenLocale(locale?.toLanguageTag())
    }
}
