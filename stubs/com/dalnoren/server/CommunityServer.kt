/*
 * The stand-in for the community server: a gRPC server (OkHttp transport, on the loopback address)
 * serving every service of src/main/proto from the in-memory Community. Calls must carry
 * the data file's API key; the JWT a call carries tells its member. Sign-in is a plain stand-in:
 * the host's SSO token is accepted as given and a magic link counts as confirmed at once.
 * Start: mvn -q compile exec:java -Dexec.mainClass=com.dalnoren.server.CommunityServerKt -Dexec.args=PORT
 */
package com.dalnoren.server

import com.dalnoren.sdk.data.remote.proto.AuthServiceGrpcKt
import com.dalnoren.sdk.data.remote.proto.ClientObjectPostRequest
import com.dalnoren.sdk.data.remote.proto.CommunityAccess
import com.dalnoren.sdk.data.remote.proto.CommunityConfig
import com.dalnoren.sdk.data.remote.proto.CommunityServiceGrpcKt
import com.dalnoren.sdk.data.remote.proto.Connection
import com.dalnoren.sdk.data.remote.proto.Content
import com.dalnoren.sdk.data.remote.proto.ContentIdRequest
import com.dalnoren.sdk.data.remote.proto.ContentServiceGrpcKt
import com.dalnoren.sdk.data.remote.proto.ContentsRequest
import com.dalnoren.sdk.data.remote.proto.ContentsResponse
import com.dalnoren.sdk.data.remote.proto.CreateChildRequest
import com.dalnoren.sdk.data.remote.proto.CreatePostRequest
import com.dalnoren.sdk.data.remote.proto.CurrentProfile
import com.dalnoren.sdk.data.remote.proto.CustomAction
import com.dalnoren.sdk.data.remote.proto.DeletionRequest
import com.dalnoren.sdk.data.remote.proto.Empty
import com.dalnoren.sdk.data.remote.proto.FeedPage
import com.dalnoren.sdk.data.remote.proto.FeedRequest
import com.dalnoren.sdk.data.remote.proto.FieldError.Code
import com.dalnoren.sdk.data.remote.proto.FieldError.Field
import com.dalnoren.sdk.data.remote.proto.FollowGroupRequest
import com.dalnoren.sdk.data.remote.proto.GamificationAction
import com.dalnoren.sdk.data.remote.proto.Group
import com.dalnoren.sdk.data.remote.proto.GroupList
import com.dalnoren.sdk.data.remote.proto.ListNotificationsRequest
import com.dalnoren.sdk.data.remote.proto.MagicLinkRequest
import com.dalnoren.sdk.data.remote.proto.MarkReadRequest
import com.dalnoren.sdk.data.remote.proto.NotificationList
import com.dalnoren.sdk.data.remote.proto.NotificationServiceGrpcKt
import com.dalnoren.sdk.data.remote.proto.NotificationSettings
import com.dalnoren.sdk.data.remote.proto.NotificationsBadge
import com.dalnoren.sdk.data.remote.proto.OverrideAccessRequest
import com.dalnoren.sdk.data.remote.proto.Profile
import com.dalnoren.sdk.data.remote.proto.ProfileRequest
import com.dalnoren.sdk.data.remote.proto.ProfileServiceGrpcKt
import com.dalnoren.sdk.data.remote.proto.ProfileUpdate
import com.dalnoren.sdk.data.remote.proto.ProfileUpdateResponse
import com.dalnoren.sdk.data.remote.proto.PushToken
import com.dalnoren.sdk.data.remote.proto.Reaction
import com.dalnoren.sdk.data.remote.proto.RefreshEntitlementsRequest
import com.dalnoren.sdk.data.remote.proto.ReportRequest
import com.dalnoren.sdk.data.remote.proto.RootFeedList
import com.dalnoren.sdk.data.remote.proto.SendMagicLinkRequest
import com.dalnoren.sdk.data.remote.proto.SetReactionRequest
import com.dalnoren.sdk.data.remote.proto.SsoConnectRequest
import com.dalnoren.sdk.data.remote.proto.StartSessionRequest
import com.dalnoren.sdk.data.remote.proto.StartSessionResponse
import com.dalnoren.sdk.data.remote.proto.SyncFollowGroupsRequest
import com.dalnoren.sdk.data.remote.proto.SyncFollowGroupsResponse
import com.dalnoren.sdk.data.remote.proto.SyncFollowGroupsResponse.Result.Status as SyncStatus
import com.dalnoren.sdk.data.remote.proto.TrackEventsRequest
import com.dalnoren.sdk.data.remote.proto.TrackingServiceGrpcKt
import com.dalnoren.sdk.data.remote.proto.UserIdRequest
import com.dalnoren.sdk.data.remote.proto.VotePollRequest
import com.dalnoren.sdk.data.remote.proto.communityAccess
import com.dalnoren.sdk.data.remote.proto.communityConfig
import com.dalnoren.sdk.data.remote.proto.CommunityConfigKt
import com.dalnoren.sdk.data.remote.proto.connection
import com.dalnoren.sdk.data.remote.proto.contentsResponse
import com.dalnoren.sdk.data.remote.proto.customAction
import com.dalnoren.sdk.data.remote.proto.feedItem
import com.dalnoren.sdk.data.remote.proto.feedPage
import com.dalnoren.sdk.data.remote.proto.groupList
import com.dalnoren.sdk.data.remote.proto.magicLinkRequest
import com.dalnoren.sdk.data.remote.proto.notification
import com.dalnoren.sdk.data.remote.proto.notificationList
import com.dalnoren.sdk.data.remote.proto.notificationSettings
import com.dalnoren.sdk.data.remote.proto.notificationsBadge
import com.dalnoren.sdk.data.remote.proto.profileUpdateResponse
import com.dalnoren.sdk.data.remote.proto.rootFeed
import com.dalnoren.sdk.data.remote.proto.rootFeedList
import com.dalnoren.sdk.data.remote.proto.section
import com.dalnoren.sdk.data.remote.proto.startSessionResponse
import com.dalnoren.sdk.data.remote.proto.syncFollowGroupsResponse
import com.dalnoren.sdk.data.remote.proto.text
import io.grpc.Context
import io.grpc.Contexts
import io.grpc.InsecureServerCredentials
import io.grpc.Metadata
import io.grpc.Server
import io.grpc.ServerCall
import io.grpc.ServerCallHandler
import io.grpc.ServerInterceptor
import io.grpc.Status
import io.grpc.StatusException
import io.grpc.okhttp.OkHttpServerBuilder
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress

