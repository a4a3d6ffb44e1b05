/*
 * Robolectric tests of the SDK's UI foundation. Each test composes one piece of UI in the compose
 * rule's ComponentActivity, then reads back semantics nodes, laid-out text styles or drawn pixels.
 * The theme tests check that colors and typography come from MaterialTheme when no OctopusTheme
 * wraps the content, and from OctopusTheme overrides when one does. The component tests drive the
 * top bar and the like button through clicks and state changes. One test resolves the Player from
 * octopusVideoModule in a standalone Koin application, and the last two render the Home screen in
 * inspection mode.
 */
package com.dalnoren.sdk.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.navigation.compose.rememberNavController
import com.dalnoren.sdk.domain.model.OctopusItem.Reaction.Kind
import com.dalnoren.sdk.ui.components.NavigationIconType
import com.dalnoren.sdk.ui.components.OctopusError
import com.dalnoren.sdk.ui.components.OctopusLikeButton
import com.dalnoren.sdk.ui.components.OctopusTextButton
import com.dalnoren.sdk.ui.components.OctopusTopAppBar
import com.dalnoren.sdk.ui.di.octopusVideoModule
import com.dalnoren.sdk.ui.home.OctopusHomeScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.koinApplication
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder

@RunWith(RobolectricTestRunner::class)
class UiFoundationTest {
    /**
     * The rule hosts content in a ComponentActivity, and setContent may be called only once per
     * test, so each test, including those using showHomeInInspectionMode, composes exactly once.
     */
    @get:Rule
    val rule = createAndroidComposeRule<ComponentActivity>()

    /** The style a rendered Text was laid out with (its color is merged into it). */
    private fun style(text: String): TextStyle {
        val results = mutableListOf<TextLayoutResult>()
        // The semantics action appends the node's current TextLayoutResult to the list. The `!!`
        // fails the test if the node has no such action, and first() fails if nothing was
        // appended.
        rule.onNodeWithText(text).fetchSemanticsNode().config[SemanticsActions.GetTextLayoutResult].action!!(results)
        return results.first().layoutInput.style
    }

    @Test
    fun withoutOctopusThemeComponentsFollowMaterialThemeAndDefaultTypography() {
        // No OctopusTheme wraps this content, so the button takes its color from this Material
        // primary while its weight and size are compared with the Octopus default typography.
        val primary = Color(0xFF123456)
        rule.setContent {
            Column {
                MaterialTheme(colorScheme = darkColorScheme(primary = primary, background = Color.Black)) {
                    OctopusTextButton(onClick = {}, text = "Dark button")
                    OctopusError(text = "Dark error")
                }
                MaterialTheme(colorScheme = lightColorScheme(background = Color.White)) {
                    OctopusError(text = "Light error")
                }
            }
        }
        // The style is read after layout, so its color is the merged one actually applied, not
        // only a style parameter.
        val button = style("Dark button")
        assertEquals(primary, button.color)
        assertEquals(FontWeight.Medium, button.fontWeight)
        assertEquals(OctopusTypographyDefaults.typography().body2.fontSize, button.fontSize)
        // a dark Material background selects the dark builder, a light one the light builder
        assertEquals(octopusDarkColorScheme().gray700, style("Dark error").color)
        assertEquals(octopusLightColorScheme().gray700, style("Light error").color)
    }

    @Test
    fun customColorSchemeAndTypographyReachComponents() {
        rule.setContent {
            // Only primary, gray700 and body2 are overridden, so each assertion below traces to
            // one override: the button's color to primary, its size to body2, and the error's
            // color to gray700.
            OctopusTheme(
                colorScheme = octopusLightColorScheme(primary = Color.Red, gray700 = Color.Blue),
                typography = OctopusTypographyDefaults.typography().copy(body2 = TextStyle(fontSize = 20.sp)),
            ) {
                Column {
                    OctopusTextButton(onClick = {}, text = "Go")
                    OctopusError(text = "Oops")
                }
            }
        }
        assertEquals(Color.Red, style("Go").color)
        assertEquals(20.sp, style("Go").fontSize)
        assertEquals(Color.Blue, style("Oops").color)
    }

    @Test
    fun topAppBarShowsTitleAndBackOnlyWhileVisible() {
        var backs = 0
        var visible by mutableStateOf(true)
        rule.setContent {
            OctopusTopAppBar(
                navigationIcon = NavigationIconType.Back,
                title = "Community",
                onBack = { backs++ },
                actions = {},
                dropdownMenuItems = null,
                isTopBarVisible = visible,
            )
        }
        rule.onNodeWithText("Community").assertIsDisplayed()
        // onNode expects exactly one match; with empty actions and no dropdown items, the back
        // icon is the only clickable node.
        rule.onNode(hasClickAction()).performClick()
        assertEquals(1, backs)
        // Changing the state triggers a recomposition, and the next node lookup waits for the UI
        // to go idle, so the hidden bar is already gone when the title is checked.
        visible = false
        rule.onNodeWithText("Community").assertDoesNotExist()
    }

