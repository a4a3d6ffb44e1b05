package com.dalnoren.example

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.startup.InitializationProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.dalnoren.sdk.OctopusSDK
import com.dalnoren.sdk.ui.R
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

// Starts the example app under Robolectric against a running community server, waits for its Home
// screen to show the feed and saves a PNG of it. Its name keeps it out of `mvn test`; the README's
// command runs it: mvn -B -q test -Dtest=ExampleAppLauncher -Dserver.host=… -Dserver.port=…
// (optional: -Dapi.key=…, -Dscreenshot=<file>).
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w390dp-h844dp-xhdpi")
class ExampleAppLauncher {
    @get:Rule
    val rule = createEmptyComposeRule()

    @After
    fun stop() = OctopusSDK.stop()

    @Test
    fun startExampleApp() {
        val host = System.getProperty("server.host") ?: error("-Dserver.host names the server's host")
        val port = System.getProperty("server.port")?.toInt() ?: error("-Dserver.port names the server's port")
        // Android creates the app's providers, Robolectric doesn't: this one starts ProcessLifecycleOwner,
        // which the SDK's sessions follow.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.dalnoren.sdk.ui.androidx-startup")
        val app = rule.launchExampleApp(host, port, System.getProperty("api.key", "stand-in-api-key"))
        // A post card, with its comment action, stands in the feed.
        val comment = ApplicationProvider.getApplicationContext<Context>().getString(R.string.content_action_comment)
        rule.waitUntil("a post on the Home screen, from the server at $host:$port", 60_000) {
            rule.onAllNodes(hasText(comment)).fetchSemanticsNodes().isNotEmpty()
        }
        rule.waitForIdle()
        val file = File(System.getProperty("screenshot", "target/example-home.png")).absoluteFile
        file.parentFile.mkdirs()
        app.onActivity { activity ->
            val view = activity.window.decorView
            val image = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(image))
            file.outputStream().use { image.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        println("Screenshot of the example app's Home screen: $file")
    }
}

/** Starts the example app's activity with the launch settings naming the server. */
internal fun ComposeTestRule.launchExampleApp(host: String, port: Int, apiKey: String): ActivityScenario<ExampleActivity> {
    val intent = Intent(ApplicationProvider.getApplicationContext(), ExampleActivity::class.java)
        .putExtra(ExampleActivity.EXTRA_SERVER_HOST, host)
        .putExtra(ExampleActivity.EXTRA_SERVER_PORT, port)
        .putExtra(ExampleActivity.EXTRA_API_KEY, apiKey)
    return ActivityScenario.launch<ExampleActivity>(intent).also { waitForIdle() }
}
