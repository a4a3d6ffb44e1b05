/*
 * Registers the date, email, image and text validators with Koin as singletons, so every consumer
 * within one Koin container gets the same instance of each.
 */
package com.dalnoren.sdk.ui.di

import com.dalnoren.sdk.ui.common.validation.ValidateDate
import com.dalnoren.sdk.ui.common.validation.ValidateEmail
import com.dalnoren.sdk.ui.common.validation.ValidateImage
import com.dalnoren.sdk.ui.common.validation.ValidateText
import org.koin.dsl.module

val octopusValidationModule = module {
    single { ValidateDate() }
    single { ValidateEmail() }
    single { ValidateImage() }
    single { ValidateText() }
}
