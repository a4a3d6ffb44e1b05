/*
 * Turns dates into localized text: a short "time ago" label for recent dates, and an age or
 * duration label. Both paths first reduce the gap between a date and now to a single Seniority
 * bucket, from seconds up to years, using getSeniority. They then format that bucket's value and
 * unit with the richest ICU API the running Android release offers, and fall back to DateUtils or
 * plural resources on older releases. The Composable overloads only read the locale or context
 * from the composition and delegate to the plain overloads.
 */
package com.dalnoren.sdk.ui.utils

import android.content.Context
import android.content.res.Configuration
import android.icu.number.NumberFormatter
import android.icu.text.DisplayContext
import android.icu.text.MeasureFormat
import android.icu.text.RelativeDateTimeFormatter
import android.icu.util.MeasureUnit
import android.icu.util.ULocale
import android.os.Build
import android.text.format.DateUtils
import androidx.annotation.RequiresApi
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import com.dalnoren.sdk.ui.R
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.max
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * From API 24 a Configuration holds a locale list, whose first entry is the preferred one; older
 * releases only expose the single deprecated locale field.
 */
val Configuration.currentLocale: Locale
    get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        locales.get(0)
    } else {
        @Suppress("DEPRECATION")
        locale
    }

@Composable
fun Date.getElapsedTime(): String {
    val configuration = LocalConfiguration.current
    return getElapsedTime(configuration.currentLocale)
}

fun Date.getElapsedTime(locale: Locale): String {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        val seniority = getSeniority()
        // Units up to days become a short past-tense phrase; Weeks, Months and Years fall to else
        // and show the medium-style date instead, so a 10-day gap (Weeks(1)) prints the date
        // itself.
        when (seniority.unit) {
            MeasureUnit.SECOND,
            MeasureUnit.MINUTE,
            MeasureUnit.HOUR,
            MeasureUnit.DAY
            -> {
                RelativeDateTimeFormatter.getInstance(
                    ULocale.forLocale(locale), null,
                    RelativeDateTimeFormatter.Style.SHORT, DisplayContext.CAPITALIZATION_NONE
                )
                    .format(
                        seniority.value.toDouble(),
                        RelativeDateTimeFormatter.Direction.LAST,
                        seniority.relativeUnit
                    )
            }
            else ->
                SimpleDateFormat.getDateInstance(DateFormat.MEDIUM, locale).format(this)
        }
    } else {
        // Below API 24, DateUtils measures against the current time at minute resolution and
        // abbreviates the result.
        DateUtils.getRelativeTimeSpanString(
            time,
            System.currentTimeMillis(),
            DateUtils.MINUTE_IN_MILLIS,
            DateUtils.FORMAT_ABBREV_RELATIVE
        ).toString()
    }
}

@Composable
fun Date.getLocalizedAge(): String {
    val context = LocalContext.current
    val configuration = LocalConfiguration.current
    return getLocalizedAge(context, configuration.currentLocale)
}

fun Date.getLocalizedAge(context: Context, locale: Locale): String {
    // With Days(0) as the floor, any bucket that orders below it comes back as Days(1).
    val seniority = getSeniority(minSeniority = Seniority.Days(0))
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        NumberFormatter.withLocale(locale)
            .unit(seniority.unit)
            .unitWidth(NumberFormatter.UnitWidth.FULL_NAME)
            .format(seniority.value)
            .toString()
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        "${seniority.value} ${MeasureFormat.getInstance(locale, MeasureFormat.FormatWidth.WIDE)
            .getUnitDisplayName(seniority.unit)}"
    } else {
        // Below API 28 a plural resource is chosen instead: anything ordering at or below Days(0)
        // uses the day form, Weeks and Months use their own forms, and everything else uses the
        // year form.
        val resourceId = when {
            seniority <= Seniority.Days(0) -> R.plurals.common_duration_day_value
            seniority is Seniority.Weeks -> R.plurals.common_duration_week_value
            seniority is Seniority.Months -> R.plurals.common_duration_month_value
            else -> R.plurals.common_duration_year_value
        }
        // The value is passed twice: once to pick the plural quantity and once as the format
        // argument.
        context.resources.getQuantityString(
            resourceId,
            seniority.value,
            seniority.value
        )
    }
}

