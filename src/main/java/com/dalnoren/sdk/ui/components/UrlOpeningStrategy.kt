/*
 * Tells who opens a URL that an Octopus screen is about to open: Octopus itself (in a Custom Tab)
 * or the host app, which then handled it in its onNavigateToUrl callback.
 */
package com.dalnoren.sdk.ui.components

enum class UrlOpeningStrategy {
    HandledByOctopus, HandledByApp
}
