/*
 * Exposes one shared float constant used as a maximum item aspect ratio.
 */
package com.dalnoren.sdk.ui.components

object OctopusImageDefaults {

    const val ITEM_MAX_ASPECT_RATIO = 0.8f
}
