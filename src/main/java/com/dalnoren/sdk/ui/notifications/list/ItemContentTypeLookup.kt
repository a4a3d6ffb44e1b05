/*
 * Turns a per-notification content-type function into a lookup by list position.
 */
package com.dalnoren.sdk.ui.notifications.list

import com.dalnoren.sdk.domain.model.Notification

internal class ItemContentTypeLookup(
    private val contentType: (Notification) -> Any?,
    private val items: List<Notification>,
) : (Int) -> Any? {
    /**
     * An index outside items throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int) = contentType(items[index])
}
