/*
 * Holds deep link sub-paths and sub-path patterns, both empty by default.
 */
package com.dalnoren.sdk.ui

data class OctopusDeepLinks(
    val subPaths: List<String> = emptyList(),
    val subPathPatterns: List<String> = emptyList()
)