fun main(args: Array<String>) {
    val server = startCommunityServer(args.firstOrNull()?.toInt() ?: 50051, File(args.getOrElse(1) { DATA_FILE }))
    println("Community stand-in server listening on ${InetAddress.getLoopbackAddress().hostAddress}:${server.port}")
    server.awaitTermination()
}

const val DATA_FILE = "stubs/community-server.json"

/**
 * Starts the server on [port] (0: a free one, see Server.getPort) with the community of [dataFile],
 * or with the given [community] (whose state, e.g. the reports, its starter may then read).
 */
fun startCommunityServer(
    port: Int,
    dataFile: File = File(DATA_FILE),
    community: Community = Community(CommunityData.load(dataFile)),
): Server {
    return OkHttpServerBuilder.forPort(InetSocketAddress(InetAddress.getLoopbackAddress(), port), InsecureServerCredentials.create())
        .intercept(Gate(community))
        .addService(AuthService(community))
        .addService(ProfileService(community))
        .addService(NotificationService(community))
        .addService(CommunityService(community))
        .addService(ContentService(community))
        .addService(TrackingService(community))
        .build()
        .start()
}

private fun key(name: String) = Metadata.Key.of(name, Metadata.ASCII_STRING_MARSHALLER)
private val CALLER = Context.key<String>("member id")
private val HAS_ACCESS = Context.key<Boolean>("has access to community")

