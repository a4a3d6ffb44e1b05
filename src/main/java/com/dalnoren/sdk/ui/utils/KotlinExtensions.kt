/*
 * Small Kotlin helpers: a scoped null check that runs a block only on a non-null receiver, and
 * compact number formatting with K, M and B suffixes.
 */
package com.dalnoren.sdk.ui.utils

import java.util.Locale
import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.contract
import kotlin.math.floor

@OptIn(ExperimentalContracts::class)
internal inline fun <T, R> T?.withNotNull(block: T.() -> R): R? {
    // The contract tells the compiler that block runs in place at most once, so callers can assign
    // vals or rely on smart casts inside it.
    contract {
        callsInPlace(block, kotlin.contracts.InvocationKind.AT_MOST_ONCE)
    }

    return if (this != null) block() else null
}

/**
 * Formats an integer into a compact string representation using metric suffixes.
 *
 * Uses K, M, or B suffixes for values >= 1000. Values with 3 or fewer digits are displayed as-is.
 * For values in the thousands, millions, and billions, formats with up to one decimal place if needed
 * (e.g., "1.2K", "3.5M", "2.1B"). Larger values without decimal precision are displayed without decimals
 * (e.g., "10K" instead of "10.0K").
 *
 * @param locale The locale to use for formatting numbers (e.g., decimal separator)
 * @return A compact string representation of the number with appropriate suffix
 */
internal fun Int.toCompactString(locale: Locale): String = when {
    // Negative numbers also take this branch and are printed in full.
    this < 1_000 -> toString()
    this < 1_000_000 -> this.formatCompact(divisor = 1_000.0, suffix = "K", locale = locale)
    this < 1_000_000_000 -> this.formatCompact(divisor = 1_000_000.0, suffix = "M", locale = locale)
    else -> this.formatCompact(divisor = 1_000_000_000.0, suffix = "B", locale = locale)
}

/**
 * Helper function to format the compact string with decimal precision.
 */
private fun Int.formatCompact(divisor: Double, suffix: String, locale: Locale): String {
    val value = this / divisor

    // Below 10 units, one decimal is kept by truncation, not rounding: 1_234 gives 1.234, then
    // floor(12.34)/10 = 1.2, giving "1.2K"; 1_999 gives "1.9K"; 1_050 gives 1.0, printed as "1K".
    // At 10 and above the decimals are dropped, so 12_345 gives "12K" and 999_999 gives "999K".
    return if (value < 10.0) {
        val roundedDown = floor(value * 10) / 10
        if (roundedDown % 1.0 == 0.0) {
            "${roundedDown.toInt()}$suffix"
        } else {
            String.format(locale, "%.1f", roundedDown) + suffix
        }
    } else {
        "${floor(value).toInt()}$suffix"
    }
}
