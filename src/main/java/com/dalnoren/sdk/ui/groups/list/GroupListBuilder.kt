/*
 * Turns a flat list of groups into display blocks and counts followed topics across those blocks.
 * The first block holds the groups with no section. After it comes one block per section, in the
 * order the sections list gives.
 */
package com.dalnoren.sdk.ui.groups.list

import com.dalnoren.sdk.domain.model.OctopusGroup
import com.dalnoren.sdk.ui.common.UiText

/**
 * Build grouped topic blocks as displayed by the UI.
 */
internal fun buildGroupBlocks(
    groups: List<OctopusGroup>,
    sections: List<OctopusGroup.Section>
): List<GroupsListViewModel.UiState.Group> =
    buildList {
        // Groups without any section go first, and their block is left out when there are none.
        val noSectionGroups = groups.filter { it.sections.isEmpty() }
        if (noSectionGroups.isNotEmpty()) {
            add(GroupsListViewModel.UiState.Group.NoSection(noSectionGroups))
        }

        // A group listed under two sections appears in both blocks, which is why
        // countFollowedTopics deduplicates by id before counting.
        sections.forEach { section ->
            val sectionTopics = groups.filter { it.sections.contains(section) }
            // Sections that match no group produce no block, so an empty header never shows.
            if (sectionTopics.isNotEmpty()) {
                add(
                    GroupsListViewModel.UiState.Group.Section(
                        section.id,
                        UiText.DynamicString(section.label),
                        sectionTopics
                    )
                )
            }
        }
    }

/**
 * Count unique followed topics across all UI blocks.
 */
internal fun countFollowedTopics(blocks: List<GroupsListViewModel.UiState.Group>): Int =
    blocks.flatMap { it.topics }.distinctBy { it.id }.count { it.isFollowed }
