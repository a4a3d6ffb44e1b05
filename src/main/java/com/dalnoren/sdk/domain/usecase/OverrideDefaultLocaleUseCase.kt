/*
 * Applies a locale override, or passes a null locale on unchanged, then refetches the community
 * config.
 */
package com.dalnoren.sdk.domain.usecase

import com.dalnoren.sdk.domain.repository.CommunityConfigRepository
import com.dalnoren.sdk.domain.repository.LanguageRepository
import java.util.Locale

internal class OverrideDefaultLocaleUseCase(
    private val languageRepository: LanguageRepository,
    private val communityConfigRepository: CommunityConfigRepository,
) {
    suspend operator fun invoke(locale: Locale?) {
        languageRepository.overrideDefaultLocale(locale)
        // Runs only after the override call returns, so the fetch starts with the new locale
        // already set.
        communityConfigRepository.fetchCommunityConfig()
    }
}
