/*
 * Runs the driven-login collection use case held by OctopusSDK.
 */
package com.dalnoren.sdk

internal suspend fun startCollectingDrivenLogin() {
    OctopusSDK.startCollectingDrivenLoginUseCase()
}
