/*
 * Re-emits the flow built from Koin. A null Koin or a null flow completes at once with nothing
 * emitted.
 */
package com.dalnoren.sdk

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.emptyFlow
import org.koin.core.Koin

internal suspend inline fun <T> FlowCollector<T>.emitWhileInitialised(koin: Koin?, crossinline source: Koin.() -> Flow<T>?) {
    emitAll(koin?.source() ?: emptyFlow())
}
