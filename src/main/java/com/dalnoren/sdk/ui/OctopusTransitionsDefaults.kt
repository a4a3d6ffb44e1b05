/*
 * Default transitions, split into horizontal, vertical and fade sets that each list the
 * destinations they cover.
 */
package com.dalnoren.sdk.ui

import kotlin.reflect.KClass

data class OctopusTransitionsDefaults(
    val horizontal: OctopusTransitionDefaults = OctopusTransitionDefaults.Horizontal(),
    val vertical: OctopusTransitionDefaults = OctopusTransitionDefaults.Vertical(),
    val fade: OctopusTransitionDefaults = OctopusTransitionDefaults.Fade(),
) : OctopusTransitions {

    /**
     * The sets are checked in the order horizontal, vertical, fade, so the first match wins. A
     * destination in no set makes first throw NoSuchElementException.
     */
    override fun <T : OctopusDestination> getTransition(destination: KClass<T>): OctopusTransitionDefaults =
        listOf(horizontal, vertical, fade).first { it.destinations.contains(destination) }
}
