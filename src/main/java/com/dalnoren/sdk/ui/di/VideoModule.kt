/*
 * Supplies media playback through Koin: one disk cache shared as a singleton, and a new ExoPlayer
 * for each injection, reading media through that cache and fetching what it lacks. A separate
 * module binds Player to a player that stays idle.
 */
package com.dalnoren.sdk.ui.di

import android.annotation.SuppressLint
import android.os.Looper
import androidx.media3.common.Player
import androidx.media3.common.SimpleBasePlayer
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.cache.Cache
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import java.io.File
import kotlin.time.Duration.Companion.seconds
import kotlin.time.DurationUnit
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import org.koin.dsl.onClose

@SuppressLint("UnsafeOptInUsageError")
val octopusVideoModule = module {
    // Kept as a single instance because SimpleCache allows only one instance per directory;
    // onClose releases it when the Koin module shuts down.
    single<Cache> {
        // LRU eviction caps the cache at 500 × 1024 × 1024 = 524,288,000 bytes, with its index
        // stored in a standalone database.
        SimpleCache(
            File(androidContext().cacheDir, "octopus_medias_cache"),
            LeastRecentlyUsedCacheEvictor(500 * 1024 * 1024),
            StandaloneDatabaseProvider(androidContext())
        )
    }.onClose { it?.release() }

    factory<Player>{
        // Buffers at least 1 s and at most 50 s, and needs 1 s buffered to start or resume after a
        // rebuffer; time thresholds take priority over byte size.
        ExoPlayer.Builder(androidContext())
            .setMediaSourceFactory(
                DefaultMediaSourceFactory(
                    CacheDataSource.Factory().setCache(get())
                        .setUpstreamDataSourceFactory(DefaultDataSource.Factory(androidContext()))
                )
            )
            .setLoadControl(
                DefaultLoadControl
                    .Builder()
                    .setBufferDurationsMs(
                        1.seconds.toInt(DurationUnit.MILLISECONDS),
                        50.seconds.toInt(DurationUnit.MILLISECONDS),
                        1.seconds.toInt(DurationUnit.MILLISECONDS),
                        1.seconds.toInt(DurationUnit.MILLISECONDS)
                    )
                    .setPrioritizeTimeOverSizeThresholds(true)
                    .build()
            )
            .build()
            .apply {
                repeatMode = Player.REPEAT_MODE_OFF
            }
    }
}



val octopusFakeVideoModule = module {
    factory<Player> {
        val mainLooper = Looper.getMainLooper()

        // Always reports STATE_IDLE, so nothing ever plays.
        object : SimpleBasePlayer(mainLooper) {

            override fun getState(): State = State.Builder()
                .setPlaybackState(Player.STATE_IDLE)
                .build()
        }
    }
}