// Lets through the calls with the community's API key, and tells each handler its caller.
private class Gate(private val community: Community) : ServerInterceptor {
    override fun <Q, R> interceptCall(
        call: ServerCall<Q, R>,
        headers: Metadata,
        next: ServerCallHandler<Q, R>,
    ): ServerCall.Listener<Q> {
        if (headers[key("api-key")] != community.data.apiKey) {
            call.close(Status.UNAUTHENTICATED.withDescription("Unknown API key"), Metadata())
            return object : ServerCall.Listener<Q>() {}
        }
        // An unknown JWT (e.g. issued before a restart) leaves the call without a member.
        val context = Context.current()
            .withValue(CALLER, headers[key("authorization")]?.removePrefix("Bearer ")?.let { community.memberIdOf(it) })
            .withValue(HAS_ACCESS, headers[key("has-access-to-community")]?.toBooleanStrictOrNull())
        return Contexts.interceptCall(context, call, headers, next)
    }
}

private fun Community.viewer(): Member? = CALLER.get()?.let { members[it] }

private fun Community.me(): Member =
    viewer() ?: throw StatusException(Status.UNAUTHENTICATED.withDescription("Connect first"))

// A signed-in member, not a guest.
private fun Community.user(): Member = me().also { if (it.isGuest) throw denied("Sign in first") }

private fun Community.item(id: String): Item = items[id] ?: throw notFound("No content $id")

private fun Community.connected(member: Member, action: GamificationAction? = null): Connection = connection {
    jwt = issueJwt(member)
    profile = currentProfile(member)
    action?.let { gamificationAction = it }
}

private fun textError(text: String, max: Int): List<com.dalnoren.sdk.data.remote.proto.FieldError> = when {
    text.isBlank() -> listOf(fieldError(Field.TEXT, Code.MISSING, "The text is missing"))
    text.length > max -> listOf(fieldError(Field.TEXT, Code.TOO_LONG, "The text is longer than $max characters"))
    else -> emptyList()
}

private class AuthService(private val c: Community) : AuthServiceGrpcKt.AuthServiceCoroutineImplBase() {
    override suspend fun connectAsGuest(request: Empty) = c.tx { connected(newMember(isGuest = true)) }

    // The host's token is taken as proof of its user's identity.
    override suspend fun connectWithSso(request: SsoConnectRequest) = c.tx {
        if (request.token.isBlank()) invalid(fieldError(Field.TOKEN, Code.MISSING, "Missing user token"))
        if (request.clientUserId.isBlank()) invalid(fieldError(Field.USER, Code.MISSING, "Missing user id"))
        val member = members.values.find { it.clientUserId == request.clientUserId }
            ?: newMember(isGuest = false, nickname = freeNickname("member"))
                .apply { clientUserId = request.clientUserId }
        if (request.hasNickname()) {
            member.nickname = freeNickname(request.nickname, member)
            member.originalNickname = request.nickname.takeIf { it != member.nickname }
            member.confirmedNickname = member.originalNickname == null
        }
        if (request.hasBio()) member.bio = request.bio
        if (request.hasPicture()) member.pictureUrl = media(request.picture, Field.PICTURE).url
        connected(member, completeProfile(member))
    }

    override suspend fun renewJwt(request: Empty) = c.tx { connected(me()) }

    override suspend fun refreshEntitlements(request: RefreshEntitlementsRequest) = c.tx { currentProfile(user()) }

    // The link counts as confirmed as soon as it is sent.
    override suspend fun sendMagicLink(request: SendMagicLinkRequest) = c.tx {
        if (!Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(request.email)) {
            invalid(fieldError(Field.EMAIL, Code.BAD_FORMAT, "This email address is not valid"))
        }
        magicLinkRequest { id = nextId("magic-link"); email = request.email }.also { magicLinks[it.id] = it.email }
    }

