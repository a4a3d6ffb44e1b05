/*
 * Maps a lazy-list index to the content type of the group at that position in the captured list.
 */
package com.dalnoren.sdk.ui.groups.list

/**
 * Index→content-type resolver for [LazyListScope.items]. Same
 * shape as [ItemKeyAt] but for the recycler hint.
 */
internal class ItemContentTypeAt(
    private val contentType: (GroupsListViewModel.UiState.Group) -> Any?,
    private val items: List<GroupsListViewModel.UiState.Group>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
