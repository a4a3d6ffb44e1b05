/*
 * Provides Coil image loading for the SDK: one shared ImageLoader that can decode animated images,
 * plus request builders tied to the application context.
 */
package com.dalnoren.sdk.di

import android.os.Build
import coil3.ImageLoader
import coil3.gif.AnimatedImageDecoder
import coil3.gif.GifDecoder
import coil3.request.CachePolicy
import com.dalnoren.sdk.data.utils.ImageRequestBuilder
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val octopusImageModule = module {
    single<ImageLoader> {
        ImageLoader.Builder(androidContext())
            .memoryCachePolicy(CachePolicy.ENABLED)
            .diskCachePolicy(CachePolicy.ENABLED)
            .components {
                // Animated decoder needs API 28+; fall back to legacy GifDecoder otherwise.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    add(AnimatedImageDecoder.Factory())
                } else {
                    add(GifDecoder.Factory())
                }
            }
            .build()
    }

    // factory creates a new ImageRequestBuilder on every request, whereas the ImageLoader is a
    // single instance with memory and disk caching enabled.
    factory { ImageRequestBuilder(androidContext()) }
}