internal fun Date.getSeniority(to: Date = Date(), minSeniority: Seniority? = null): Seniority {
    // The duration is positive when this date lies before to; a later date gives a negative
    // duration, which lands in the seconds bucket and is raised to 1.
    val duration = (to.time - this.time).toDuration(DurationUnit.MILLISECONDS)

    val inWholeSeconds = duration.inWholeSeconds.toInt()
    val inWholeMinutes = inWholeSeconds / 60
    val inWholeHours = inWholeMinutes / 60
    val inWholeDays = duration.inWholeDays.toInt()
    val inWholeWeeks = inWholeDays / 7

    val sd = Calendar.getInstance()
    sd.time = this
    val ed = Calendar.getInstance()
    ed.time = to

    val yearsDiff = ed.get(Calendar.YEAR) - sd.get(Calendar.YEAR)
    // Months are counted in calendar months, less one when the end's day of month is before the
    // start's; for example, Jan 31 to Feb 28 gives 0*12 + 1 - 0 - 1 = 0.
    val monthOffset = (if (ed.get(Calendar.DAY_OF_MONTH) < sd.get(Calendar.DAY_OF_MONTH)) 1 else 0)
    val inMonths = yearsDiff * 12 + ed.get(Calendar.MONTH) - sd.get(Calendar.MONTH) - monthOffset
    // A year only counts once the end reaches the start's month and day; for example, Mar 10 2020
    // to Mar 9 2023 gives 3 - 1 = 2.
    val yearOffset = if (
        ed.get(Calendar.MONTH) < sd.get(Calendar.MONTH) ||
        (ed.get(Calendar.MONTH) == sd.get(Calendar.MONTH) && ed.get(Calendar.DAY_OF_MONTH) < sd.get(Calendar.DAY_OF_MONTH))
    ) 1 else 0
    val inYears = ed.get(Calendar.YEAR) - sd.get(Calendar.YEAR) - yearOffset

    // The first unit whose count is below its limit wins, and its value is raised to at least 1.
    // For example, 5400 s gives 90 min and 1 h, so Hours(1). A 28-day gap gives 4 weeks and moves
    // on to months, where Jan 31 to Feb 28 computes 0 and becomes Months(1).
    val seniority = when {
        inWholeSeconds < 60 -> Seniority.Seconds(max(inWholeSeconds, 1))
        inWholeMinutes < 60 -> Seniority.Minutes(max(inWholeMinutes, 1))
        inWholeHours < 24 -> Seniority.Hours(max(inWholeHours, 1))
        inWholeDays < 7 -> Seniority.Days(max(inWholeDays, 1))
        inWholeWeeks < 4 -> Seniority.Weeks(max(inWholeWeeks, 1))
        inMonths < 12 -> Seniority.Months(max(inMonths, 1))
        else -> Seniority.Years(max(inYears, 1))
    }
    // A bucket that orders below minSeniority is replaced by one unit of minSeniority's kind, not
    // by minSeniority itself.
    return minSeniority?.let {
        if (seniority < it)
            when (it) {
                is Seniority.Seconds -> Seniority.Seconds(1)
                is Seniority.Minutes -> Seniority.Minutes(1)
                is Seniority.Hours -> Seniority.Hours(1)
                is Seniority.Days -> Seniority.Days(1)
                is Seniority.Weeks -> Seniority.Weeks(1)
                is Seniority.Months -> Seniority.Months(1)
                is Seniority.Years -> Seniority.Years(1)
            }
        else seniority
    } ?: seniority
}

@RequiresApi(Build.VERSION_CODES.O)
internal fun Date.calculateAge(): Int {
    val age = ChronoUnit.YEARS
        .between(
            this.toInstant().atZone(ZoneId.systemDefault()).toLocalDate(),
            LocalDate.now()
        )
    return age.toInt()
}
