/*
 * Marks the SDK's internal API: public so that the SDK's own parts and tools can reach it, but
 * not meant for host apps, and free to change without notice. Callers must opt in.
 */
package com.dalnoren.sdk

@RequiresOptIn(
    message = "This is an internal Octopus SDK API, not meant for host apps; it may change without notice.",
    level = RequiresOptIn.Level.WARNING,
)
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY)
annotation class InternalOctopusApi
