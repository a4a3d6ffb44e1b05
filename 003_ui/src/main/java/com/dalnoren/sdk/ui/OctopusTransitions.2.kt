/*
 * Looks up destination type T's transition by reified class; null when no transitions are given.
 */
package com.dalnoren.sdk.ui

/**
 * Resolves the transition registered in [transitions] for the destination type [T].
 */
inline fun <reified T : OctopusDestination> octopusTransition(
    transitions: OctopusTransitions?,
): OctopusTransition? {
    return transitions?.getTransition(T::class)
}
