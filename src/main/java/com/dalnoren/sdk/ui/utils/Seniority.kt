/*
 * Models an elapsed duration as one of seven unit-tagged values, from seconds to years. Each value
 * carries a count, an ICU MeasureUnit and a rank. Values are ordered by rank alone. relativeUnit
 * maps the MeasureUnit to the matching RelativeDateTimeFormatter unit for relative time phrases.
 */
package com.dalnoren.sdk.ui.utils

import android.icu.text.RelativeDateTimeFormatter
import android.icu.util.MeasureUnit
import android.os.Build
import androidx.annotation.RequiresApi

/**
 * A sealed interface representing a duration of time with varying units.
 */
internal sealed interface Seniority : Comparable<Seniority> {
    val value: Int
    val unit: MeasureUnit
    /**
     * Rank runs from 0 for Seconds to 6 for Years and is the only key used for ordering.
     */
    val ordinal: Int

    /**
     * The count is ignored here: Minutes(1) ranks above Seconds(59), and Days(3) compared with
     * Days(5) gives 0.
     */
    override fun compareTo(other: Seniority): Int =
        this.ordinal.compareTo(other.ordinal)

    data class Seconds(override val value: Int) : Seniority {
        // MeasureUnit constants require API 24, so each subtype's unit is marked the same way. The
        // field is set whenever a subtype is constructed.
        @RequiresApi(Build.VERSION_CODES.N)
        override val unit: MeasureUnit = MeasureUnit.SECOND
        override val ordinal = 0
    }

    data class Minutes(override val value: Int) : Seniority {
        @RequiresApi(Build.VERSION_CODES.N)
        override val unit: MeasureUnit = MeasureUnit.MINUTE
        override val ordinal = 1
    }

    data class Hours(override val value: Int) : Seniority {
        @RequiresApi(Build.VERSION_CODES.N)
        override val unit: MeasureUnit = MeasureUnit.HOUR
        override val ordinal = 2
    }

    data class Days(override val value: Int) : Seniority {
        @RequiresApi(Build.VERSION_CODES.N)
        override val unit: MeasureUnit = MeasureUnit.DAY
        override val ordinal = 3
    }

    data class Weeks(override val value: Int) : Seniority {
        @RequiresApi(Build.VERSION_CODES.N)
        override val unit: MeasureUnit = MeasureUnit.WEEK
        override val ordinal = 4
    }

    data class Months(override val value: Int) : Seniority {
        @RequiresApi(Build.VERSION_CODES.N)
        override val unit: MeasureUnit = MeasureUnit.MONTH
        override val ordinal = 5
    }

    data class Years(override val value: Int) : Seniority {
        @RequiresApi(Build.VERSION_CODES.N)
        override val unit: MeasureUnit = MeasureUnit.YEAR
        override val ordinal = 6
    }

    /**
     * Converts this seniority to a [RelativeDateTimeFormatter.RelativeUnit] for API 24+
     */
    @get:RequiresApi(Build.VERSION_CODES.N)
    val relativeUnit: RelativeDateTimeFormatter.RelativeUnit
        get() = when (unit) {
            MeasureUnit.SECOND -> RelativeDateTimeFormatter.RelativeUnit.SECONDS
            MeasureUnit.MINUTE -> RelativeDateTimeFormatter.RelativeUnit.MINUTES
            MeasureUnit.HOUR -> RelativeDateTimeFormatter.RelativeUnit.HOURS
            MeasureUnit.DAY -> RelativeDateTimeFormatter.RelativeUnit.DAYS
            MeasureUnit.WEEK -> RelativeDateTimeFormatter.RelativeUnit.WEEKS
            MeasureUnit.MONTH -> RelativeDateTimeFormatter.RelativeUnit.MONTHS
            MeasureUnit.YEAR -> RelativeDateTimeFormatter.RelativeUnit.YEARS
            else -> RelativeDateTimeFormatter.RelativeUnit.SECONDS
        }
}
