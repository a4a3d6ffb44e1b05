/*
 * A shared, stateless function object that ignores its argument.
 */
package com.dalnoren.sdk.ui.groups.list

/**
 * Default content type for [LazyListScope.items]: returns `null` for every
 * item.
 */
internal object DefaultContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
