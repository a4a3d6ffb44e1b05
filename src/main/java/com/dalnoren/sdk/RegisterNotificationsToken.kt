/*
 * Hands an FCM registration token to the user repository for registration.
 */
package com.dalnoren.sdk

internal suspend fun registerNotificationsToken(fcmRegistrationToken: String) {
    OctopusSDK.userRepository.registerPushNotificationsToken(fcmRegistrationToken)
}
