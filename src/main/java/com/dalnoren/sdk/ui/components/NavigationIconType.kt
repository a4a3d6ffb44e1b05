/*
 * Lists the two kinds of navigation icon a caller can choose: Back or Close.
 */
package com.dalnoren.sdk.ui.components

enum class NavigationIconType {
    Back, Close
}