    override suspend fun checkMagicLink(request: MagicLinkRequest) = c.tx {
        val email = magicLinks[request.id] ?: invalid(fieldError(Field.MAGIC_LINK, Code.EXPIRED, "This link has expired"))
        val member = members.values.find { it.email == email }
            ?: newMember(isGuest = false, nickname = freeNickname(email.substringBefore('@')))
                .apply { this.email = email }
        connected(member)
    }
}

private class ProfileService(private val c: Community) : ProfileServiceGrpcKt.ProfileServiceCoroutineImplBase() {
    override suspend fun getMyProfile(request: Empty) = c.tx { currentProfile(me()) }

    override suspend fun getProfile(request: ProfileRequest): Profile = c.tx {
        val member = if (request.hasClientUserId()) members.values.find { it.clientUserId == request.clientUserId }
        else members[request.userId]
        profile(member ?: throw notFound("No such user"))
    }

    override suspend fun updateProfile(request: ProfileUpdate): ProfileUpdateResponse = c.tx {
        val me = user()
        val errors = buildList {
            if (request.hasNickname()) {
                val nickname = request.nickname
                if (!Regex("[\\p{L}\\p{N}._-]{3,20}").matches(nickname)) {
                    add(fieldError(Field.NICKNAME, Code.BAD_FORMAT, "3 to 20 letters, digits, dots, dashes or underscores"))
                } else if (!request.findAvailableNickname && freeNickname(nickname, me) != nickname) {
                    add(fieldError(Field.NICKNAME, Code.ALREADY_USED, "This nickname is already used"))
                }
            }
            if (request.hasBio() && request.bio.length > 200) {
                add(fieldError(Field.BIO, Code.TOO_LONG, "The bio is longer than 200 characters"))
            }
        }
        if (errors.isNotEmpty()) invalid(errors)
        if (request.hasNickname()) {
            me.nickname = freeNickname(request.nickname, me)
            me.originalNickname = request.nickname.takeIf { it != me.nickname }
        }
        if (request.hasBio()) me.bio = request.bio.ifBlank { null }
        if (request.hasPicture()) me.pictureUrl = media(request.picture, Field.PICTURE).url
        if (request.removePicture) me.pictureUrl = null
        if (request.hasHasSeenOnboarding()) me.seenOnboarding = request.hasSeenOnboarding
        if (request.hasHasAcceptedCgu()) me.acceptedCgu = request.hasAcceptedCgu
        if (request.hasHasConfirmedNickname()) me.confirmedNickname = request.hasConfirmedNickname
        if (request.hasHasConfirmedBio()) me.confirmedBio = request.hasConfirmedBio
        if (request.hasHasConfirmedPicture()) me.confirmedPicture = request.hasConfirmedPicture
        val action = completeProfile(me)
        profileUpdateResponse { profile = currentProfile(me); action?.let { gamificationAction = it } }
    }

    override suspend fun blockUser(request: UserIdRequest): CurrentProfile = c.tx {
        val me = user()
        if (request.userId !in members) throw notFound("No such user")
        if (request.userId == me.id) invalid(fieldError(Field.USER, Code.INVALID, "You cannot block yourself"))
        me.blocked += request.userId
        currentProfile(me)
    }

    // The stand-in deletes the account at once; its contents stay, without author.
    override suspend fun requestDeletion(request: DeletionRequest) = c.tx {
        forget(user())
        Empty.getDefaultInstance()
    }

    override suspend fun getNotificationsBadge(request: Empty): NotificationsBadge = c.tx {
        notificationsBadge { notSeenCount = me().notifications.count { !it.seen } }
    }
}

