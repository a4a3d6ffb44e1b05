/*
 * Robolectric tests of UI rules that need no composition: text-length and birth-date validation,
 * rich-text parsing with links, seniority and age formatting, and the texts resolved for failures
 * and moderation reasons. Resource-backed texts are resolved against the application context.
 */
package com.dalnoren.sdk.ui

import android.content.Context
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.test.core.app.ApplicationProvider
import com.dalnoren.sdk.domain.model.Moderation
import com.dalnoren.sdk.domain.network.OctopusResult
import com.dalnoren.sdk.ui.common.UiText
import com.dalnoren.sdk.ui.common.errorText
import com.dalnoren.sdk.ui.common.uiText
import com.dalnoren.sdk.ui.common.validation.DateValidationError
import com.dalnoren.sdk.ui.common.validation.TextValidationError
import com.dalnoren.sdk.ui.common.validation.ValidateDate
import com.dalnoren.sdk.ui.common.validation.ValidateText
import com.dalnoren.sdk.ui.utils.Seniority
import com.dalnoren.sdk.ui.utils.appendRichText
import com.dalnoren.sdk.ui.utils.getLocalizedAge
import com.dalnoren.sdk.ui.utils.getSeniority
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class UiRulesTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun validateTextChecksTheRangeInclusivelyAndBuildsTheTooShortMessage() {
        val validate = ValidateText()
        // The message builder receives the length and the minimum, 2 and 3 here, and its result is
        // stored in the error.
        val tooShort = validate("hi", 3..5) { length, min -> UiText.DynamicString("$length<$min") }
        assertEquals(TextValidationError.TooShort(2, 3, UiText.DynamicString("2<3")), tooShort)
        // Both ends of the range pass, so 3 and 5 characters are valid.
        assertNull(validate("hey", 3..5))
        assertNull(validate("hello", 3..5))
        // Six characters exceed the maximum of 5, and without a message builder the error carries
        // null.
        assertEquals(TextValidationError.TooLong(6, 5, null), validate("hello!", 3..5))
    }

    @Test
    fun aBirthDateIsCheckedAgainstTheMinimumAge() {
        // Going back one extra day puts the birthday safely in the past, so the age computed is
        // exactly the given number of years.
        fun yearsAgo(years: Int) = Calendar.getInstance().apply { add(Calendar.YEAR, -years); add(Calendar.DATE, -1) }.time
        val validate = ValidateDate()
        assertNull(validate(yearsAgo(18), 18))
        // Seventeen years and a day gives an age of 17, which is reported together with the
        // required 18.
        assertEquals(DateValidationError.TooYoung(17, 18), validate(yearsAgo(17), 18))
        assertEquals(DateValidationError.Missing, validate(null, 18))
    }

    @Test
    fun markdownMarkersInsideABareUrlStayPartOfItsLink() {
        // The double underscores would read as emphasis markers if the URL were not kept whole as
        // a link.
        val url = "https://example.com/a__b__c"
        val text = buildAnnotatedString { appendRichText("**Read** $url", linkStyle = SpanStyle()) }
        assertEquals("Read $url", text.text)
        assertEquals(listOf(url), text.getLinkAnnotations(0, text.length).map { (it.item as LinkAnnotation.Url).url })
    }

    @Test
    fun seniorityPicksTheLargestFittingUnitAndAgeIsFormatted() {
        // A fixed "now" keeps these seniority checks independent of the clock.
        val now = Date(1_700_000_000_000)
        fun ago(millis: Long) = Date(now.time - millis)
        // A date 5 seconds after now still yields Seconds(1).
        assertEquals(Seniority.Seconds(1), ago(-5_000).getSeniority(now))
        // Ninety minutes gives whole hours only, so the result is Hours(1).
        assertEquals(Seniority.Hours(1), ago(90 * 60_000L).getSeniority(now))
        // Ten days is one whole week, the largest unit that fits.
        assertEquals(Seniority.Weeks(1), ago(10 * 86_400_000L).getSeniority(now))
        // calendar months: Jan 31 to Feb 28 is not a full month, but never less than one
        val jan31 = Calendar.getInstance().apply { set(2023, Calendar.JANUARY, 31) }.time
        val feb28 = Calendar.getInstance().apply { set(2023, Calendar.FEBRUARY, 28) }.time
        assertEquals(Seniority.Months(1), jan31.getSeniority(feb28))
        // ages start at days: two hours old reads as one day
        assertEquals(Seniority.Days(1), ago(2 * 3_600_000L).getSeniority(now, Seniority.Days(0)))
        // The extra minute keeps the gap above three full days even while the test runs.
        assertEquals("3 days", Date(System.currentTimeMillis() - 3 * 86_400_000L - 60_000).getLocalizedAge(context, Locale.US))
    }

    @Test
    fun failuresAndModerationReasonsResolveToResourceTexts() {
        assertEquals("No network connection", OctopusResult.Failure.NoNetwork.errorText.asString(context))
        assertEquals("Not yours", OctopusResult.Failure.PermissionDenied("Not yours").errorText.asString(context))
        // Other without text resolves to a generic label, and Other with text uses that text as
        // given.
        val reasons = listOf(Moderation.Reason.Aggressive, Moderation.Reason.Other(null), Moderation.Reason.Other("Off topic"))
        assertEquals(
            "Moderated for: aggressive behaviour, other reason, Off topic",
            reasons.uiText.asString(context),
        )
    }
}
