/*
 * Drives the process lifecycle and the screen start and stop calls of LifecycleEventsImpl under
 * Robolectric, then checks the ordered list of events its flow emits. Collection runs on
 * Dispatchers.Main.immediate, so events reach the list only when the shadowed main looper is
 * idled, and each idle step below is needed before the final assertion. The expected list shows
 * that overlapping screens count as one visit: two starts give a single OctopusStarted, and only
 * the second stop gives OctopusStopped.
 */
package com.dalnoren.sdk.data

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.startup.InitializationProvider
import com.dalnoren.sdk.data.event.LifecycleEventsImpl
import com.dalnoren.sdk.domain.event.LifecycleEvents.Event
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LifecycleEventsTest {

    @Test
    fun processLifecycleAndOctopusScreensBecomeEvents() {
        // Robolectric doesn't create the manifest's providers by itself
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.dalnoren.sdk.ui.androidx-startup")
        val events = mutableListOf<Event>()
        val scope = CoroutineScope(Dispatchers.Main.immediate)
        val lifecycleEvents = LifecycleEventsImpl()
        lifecycleEvents.eventsFlow.onEach { events += it }.launchIn(scope)
        val looper = shadowOf(Looper.getMainLooper())
        // The first idle lets the process lifecycle deliver its creation, so AppCreated is the
        // only event so far.
        looper.idle()
        assertEquals(listOf(Event.AppCreated), events)

        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        looper.idle()
        lifecycleEvents.onOctopusScreenStarted()
        // the next screen starts before the first one stops
        lifecycleEvents.onOctopusScreenStarted()
        lifecycleEvents.onOctopusScreenStopped()
        // One screen is still started after the first stop. 125 seconds of looper time then yield
        // the two AppAlive events that appear in the expected list.
        looper.idleFor(Duration.ofSeconds(125))
        lifecycleEvents.onOctopusScreenStopped()
        activity.pause().stop()
        // Pausing and stopping the only activity, then idling, gives the process lifecycle time to
        // report AppStopped.
        looper.idleFor(Duration.ofSeconds(1))
        // no AppAlive once stopped
        looper.idleFor(Duration.ofSeconds(120))

        assertEquals(
            listOf(
                Event.AppCreated, Event.AppStarted, Event.OctopusStarted, Event.AppAlive, Event.AppAlive,
                Event.OctopusStopped, Event.AppStopped,
            ),
            events,
        )
        scope.cancel()
    }
}
