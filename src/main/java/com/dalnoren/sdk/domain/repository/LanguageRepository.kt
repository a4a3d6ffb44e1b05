/*
 * Provides the app's locale identifier and an optional override identifier as flows, turns the
 * override into a Locale, and accepts a new, possibly null, override locale.
 */
package com.dalnoren.sdk.domain.repository

import java.util.Locale
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

interface LanguageRepository {
    fun getLocaleIdentifierFlow(): Flow<String>

    /**
     * Suspends until the flow emits, then returns that first value.
     */
    suspend fun getLocaleIdentifier(): String = getLocaleIdentifierFlow().first()

    /**
     * Override identifiers may use underscores: the mapping below turns en_US into the tag en-US
     * before Locale.forLanguageTag parses it.
     */
    fun getOverriddenLocaleIdentifierFlow(): Flow<String?>

    // A missing override identifier maps to a null locale
    fun getOverriddenLocaleFlow(): Flow<Locale?> =
        getOverriddenLocaleIdentifierFlow().map { overriddenLocaleIdentifier ->
            overriddenLocaleIdentifier?.let { Locale.forLanguageTag(it.replace("_", "-")) }
        }

    suspend fun overrideDefaultLocale(locale: Locale?)
}
