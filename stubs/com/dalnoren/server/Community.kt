/*
 * The stand-in for the community server: the community's state, in memory. Members (guests and
 * users, told apart by the JWTs issued to them), posts, comments and replies with their reactions,
 * poll votes and views, follows, blocks, notifications, reports and tracked events, seeded from
 * the data file, and the protocol messages built from it for the member asking.
 */
package com.dalnoren.server

import com.dalnoren.sdk.data.remote.proto.Author
import com.dalnoren.sdk.data.remote.proto.Content
import com.dalnoren.sdk.data.remote.proto.CurrentProfile
import com.dalnoren.sdk.data.remote.proto.ErrorDetails
import com.dalnoren.sdk.data.remote.proto.FieldError
import com.dalnoren.sdk.data.remote.proto.GamificationAction
import com.dalnoren.sdk.data.remote.proto.Group
import com.dalnoren.sdk.data.remote.proto.Media
import com.dalnoren.sdk.data.remote.proto.MediaUpload
import com.dalnoren.sdk.data.remote.proto.Notification
import com.dalnoren.sdk.data.remote.proto.Profile
import com.dalnoren.sdk.data.remote.proto.ProfileTag
import com.dalnoren.sdk.data.remote.proto.Reaction
import com.dalnoren.sdk.data.remote.proto.Status as ContentStatus
import com.dalnoren.sdk.data.remote.proto.Text
import com.dalnoren.sdk.data.remote.proto.author
import com.dalnoren.sdk.data.remote.proto.content
import com.dalnoren.sdk.data.remote.proto.counters
import com.dalnoren.sdk.data.remote.proto.currentProfile
import com.dalnoren.sdk.data.remote.proto.feeds
import com.dalnoren.sdk.data.remote.proto.fieldError
import com.dalnoren.sdk.data.remote.proto.group
import com.dalnoren.sdk.data.remote.proto.media
import com.dalnoren.sdk.data.remote.proto.pollResult
import com.dalnoren.sdk.data.remote.proto.profile
import com.dalnoren.sdk.data.remote.proto.reactionCount
import com.dalnoren.sdk.data.remote.proto.section
import com.dalnoren.sdk.data.remote.proto.text
import io.grpc.Metadata
import io.grpc.Status
import io.grpc.StatusException
import io.grpc.protobuf.lite.ProtoLiteUtils
import java.io.File
import java.nio.file.Files
import java.util.UUID

class Member(val id: String, var nickname: String, val creationDate: Long, val isGuest: Boolean) {
    var clientUserId: String? = null
    var email: String? = null
    var bio: String? = null
    var pictureUrl: String? = null
    var admin = false
    var entitlements = listOf<String>()
    var originalNickname: String? = null
    var seenOnboarding = false
    var acceptedCgu = false
    var confirmedNickname = false
    var confirmedBio = false
    var confirmedPicture = false
    var profileCompleted = false
    val blocked = linkedSetOf<String>()
    var score = 0
    var pushEnabled = true
    var pushToken: String? = null
    var accessOverride: Boolean? = null
    val follows = mutableMapOf<String, Pair<Boolean, Long>>() // group id to (followed, date)
    var lastSessionDay = -1L
    val notifications = mutableListOf<Note>()
}

class Item(
    val seq: Long,
    val kind: Content.Kind,
    val parentId: String,
    val authorId: String,
    val creationDate: Long,
    val text: Text,
    val medias: List<Media>,
    val poll: List<Content.Poll.Answer>,
) {
    val id = "${kind.name.lowercase()}-$seq"
    var clientObject: Content.ClientObject? = null
    var customAction: com.dalnoren.sdk.data.remote.proto.CustomAction? = null
    var views = 0
    val reactions = linkedMapOf<String, Reaction>() // by member id
    val votes = mutableMapOf<String, String>() // member id to answer id
}

class Note(val id: String, val date: Long, val actorId: String, val what: String, val action: Notification.Action) {
    var seen = false
    var read = false
}