private class NotificationService(private val c: Community) : NotificationServiceGrpcKt.NotificationServiceCoroutineImplBase() {
    override suspend fun listNotifications(request: ListNotificationsRequest): NotificationList = c.tx {
        val me = me()
        notificationList {
            notifications += me.notifications.reversed().map { note ->
                note.seen = true
                val actor = members[note.actorId]
                val name = actor?.nickname ?: "Someone"
                notification {
                    id = note.id; updateDate = note.date; isRead = note.read; action = note.action
                    actor?.let { authors += author(it) }
                    text = "${if (request.markdownText) "**$name**" else name} ${note.what}"
                }
            }
        }
    }

    override suspend fun markRead(request: MarkReadRequest) = c.tx {
        me().notifications.filter { it.id in request.idsList }.forEach { it.read = request.isRead }
        Empty.getDefaultInstance()
    }

    override suspend fun getSettings(request: Empty) = c.tx { notificationSettings { pushEnabled = me().pushEnabled } }

    override suspend fun setSettings(request: NotificationSettings) = c.tx {
        me().pushEnabled = request.pushEnabled
        request
    }

    override suspend fun registerPushToken(request: PushToken) = c.tx {
        me().pushToken = if (request.hasToken()) request.token else null
        Empty.getDefaultInstance()
    }
}

private class CommunityService(private val c: Community) : CommunityServiceGrpcKt.CommunityServiceCoroutineImplBase() {
    override suspend fun getConfig(request: Empty): CommunityConfig = c.data.config.let { config ->
        communityConfig {
            forceLoginOnStrongActions = config.forceLoginOnStrongActions
            displayAccountAge = config.displayAccountAge
            exposeClientUserId = config.exposeClientUserId
            termsAcceptanceMode = CommunityConfig.TermsAcceptanceMode.valueOf(config.termsAcceptanceMode)
            contentOptions = CommunityConfigKt.contentOptions {
                postPictures = config.pictures; commentPictures = config.pictures; replyPictures = config.pictures
                postPolls = config.polls
            }
            if (config.levels.isNotEmpty()) gamification = CommunityConfigKt.gamification {
                val (full, singular, plural) = config.pointsName
                pointsName = full; pointsShortSingular = singular; pointsShortPlural = plural
                levels += config.levels.mapIndexed { i, level ->
                    CommunityConfigKt.GamificationKt.level {
                        index = i + 1; name = level.name
                        level.nextLevelPoints?.let { nextLevelPoints = it }
                        light = CommunityConfigKt.GamificationKt.LevelKt.color { background = level.background; text = level.text }
                        dark = light
                    }
                }
                actionsPoints += config.actionsPoints.map { (action, points) ->
                    CommunityConfigKt.GamificationKt.actionPoints {
                        this.action = GamificationAction.valueOf(action); this.points = points
                    }
                }
            }
        }
    }

    // The member's override first, then what the host app said, else open.
    override suspend fun getAccess(request: Empty): CommunityAccess = c.tx {
        val canAccess = viewer()?.accessOverride ?: HAS_ACCESS.get() ?: true
        communityAccess {
            canAccessCommunity = canAccess
            if (!canAccess) data.accessDeniedMessage?.let { accessDeniedMessage = it }
        }
    }

    override suspend fun overrideAccess(request: OverrideAccessRequest) = c.tx {
        me().accessOverride = request.hasAccess
        Empty.getDefaultInstance()
    }

    override suspend fun listRootFeeds(request: Empty): RootFeedList = rootFeedList {
        feeds += c.data.rootFeeds.map { feed ->
            rootFeed { id = feed.id; label = feed.label; feed.relatedGroupId?.let { relatedGroupId = it } }
        }
    }

    override suspend fun listGroups(request: Empty): GroupList = c.tx {
        val viewer = viewer()
        groupList {
            groups += this@tx.groups.values.map { group(it, viewer) }
            sections += data.sections.map { s -> section { id = s.id; label = s.label } }
        }
    }

