/*
 * Wraps a per-group key function so that lazy lists can ask for keys by index.
 */
package com.dalnoren.sdk.ui.groups.list

/**
 * Index→key resolver for [LazyListScope.items].
 *
 * Compose invokes `key(index)`, but the public API's key factory takes
 * the domain item. This adapter looks up the item at [index] via
 * [items] (captured at construction).
 */
internal class ItemKeyAt(
    private val key: (GroupsListViewModel.UiState.Group) -> Any,
    private val items: List<GroupsListViewModel.UiState.Group>,
) : (Int) -> Any {
    /**
     * An index outside the captured list throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