class Community(val data: CommunityData) {
    private var seq = 0L
    val members = linkedMapOf<String, Member>()
    private val jwts = mutableMapOf<String, String>() // JWT to member id
    val items = linkedMapOf<String, Item>() // in creation order
    val groups = data.groups.associateBy { it.id }
    val magicLinks = mutableMapOf<String, String>() // id to email
    val reports = mutableListOf<Any>()
    val events = mutableListOf<Any>()
    private val startTime = System.currentTimeMillis()
    private val mediaDir by lazy { Files.createTempDirectory("community-server-media").toFile() }

    init {
        data.members.forEach { m ->
            members[m.id] = Member(m.id, m.nickname, startTime - 30 * DAY, isGuest = false).apply {
                bio = m.bio
                clientUserId = m.clientUserId
                admin = m.admin
                entitlements = m.entitlements
                seenOnboarding = true; acceptedCgu = true; confirmedNickname = true; confirmedBio = true
            }
        }
        data.posts.sortedByDescending { it.hoursAgo }.forEach { p ->
            val body = text {
                text = p.text; language = p.language
                p.translatedText?.let { translatedText = it; translatedLanguage = p.translatedLanguage ?: "" }
            }
            val images = p.images.map { media { kind = Media.Kind.IMAGE; url = it.url; name = it.name; width = it.width; height = it.height } }
            addItem(Content.Kind.POST, p.group, p.author, body, images, p.poll, startTime - p.hoursAgo * HOUR)
        }
    }

    fun <T> tx(block: Community.() -> T): T = synchronized(this) { block() }

    fun nextId(prefix: String) = "$prefix-${++seq}"

    fun memberIdOf(jwt: String): String? = tx { jwts[jwt] }

    fun issueJwt(member: Member): String = "jwt-${UUID.randomUUID()}".also { jwts[it] = member.id }

    fun forget(member: Member) {
        members.remove(member.id)
        jwts.values.removeAll { it == member.id }
    }

    fun newMember(isGuest: Boolean, nickname: String = ""): Member =
        Member(nextId("user"), nickname, System.currentTimeMillis(), isGuest).also { members[it.id] = it }

    fun addItem(
        kind: Content.Kind, parentId: String, authorId: String, text: Text, medias: List<Media>,
        poll: List<String>, date: Long = System.currentTimeMillis(),
    ): Item {
        val lang = text.language
        val answers = poll.map {
            Content.Poll.Answer.newBuilder().setId(nextId("answer")).setText(text { this.text = it; language = lang }).build()
        }
        return Item(++seq, kind, parentId, authorId, date, text, medias, answers).also { items[it.id] = it }
    }

    fun children(id: String) = items.values.filter { it.parentId == id }

    fun remove(item: Item) {
        children(item.id).forEach { remove(it) }
        items.remove(item.id)
    }

    // Points earned by an action, from the configuration.
    fun award(member: Member, action: GamificationAction): GamificationAction {
        member.score += data.config.actionsPoints[action.name] ?: 0
        return action
    }

    fun completeProfile(member: Member): GamificationAction? =
        if (member.profileCompleted || member.isGuest || member.bio.isNullOrBlank() || member.pictureUrl == null) null
        else award(member.also { it.profileCompleted = true }, GamificationAction.PROFILE_COMPLETED)

    // Levels are numbered from 1; a member is at the first level whose next level is out of reach.
    private fun level(member: Member): Int? = data.config.levels.takeIf { it.isNotEmpty() }?.let { levels ->
        levels.indexOfFirst { it.nextLevelPoints == null || member.score < it.nextLevelPoints }
            .let { if (it < 0) levels.size else it + 1 }
    }

    // A nickname no other member has: the asked one, or it followed by the first free number.
    fun freeNickname(asked: String, member: Member? = null): String =
        generateSequence(1) { it + 1 }.map { if (it == 1) asked else "$asked$it" }
            .first { name -> members.values.none { it !== member && it.nickname.equals(name, ignoreCase = true) } }

