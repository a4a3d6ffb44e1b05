/*
 * The stand-in for the community server: the shape of its data file (stubs/community-server.json),
 * what a community's admins set up: the API key, the configuration, sections, groups, root feeds,
 * members and their first posts.
 */
package com.dalnoren.server

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import java.io.File

@Serializable
class CommunityData(
    val apiKey: String,
    val accessDeniedMessage: String? = null,
    val reactions: List<String>,
    val config: ConfigData = ConfigData(),
    val sections: List<SectionData> = emptyList(),
    val groups: List<GroupData>,
    // Feed ids: "all::desc", "followed::desc" or "group:<group id>:desc" ("asc": oldest first).
    val rootFeeds: List<RootFeedData>,
    val members: List<MemberData> = emptyList(),
    val posts: List<PostData> = emptyList(),
) {
    companion object {
        fun load(file: File): CommunityData = Json.decodeFromString(serializer(), file.readText())
    }
}

@Serializable
class ConfigData(
    val forceLoginOnStrongActions: Boolean = false,
    val displayAccountAge: Boolean = true,
    val exposeClientUserId: Boolean = false,
    val termsAcceptanceMode: String = "IMPLICIT",
    val pictures: Boolean = true,
    val polls: Boolean = true,
    // full, short singular, short plural
    val pointsName: List<String> = emptyList(),
    val levels: List<LevelData> = emptyList(),
    val actionsPoints: Map<String, Int> = emptyMap(),
)

@Serializable
class LevelData(val name: String, val nextLevelPoints: Int? = null, val background: String, val text: String)

@Serializable
class SectionData(val id: String, val label: String)

@Serializable
class GroupData(
    val id: String,
    val name: String,
    val description: String? = null,
    val sections: List<String> = emptyList(),
    val followedByDefault: Boolean = true,
    val canChangeFollowStatus: Boolean = true,
    val canCreatePosts: Boolean = true,
    // Only members holding this entitlement may open the group.
    val entitlement: String? = null,
)

@Serializable
class RootFeedData(val id: String, val label: String, val relatedGroupId: String? = null)

@Serializable
class MemberData(
    val id: String,
    val nickname: String,
    val bio: String? = null,
    val clientUserId: String? = null,
    val admin: Boolean = false,
    val entitlements: List<String> = emptyList(),
)

@Serializable
class PostData(
    val author: String,
    val group: String,
    val text: String,
    val language: String = "en",
    val translatedText: String? = null,
    val translatedLanguage: String? = null,
    val poll: List<String> = emptyList(),
    val images: List<ImageData> = emptyList(),
    val hoursAgo: Int = 0,
)

// An image shown by URL (a data: URL keeps it in the file), with its size in pixels.
@Serializable
class ImageData(val name: String, val url: String, val width: Int = 0, val height: Int = 0)
