/*
 * Binds the EventRepository and LifecycleEvents interfaces to their implementations as singletons,
 * so every consumer shares one instance of each.
 */
package com.dalnoren.sdk.di

import com.dalnoren.sdk.data.event.LifecycleEventsImpl
import com.dalnoren.sdk.data.repository.EventRepositoryImpl
import com.dalnoren.sdk.domain.event.LifecycleEvents
import com.dalnoren.sdk.domain.repository.EventRepository
import org.koin.dsl.module

val eventsModule = module {
    single<EventRepository> { EventRepositoryImpl() }
    single<LifecycleEvents> { LifecycleEventsImpl() }
}