    @Test
    fun likeButtonSendsTapsAndPickedReactions() {
        val picked = mutableListOf<Kind>()
        var reaction by mutableStateOf<Kind?>(null)
        rule.setContent {
            OctopusLikeButton(reaction = reaction, onReactionClick = { picked += it })
        }
        // With no current reaction, a tap sends Heart, the first entry asserted below.
        rule.onNodeWithText("Like").performClick()
        // a long press opens the picker; each reaction is named for accessibility
        rule.onNodeWithText("Like").performTouchInput { longClick() }
        rule.onNodeWithContentDescription("Wow").performClick()
        assertEquals(listOf(Kind.Heart, Kind.MouthOpen), picked)
        // Once a reaction is set, the button shows that reaction's label, Haha for Joy, and a tap
        // on it sends Joy again.
        reaction = Kind.Joy
        rule.onNodeWithText("Haha").performClick()
        assertEquals(Kind.Joy, picked.last())
    }

    @Test
    fun theInjectedPlayerReadsAMediaThatIsNotInItsCache() {
        // one second of 8 kHz 16-bit mono silence as a WAV file
        val samples = ByteArray(16_000)
        // This is a standard 44-byte PCM WAV header. The RIFF size is 36 plus the data length
        // (16,036 bytes), format 1 is PCM, and there is 1 channel at 8,000 Hz. The byte rate is
        // 8,000 × 2 = 16,000 and the block align is 2. The 16,000 data bytes therefore last
        // exactly one second.
        val header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
            .put("RIFF".toByteArray()).putInt(36 + samples.size).put("WAVEfmt ".toByteArray())
            .putInt(16).putShort(1).putShort(1).putInt(8_000).putInt(16_000).putShort(2).putShort(16)
            .put("data".toByteArray()).putInt(samples.size)
        val sound = File.createTempFile("sound", ".wav").apply { writeBytes(header.array() + samples) }
        // koinApplication builds a container that is not registered globally, so it must be closed
        // by hand at the end of the test.
        val koinApp = koinApplication { androidContext(rule.activity); modules(octopusVideoModule) }
        val player = koinApp.koin.get<Player>()
        player.setMediaItem(MediaItem.fromUri(Uri.fromFile(sound)))
        player.prepare()
        val deadline = System.currentTimeMillis() + 10_000
        // prepare() works asynchronously. Robolectric's main looper runs queued messages only when
        // idled, so the loop idles it and sleeps until the duration is known, an error is
        // reported, or 10 seconds pass.
        while (player.duration == C.TIME_UNSET && player.playerError == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // The error is checked before the duration, so a failed load is reported as its error
        // rather than as an unset duration.
        assertNull(player.playerError)
        assertEquals(1_000L, player.duration)
        player.release()
        koinApp.close()
    }

    /** The Home as a layout preview shows it: in inspection mode, with the SDK not initialised. */
    private fun showHomeInInspectionMode(colorScheme: OctopusColorScheme? = null) {
        rule.setContent {
            CompositionLocalProvider(LocalInspectionMode provides true) {
                // When no scheme is passed, OctopusTheme.colorScheme is kept, so only a caller
                // that passes a scheme changes the colors.
                OctopusTheme(colorScheme = colorScheme ?: OctopusTheme.colorScheme) {
                    OctopusHomeScreen(rememberNavController())
                }
            }
        }
    }

    @Test
    fun inInspectionModeTheHomeShowsTheMockFeedsAndPosts() {
        showHomeInInspectionMode()
        // Requiring the Tab role keeps a feed name that appears elsewhere on screen, such as on a
        // post, from matching.
        val tab = SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)
        // assertExists fails when no node matches and also when more than one does, so each feed
        // must appear as exactly one tab.
        listOf("For you", "Sport", "Finance", "Art & Culture").forEach { rule.onNode(hasText(it) and tab).assertExists() }
        // The mock posts may appear after the first frame, so this polls for up to 5 seconds and
        // throws on timeout. onAllNodes is used because the name can appear on several posts, and
        // an empty result does not fail the check.
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("John Doe")).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theHomeTopBarFollowsTheGivenColorScheme() {
        val background = Color(0xFF0D1B2A)
        showHomeInInspectionMode(octopusDarkColorScheme(background = background, primary = Color(0xFFFFB300)))
        // just above the title, inside the bar
        val title = rule.onNodeWithText("Community").fetchSemanticsNode().boundsInWindow
        val view = rule.activity.window.decorView
        // The bitmap covers the whole decor view, whose coordinates match the window coordinates
        // of the title's bounds.
        val image = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        rule.runOnUiThread { view.draw(Canvas(image)) }
        // Both sides are packed ARGB ints, so the drawn bar color must match the scheme's
        // background exactly.
        assertEquals(background.toArgb(), image.getPixel(title.center.x.toInt(), title.top.toInt() - 2))
    }
}