    override suspend fun followGroup(request: FollowGroupRequest): Group = c.tx {
        val me = me()
        val target = groups[request.groupId]
        if (target != null && !request.followed && isFollowed(target, me) && groups.values.count { isFollowed(it, me) } == 1) {
            invalid(fieldError(Field.GROUP, Code.LAST_FOLLOWED, "You must follow at least one group"))
        }
        val code = when (follow(me, request.groupId, request.followed, System.currentTimeMillis())) {
            SyncStatus.APPLIED -> null
            SyncStatus.GROUP_NOT_FOUND -> Code.NOT_FOUND
            SyncStatus.NOT_FOLLOWABLE -> Code.NOT_FOLLOWABLE
            SyncStatus.NOT_UNFOLLOWABLE -> Code.NOT_UNFOLLOWABLE
            SyncStatus.ALREADY_FOLLOWED -> Code.ALREADY_FOLLOWED
            SyncStatus.ALREADY_UNFOLLOWED -> Code.ALREADY_UNFOLLOWED
            else -> Code.UNKNOWN
        }
        code?.let { invalid(fieldError(Field.GROUP, it, "Cannot change the follow of this group (${it.name})")) }
        group(target!!, me)
    }

    override suspend fun syncFollowGroups(request: SyncFollowGroupsRequest): SyncFollowGroupsResponse = c.tx {
        val me = me()
        val statuses = request.actionsList.withIndex().sortedBy { it.value.actionDate }
            .associate { (i, action) -> i to follow(me, action.groupId, action.followed, action.actionDate) }
        syncFollowGroupsResponse {
            results += request.actionsList.mapIndexed { i, action ->
                SyncFollowGroupsResponse.Result.newBuilder().setGroupId(action.groupId).setStatus(statuses.getValue(i)).build()
            }
        }
    }

    // An action older than the member's last change of that group is skipped.
    private fun Community.follow(me: Member, groupId: String, followed: Boolean, date: Long): SyncStatus {
        val group = groups[groupId] ?: return SyncStatus.GROUP_NOT_FOUND
        if ((me.follows[groupId]?.second ?: Long.MIN_VALUE) > date) return SyncStatus.SKIPPED
        return when {
            !group.canChangeFollowStatus -> if (followed) SyncStatus.NOT_FOLLOWABLE else SyncStatus.NOT_UNFOLLOWABLE
            isFollowed(group, me) == followed -> if (followed) SyncStatus.ALREADY_FOLLOWED else SyncStatus.ALREADY_UNFOLLOWED
            else -> SyncStatus.APPLIED.also { me.follows[groupId] = followed to date }
        }
    }
}

private class ContentService(private val c: Community) : ContentServiceGrpcKt.ContentServiceCoroutineImplBase() {
    // The cursor is the order number of the page's last item.
    override suspend fun getFeed(request: FeedRequest): FeedPage = c.tx {
        val viewer = viewer()
        val ascending = request.feedId.endsWith(":asc")
        val cursor = if (request.hasPageCursor()) request.pageCursor.toLong() else null
        val rest = feed(request.feedId, viewer).filter { cursor == null || (if (ascending) it.seq > cursor else it.seq < cursor) }
        val page = rest.take(request.pageSize.takeIf { it > 0 } ?: 20)
        feedPage {
            items += page.map { item ->
                feedItem { itemId = item.id; updateDate = item.creationDate; featured(item)?.let { featuredChildId = it.id } }
            }
            contents += page.map { content(it, viewer) }
            if (rest.size > page.size) nextPageCursor = page.last().seq.toString()
        }
    }

    override suspend fun getContents(request: ContentsRequest): ContentsResponse = c.tx {
        val viewer = viewer()
        contentsResponse {
            request.itemsList.forEach { asked ->
                val item = items[asked.id]
                if (item == null) {
                    missingIds += asked.id
                    return@forEach
                }
                if (asked.incrementViewCount) item.views++
                if (asked.fetchObject) contents += content(item, viewer)
                else if (asked.fetchCounters) counters += counters(item, viewer, asked.fetchOwnActions)
            }
        }
    }