    fun notify(target: Item, actor: Member, what: String, about: Item) {
        val author = members[target.authorId] ?: return
        if (author === actor) return
        val action = Notification.Action.newBuilder().setItemId(about.id).setParentId(about.parentId).setKind(
            when (about.kind) {
                Content.Kind.COMMENT -> Notification.Action.Kind.COMMENT
                Content.Kind.REPLY -> Notification.Action.Kind.REPLY
                else -> Notification.Action.Kind.POST
            }
        ).build()
        author.notifications += Note(nextId("notification"), System.currentTimeMillis(), actor.id, what, action)
    }

    // An uploaded file is kept in a temporary folder and served by its file URL.
    fun media(upload: MediaUpload, field: FieldError.Field): Media {
        val url = when (upload.sourceCase) {
            MediaUpload.SourceCase.URL -> upload.url
            MediaUpload.SourceCase.DATA -> {
                if (upload.data.isEmpty) invalid(fieldError(field, FieldError.Code.EMPTY, "The file is empty"))
                if (!upload.contentType.startsWith("image/")) {
                    invalid(fieldError(field, FieldError.Code.BAD_FORMAT, "Only images are accepted"))
                }
                File(mediaDir, nextId("media")).apply { writeBytes(upload.data.toByteArray()) }.toURI().toString()
            }
            else -> invalid(fieldError(field, FieldError.Code.MISSING, "No file"))
        }
        return media {
            kind = Media.Kind.IMAGE; this.url = url; width = upload.width; height = upload.height
            size = upload.data.size().toLong(); name = upload.name; contentType = upload.contentType
        }
    }

    fun isFollowed(group: GroupData, member: Member?) = member?.follows?.get(group.id)?.first ?: group.followedByDefault

    // The items of a feed, in its order, without those of members the viewer blocked.
    fun feed(feedId: String, viewer: Member?): List<Item> {
        val (scope, id, order) = feedId.split(":").takeIf { it.size == 3 } ?: throw notFound("No feed $feedId")
        val posts = items.values.filter { it.kind == Content.Kind.POST }
        val list = when (scope) {
            "all" -> posts
            "followed" -> posts.filter { post -> groups[post.parentId]?.let { isFollowed(it, viewer) } == true }
            "group" -> posts.filter { it.parentId == id }
            "user" -> posts.filter { it.authorId == id }
            "children" -> children(id)
            else -> throw notFound("No feed $feedId")
        }.filter { viewer == null || it.authorId !in viewer.blocked }
        return if (order == "asc") list else list.reversed()
    }

    // A post's featured comment: its most reacted one, the newest of them on a tie.
    fun featured(post: Item): Item? =
        if (post.kind != Content.Kind.POST) null
        else children(post.id).maxWithOrNull(compareBy({ it.reactions.size }, { it.seq }))

    private fun feeds(scope: String, id: String) = feeds { descendingId = "$scope:$id:desc"; ascendingId = "$scope:$id:asc" }

    private val published = ContentStatus.newBuilder().setKind(ContentStatus.Kind.PUBLISHED).build()

    fun content(item: Item, viewer: Member?, withRelated: Boolean = true): Content = content {
        id = item.id; kind = item.kind; parentId = item.parentId
        creationDate = item.creationDate; updateDate = item.creationDate; language = item.text.language
        status = published
        members[item.authorId]?.let { author = author(it) }
        text = item.text
        medias += item.medias
        counters = counters(item, viewer)
        if (item.kind != Content.Kind.REPLY) childrenFeeds = feeds("children", item.id)
        if (item.poll.isNotEmpty()) poll = Content.Poll.newBuilder().addAllAnswers(item.poll).build()
        groups[item.parentId]?.let { group = group(it, viewer) }
        item.clientObject?.let { clientObject = it }
        item.customAction?.let { customAction = it }
        if (withRelated) {
            featured(item)?.let { featuredComment = content(it, viewer, withRelated = false) }
            items[item.parentId]?.let { parent = content(it, viewer, withRelated = false) }
        }
        canAccess = true
        canCreateChildren = true
    }

