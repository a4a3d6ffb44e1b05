/*
 * Maps a destination class to the transition used when navigating to it.
 */
package com.dalnoren.sdk.ui

import kotlin.reflect.KClass

interface OctopusTransitions {
    fun <T : OctopusDestination> getTransition(destination: KClass<T>): OctopusTransition
}