    override suspend fun createPost(request: CreatePostRequest): Content = c.tx {
        val me = user()
        val group = groups[request.groupId]
        if (group != null && !group.canCreatePosts) throw denied("No new posts in ${group.name}")
        val errors = textError(request.text, 5000) + buildList {
            if (request.groupId.isEmpty()) add(fieldError(Field.GROUP, Code.MISSING, "Choose a group"))
            else if (group == null) add(fieldError(Field.GROUP, Code.INVALID, "No such group"))
            if (request.pollAnswersCount > 0 && request.pollAnswersCount !in 2..7) {
                add(fieldError(Field.POLL, Code.BAD_COUNT, "A poll has 2 to 7 answers"))
            }
            if (request.pollAnswersList.any { it.isBlank() || it.length > 100 }) {
                add(fieldError(Field.POLL_ANSWER, Code.TOO_LONG, "An answer has 1 to 100 characters"))
            }
            if (request.hasCustomAction()) {
                val cta = request.customAction
                if (!me.admin) add(fieldError(Field.CTA, Code.INVALID_AUTHOR, "Only admins add buttons"))
                if (cta.label.isBlank()) add(fieldError(Field.CTA, Code.MISSING, "The button has no text"))
                if (cta.targetUrl.isBlank()) add(fieldError(Field.CTA_TARGET, Code.MISSING, "The button has no link"))
                else if (!cta.targetUrl.startsWith("https://") && !cta.targetUrl.startsWith("http://")) {
                    add(fieldError(Field.CTA_TARGET, Code.INVALID, "The button's link is not a web address"))
                }
            }
        }
        if (errors.isNotEmpty()) invalid(errors)
        val medias = if (request.hasImage()) listOf(media(request.image, Field.FILE)) else emptyList()
        val body = textOf(request.text, request.language)
        val item = addItem(Content.Kind.POST, request.groupId, me.id, body, medias, request.pollAnswersList)
        if (request.hasCustomAction()) item.customAction = customAction {
            ctaText = textOf(request.customAction.label, request.language); targetUrl = request.customAction.targetUrl
        }
        award(me, GamificationAction.POST)
        content(item, me)
    }

    override suspend fun createChild(request: CreateChildRequest): Content = c.tx {
        val me = user()
        val parent = items[request.parentId]
            ?: invalid(fieldError(Field.CONTENT, Code.NOT_FOUND, "This content no longer exists"))
        val kind = when (parent.kind) {
            Content.Kind.POST -> Content.Kind.COMMENT
            Content.Kind.COMMENT -> Content.Kind.REPLY
            else -> invalid(fieldError(Field.CONTENT, Code.INVALID, "A reply has no replies"))
        }
        textError(request.text, 3000).takeIf { it.isNotEmpty() }?.let { invalid(it) }
        val medias = if (request.hasImage()) listOf(media(request.image, Field.FILE)) else emptyList()
        val item = addItem(kind, parent.id, me.id, textOf(request.text, request.language), medias, emptyList())
        if (kind == Content.Kind.COMMENT) {
            award(me, GamificationAction.COMMENT)
            members[parent.authorId]?.takeIf { it !== me }?.let { award(it, GamificationAction.POST_COMMENTED) }
            notify(parent, me, "commented on your post", item)
        } else {
            award(me, GamificationAction.REPLY)
            notify(parent, me, "replied to your comment", item)
        }
        content(item, me)
    }

    override suspend fun deleteContent(request: ContentIdRequest) = c.tx {
        val item = item(request.contentId)
        if (item.authorId != me().id) throw denied("Only its author deletes a content")
        remove(item)
        Empty.getDefaultInstance()
    }

