/*
 * A two-state marker, Less or More, as singleton objects.
 */
package com.dalnoren.sdk.ui.utils

sealed interface Ellipsis {
    data object Less : Ellipsis
    data object More : Ellipsis
}