    fun counters(item: Item, viewer: Member?, ownActions: Boolean = true) = counters {
        contentId = item.id
        reactions += item.reactions.values.groupingBy { it.unicode }.eachCount().entries
            .sortedByDescending { it.value }.map { reactionCount { unicode = it.key; count = it.value } }
        viewCount = item.views
        childCount = children(item.id).size
        pollResults += item.poll.map { answer ->
            pollResult { answerId = answer.id; voteCount = item.votes.values.count { it == answer.id } }
        }
        if (ownActions && viewer != null) {
            item.reactions[viewer.id]?.let { ownReaction = it }
            item.votes[viewer.id]?.let { ownPollAnswerId = it }
        }
    }

    fun group(g: GroupData, viewer: Member?): Group = group {
        id = g.id; parentId = "community"; creationDate = startTime; updateDate = startTime; language = "en"
        status = published; name = g.name
        g.description?.let { description = it }
        isFollowed = isFollowed(g, viewer)
        canChangeFollowStatus = g.canChangeFollowStatus
        canAccess = g.entitlement == null || viewer?.entitlements?.contains(g.entitlement) == true
        canCreateChildren = g.canCreatePosts && canAccess
        sections += g.sections.mapNotNull { id -> data.sections.find { it.id == id } }
            .map { s -> section { id = s.id; label = s.label } }
        postsFeeds = feeds("group", g.id)
    }

    fun author(member: Member): Author = author {
        userId = member.id; nickname = member.nickname
        member.pictureUrl?.let { pictureUrl = it }
        level(member)?.let { gamificationLevel = it }
        if (member.admin) tags += ProfileTag.ADMIN
        if (data.config.exposeClientUserId) member.clientUserId?.let { clientUserId = it }
    }

    fun profile(member: Member): Profile = profile {
        userId = member.id; nickname = member.nickname
        member.pictureUrl?.let { pictureUrl = it }
        member.bio?.let { bio = it }
        postsFeeds = feeds("user", member.id)
        messageCount = items.values.count { it.authorId == member.id }
        creationDate = member.creationDate
        if (member.admin) tags += ProfileTag.ADMIN
        level(member)?.let { gamificationLevel = it }
        gamificationScore = member.score
        if (data.config.exposeClientUserId) member.clientUserId?.let { clientUserId = it }
    }

    fun currentProfile(member: Member): CurrentProfile = currentProfile {
        profile = profile(member).let { p -> member.clientUserId?.let { p.toBuilder().setClientUserId(it).build() } ?: p }
        member.originalNickname?.let { originalNickname = it }
        member.email?.let { email = it }
        notSeenNotificationsCount = member.notifications.count { !it.seen }
        blockedUserIds += member.blocked
        hasSeenOnboarding = member.seenOnboarding
        hasAcceptedCgu = member.acceptedCgu
        hasConfirmedNickname = member.confirmedNickname
        hasConfirmedBio = member.confirmedBio
        hasConfirmedPicture = member.confirmedPicture
        isGuest = member.isGuest
        entitlements += member.entitlements
    }

    companion object {
        const val HOUR = 3_600_000L
        const val DAY = 24 * HOUR
    }
}

private val ERROR_DETAILS: Metadata.Key<ErrorDetails> =
    Metadata.Key.of("error-details-bin", ProtoLiteUtils.metadataMarshaller(ErrorDetails.getDefaultInstance()))

fun fieldError(field: FieldError.Field, code: FieldError.Code, message: String): FieldError =
    fieldError { this.field = field; this.code = code; this.message = message }

fun invalid(vararg errors: FieldError): Nothing = invalid(errors.toList())

fun invalid(errors: List<FieldError>): Nothing = throw StatusException(
    Status.INVALID_ARGUMENT.withDescription(errors.joinToString { it.message }),
    Metadata().apply { put(ERROR_DETAILS, ErrorDetails.newBuilder().addAllErrors(errors).build()) },
)

fun notFound(message: String) = StatusException(Status.NOT_FOUND.withDescription(message))

fun denied(message: String) = StatusException(Status.PERMISSION_DENIED.withDescription(message))