    override suspend fun setReaction(request: SetReactionRequest) = c.tx {
        val me = user()
        val item = items[request.contentId]
            ?: invalid(fieldError(Field.CONTENT, Code.NOT_FOUND, "This content no longer exists"))
        if (!request.hasUnicode()) {
            item.reactions.remove(me.id)
        } else {
            if (request.unicode !in data.reactions) invalid(fieldError(Field.REACTION, Code.INVALID, "Unknown reaction"))
            val previous = item.reactions[me.id]
            item.reactions[me.id] = Reaction.newBuilder()
                .setId(previous?.id ?: nextId("reaction")).setUnicode(request.unicode).build()
            if (previous == null) {
                award(me, GamificationAction.REACTION)
                notify(item, me, "reacted to your ${item.kind.name.lowercase()}", item)
            }
        }
        counters(item, me)
    }

    override suspend fun votePoll(request: VotePollRequest): Content = c.tx {
        val me = user()
        val post = items[request.postId]?.takeIf { it.poll.isNotEmpty() }
            ?: invalid(fieldError(Field.CONTENT, Code.UNAVAILABLE, "This poll is no longer available"))
        if (post.poll.none { it.id == request.answerId }) invalid(fieldError(Field.POLL_ANSWER, Code.MISSING, "No such answer"))
        if (post.votes.put(me.id, request.answerId) == null) award(me, GamificationAction.VOTE)
        content(post, me)
    }

    override suspend fun report(request: ReportRequest) = c.tx {
        user()
        if (request.hasContentId()) item(request.contentId)
        else if (request.userId !in members) throw notFound("No such user")
        reports.add(request)
        Empty.getDefaultInstance()
    }

    // Posted by the community's first admin, in the asked group or the first one.
    override suspend fun getOrCreateClientObjectPost(request: ClientObjectPostRequest): Content = c.tx {
        if (request.objectId.isBlank()) invalid(fieldError(Field.CLIENT_OBJECT, Code.MISSING, "The object has no id"))
        items.values.find { it.clientObject?.id == request.objectId }?.let { return@tx content(it, viewer()) }
        val groupId = if (request.hasGroupId()) request.groupId else groups.keys.first()
        val author = members.values.find { it.admin }
        val errors = textError(request.text, 5000) + listOfNotNull(
            fieldError(Field.GROUP, Code.INVALID, "No such group").takeIf { groupId !in groups },
            fieldError(Field.CLIENT_OBJECT, Code.INVALID_AUTHOR, "The community has no admin").takeIf { author == null },
            fieldError(Field.TOKEN, Code.INVALID, "The token is empty").takeIf { request.hasToken() && request.token.isBlank() },
        )
        if (errors.isNotEmpty()) invalid(errors)
        val medias = if (request.hasAttachment()) listOf(media(request.attachment, Field.FILE)) else emptyList()
        val item = addItem(Content.Kind.POST, groupId, author!!.id, textOf(request.text, request.language), medias, emptyList())
        item.clientObject = Content.ClientObject.newBuilder().setId(request.objectId).apply {
            if (request.hasCatchPhrase()) catchPhrase = textOf(request.catchPhrase, request.language)
            if (request.hasCtaText()) ctaText = textOf(request.ctaText, request.language)
        }.build()
        content(item, viewer())
    }

    private fun textOf(body: String, lang: String) = text { text = body; language = lang.ifEmpty { "en" } }
}

private class TrackingService(private val c: Community) : TrackingServiceGrpcKt.TrackingServiceCoroutineImplBase() {
    // The first session of a day earns DAILY_SESSION.
    override suspend fun startSession(request: StartSessionRequest): StartSessionResponse = c.tx {
        val me = me()
        val day = request.startTime / Community.DAY
        startSessionResponse {
            if (day != me.lastSessionDay && !me.isGuest) {
                me.lastSessionDay = day
                gamificationActions += award(me, GamificationAction.DAILY_SESSION)
            }
        }
    }

    override suspend fun trackEvents(request: TrackEventsRequest) = c.tx {
        events.addAll(request.eventsList)
        Empty.getDefaultInstance()
    }
}
