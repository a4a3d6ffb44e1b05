/*
 * Maps a destination class to the transition used when navigating to it.
 */
package com.dalnoren.sdk.ui

import kotlin.reflect.KClass

interface OctopusTransitions {
    fun <T : OctopusDestination> getTransition(destination: KClass<T>): OctopusTransition
}

/*
 * Looks up destination type T's transition by reified class; null when no transitions are given.
 */
/**
 * Resolves the transition registered in [transitions] for the destination type [T].
 */
inline fun <reified T : OctopusDestination> octopusTransition(
    transitions: OctopusTransitions?,
): OctopusTransition? {
    return transitions?.getTransition(T::class)
}
