/*
 * Keeps an optional overridden locale identifier in one state flow and exposes it two ways: as is,
 * and with a null override replaced by "en-US". Calling overrideDefaultLocale updates both views
 * at once, and passing null clears the override.
 */
package com.dalnoren.sdk.test.repository

import com.dalnoren.sdk.domain.repository.LanguageRepository
import java.util.Locale
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map

class FakeLanguageRepository : LanguageRepository {

    private val _overriddenLocaleIdentifier = MutableStateFlow<String?>(null)

    override fun getLocaleIdentifierFlow(): Flow<String> =
        _overriddenLocaleIdentifier
            .map { it ?: "en-US" }

    override fun getOverriddenLocaleIdentifierFlow(): Flow<String?> =
        _overriddenLocaleIdentifier

    override suspend fun overrideDefaultLocale(locale: Locale?) {
        _overriddenLocaleIdentifier.value = locale?.let { formatLocaleIdentifier(it) }
    }

    /**
     * Builds "language-country". For example, Locale("fr", "CA") gives "fr-CA", while Locale("fr")
     * has an empty country and gives just "fr".
     */
    private fun formatLocaleIdentifier(locale: Locale): String {
        val language = locale.language
        val country = locale.country

        return if (country.isNotEmpty()) {
            "$language-$country"
        } else {
            language
        }
    }
}
