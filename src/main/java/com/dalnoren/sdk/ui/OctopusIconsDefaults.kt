/*
 * Builds the default icon set for the SDK's Compose UI as a tree of OctopusIcons holders, where
 * each leaf is a composable lambda that loads a drawable through painterResource. Each factory
 * takes one named parameter per icon, each with a default lambda, and passes them straight into
 * the matching OctopusIcons constructor. icons() builds the whole tree by calling the other
 * factories as parameter defaults. Defaults can refer to earlier parameters, so several slots
 * share one lambda, and overriding an early parameter moves every later slot that relies on it.
 * The factories themselves are not composable: painterResource only runs when a composable later
 * calls a lambda, so the trees can be built outside composition.
 */
package com.dalnoren.sdk.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource

/**
 * The object holds no state, so every call builds new holder instances. In icons(), close and
 * report are not stored on OctopusIcons; they only feed content() as deletePicture and report, and
 * profile() as report. For example, icons(close = X) reaches content(deletePicture = X), then
 * postCreation(deletePicture = X), whose deletePollOption also defaults to X. That chain is lost
 * when the caller passes content or profile explicitly. radio, checkbox and toggle stay null
 * unless given.
 */
object OctopusIconsDefaults {

    // close and report are only used as defaults for the nested icon groups
    fun icons(
        groups: OctopusIcons.Groups = groups(),
        radio: OctopusIcons.OnOff? = null,
        checkbox: OctopusIcons.OnOff? = null,
        toggle: OctopusIcons.OnOff? = null,
        close: @Composable () -> Painter = { painterResource(R.drawable.ui_icons_baseline_close_black_24) },
        moreActions: @Composable () -> Painter = { painterResource(R.drawable.ui_icons_baseline_more_horiz_24) },
        cellNavIndicator: @Composable () -> Painter = { painterResource(R.drawable.ui_icons_baseline_chevron_right_24) },
        activityButton: @Composable () -> Painter = { painterResource(R.drawable.ui_icons_baseline_navigate_next_24) },
        report: @Composable () -> Painter = { painterResource(R.drawable.ui_icons_baseline_warning_24) },
        content: OctopusIcons.Content = content(deletePicture = close, report = report),
        profile: OctopusIcons.Profile = profile(report = report),
        notifications: OctopusIcons.Notifications = notifications(),
        gamification: OctopusIcons.Gamification = gamification(),
        settings: OctopusIcons.Settings = settings(),
    ) = OctopusIcons(
        groups = groups,
        content = content,
        profile = profile,
        notifications = notifications,
        gamification = gamification,
        settings = settings,
        radio = radio,
        checkbox = checkbox,
        toggle = toggle,
        moreActions = moreActions,
        cellNavIndicator = cellNavIndicator,
        activityButton = activityButton,
    )

    /**
     * Each of the three group icons has its own default lambda, so overriding one never changes
     * the others.
     */
    fun groups(
        openList: @Composable () -> Painter = { painterResource(R.drawable.ui_icons_parameter_tabbar_community_native_no_filed) },
        selected: @Composable () -> Painter = { painterResource(R.drawable.ui_icons_baseline_check_24) },
        viewGroup: @Composable () -> Painter = { painterResource(R.drawable.ic_arrow_forward_ios) },
    ) = OctopusIcons.Groups(
        openList = openList,
        selected = selected,
        viewGroup = viewGroup,
    )

    /**
     * Only content() calls this as the default for its reaction slot, so a custom reaction set
     * must be passed to content(), or into a content passed to icons().
     */
    fun reaction(
        heart: @Composable () -> Painter = { painterResource(R.drawable.ui_icons_icons8_heart_filled) },
        joy: @Composable () -> Painter = { painterResource(R.drawable.ui_icons_icons8_smiling_tears_filled) },
        mouthOpen: @Composable () -> Painter = { painterResource(R.drawable.ui_icons_icons8_surprised_filled) },
        clap: @Composable () -> Painter = { painterResource(R.drawable.ui_icons_icons8_applause_filled) },
        cry: @Composable () -> Painter = { painterResource(R.drawable.ui_icons_icons8_cry_filled) },
        rage: @Composable () -> Painter = { painterResource(R.drawable.ui_icons_icons8_rage_filled) },
    ) = OctopusIcons.Content.Reaction(
        heart = heart,
        joy = joy,
        mouthOpen = mouthOpen,
        clap = clap,
        cry = cry,
        rage = rage,
    )

    /**
     * Eight shared parameters feed the post, comment and reply builders: views, likeNotSelected,
     * addPicture, deletePicture, delete, notAvailable, send and openResponseCreation. The values
     * reached this way differ from those builders' own defaults. For example, comment creation
     * gets the add_photo drawable here instead of commentCreation's primary-color photo, and
     * notAvailable uses icon_404 instead of icon_404_copy. send reaches only comment and reply
     * creation, so content(send = S) leaves post.creation.create on postCreation's own default.
     * delete reaches post creation as deletePoll and is also stored as delete. like falls back to
     * likeNotSelected. video and poll take nothing from the shared parameters.
     */
    fun content(
        views: @Composable () -> Painter = { painterResource(R.drawable.ui_icons_baseline_visibility_24) },
        likeNotSelected: @Composable () -> Painter = { painterResource(R.drawable.ui_icons_baseline_favorite_border_24) },
        like: @Composable () -> Painter = likeNotSelected,
        addPicture: @Composable () -> Painter = { painterResource(R.drawable.ui_icons_baseline_add_photo_24) },
        deletePicture: @Composable () -> Painter = { painterResource(R.drawable.ui_icons_baseline_close_black_24) },
        delete: @Composable () -> Painter = { painterResource(R.drawable.ui_icons_baseline_delete_24) },
        notAvailable: @Composable () -> Painter = { painterResource(R.drawable.ui_icons_icon_404) },
        report: @Composable () -> Painter = { painterResource(R.drawable.ui_icons_baseline_warning_24) },
        send: @Composable () -> Painter = { painterResource(R.drawable.ui_icons_baseline_send_24) },
        openResponseCreation: @Composable () -> Painter = { painterResource(R.drawable.ui_icons_baseline_add_24) },
        reaction: OctopusIcons.Content.Reaction = reaction(),
        post: OctopusIcons.Content.Post = post(
            creation = postCreation(
                addPicture = addPicture,
                deletePicture = deletePicture,
                deletePoll = delete,
            ),
            notAvailable = notAvailable,
            openCommentCreation = openResponseCreation,
            views = views,
            likeNotSelected = likeNotSelected,
        ),
        comment: OctopusIcons.Content.Comment = comment(
            creation = commentCreation(
                create = send,
                addPicture = addPicture,
                deletePicture = deletePicture,
            ),
            notAvailable = notAvailable,
            openReplyCreation = openResponseCreation,
            likeNotSelected = likeNotSelected,
        ),
        reply: OctopusIcons.Content.Reply = reply(
            creation = replyCreation(
                create = send,
                addPicture = addPicture,
                deletePicture = deletePicture,
            ),
            likeNotSelected = likeNotSelected,
        ),
        video: OctopusIcons.Content.Video = video(),
        poll: OctopusIcons.Content.Poll = poll(),
    ) = OctopusIcons.Content(
        post = post,
        comment = comment,
        reply = reply,
        video = video,
        poll = poll,
        delete = delete,
        views = views,
        report = report,
        like = like,
        reaction = reaction,
    )

    /**
     * emptyFeed is not stored on Post. It only supplies the defaults for emptyFeedInGroups and
     * emptyFeedInCurrentUserProfile, while emptyFeedInOtherUserProfile has its own drawable.
     * commentCount follows openCommentCreation, so post(openCommentCreation = A) sets both slots
     * to A unless commentCount is also given.
     */
    fun post(
        creation: OctopusIcons.Content.Post.Creation = postCreation(),
        emptyFeed: @Composable () -> Painter = { painterResource(R.drawable.ui_icons_icon_empty_feed_v2) },
        emptyFeedInGroups: @Composable () -> Painter = emptyFeed,
        emptyFeedInCurrentUserProfile: @Composable () -> Painter = emptyFeed,
        emptyFeedInOtherUserProfile: @Composable () -> Painter = { painterResource(R.drawable.ui_icons_icon_empty_feed_v2_profile) },
        notAvailable: @Composable () -> Painter = { painterResource(R.drawable.ui_icons_icon_404_copy) },
        moderated: @Composable () -> Painter = { painterResource(R.drawable.ui_icons_icon_moderation) },
        openCommentCreation: @Composable () -> Painter = { painterResource(R.drawable.ui_icons_baseline_add_24) },
        commentCount: @Composable () -> Painter = openCommentCreation,
        views: @Composable () -> Painter = { painterResource(R.drawable.ui_icons_baseline_visibility_24) },
        likeNotSelected: @Composable () -> Painter = { painterResource(R.drawable.ui_icons_baseline_favorite_border_24) },
        moreReactions: @Composable () -> Painter = { painterResource(R.drawable.ui_icons_baseline_add_reaction_24) },
    ) = OctopusIcons.Content.Post(
        creation = creation,
        emptyFeedInGroups = emptyFeedInGroups,
        emptyFeedInCurrentUserProfile = emptyFeedInCurrentUserProfile,
        emptyFeedInOtherUserProfile = emptyFeedInOtherUserProfile,
        notAvailable = notAvailable,
        moderated = moderated,
        commentCount = commentCount,
        openCommentCreation = openCommentCreation,
        views = views,
        likeNotSelected = likeNotSelected,
        moreReactions = moreReactions,
    )

    /**
     * deletePollOption reuses whatever deletePicture resolves to. addPoll and addPollOption load
     * the same drawable, but through separate lambdas, so overriding one leaves the other
     * unchanged.
     */
    fun postCreation(
        create: @Composable () -> Painter = { painterResource(R.drawable.ui_icons_baseline_add_24) },
        topicSelection: @Composable () -> Painter = { painterResource(R.drawable.ui_icons_checkbox_on) },
        addPicture: @Composable () -> Painter = { painterResource(R.drawable.ui_icons_baseline_photo_24) },
        deletePicture: @Composable () -> Painter = { painterResource(R.drawable.ui_icons_baseline_close_black_24) },
        addPoll: @Composable () -> Painter = { painterResource(R.drawable.ui_icons_icon_publish_poll) },
        addPollOption: @Composable () -> Painter = { painterResource(R.drawable.ui_icons_icon_publish_poll) },
        deletePoll: @Composable () -> Painter = { painterResource(R.drawable.ui_icons_baseline_delete_24) },
        deletePollOption: @Composable () -> Painter = deletePicture,
    ) = OctopusIcons.Content.Post.Creation(
        create = create,
        topicSelection = topicSelection,
        addPicture = addPicture,
        deletePicture = deletePicture,
        addPoll = addPoll,
        addPollOption = addPollOption,
        deletePoll = deletePoll,
        deletePollOption = deletePollOption,
    )

    /**
     * All six slots default independently. When built through content(), addPicture and
     * deletePicture in creation, notAvailable, openReplyCreation and likeNotSelected arrive from
     * there. seeReplies and emptyFeed always keep these defaults unless passed directly.
     */
    fun comment(
        creation: OctopusIcons.Content.Comment.Creation = commentCreation(),
        emptyFeed: @Composable () -> Painter = { painterResource(R.drawable.ui_icons_icon_empty_feed_comment_v2) },
        notAvailable: @Composable () -> Painter = { painterResource(R.drawable.ui_icons_icon_404_copy) },
        openReplyCreation: @Composable () -> Painter = { painterResource(R.drawable.ui_icons_baseline_add_24) },
        seeReplies: @Composable () -> Painter = { painterResource(R.drawable.ui_icons_baseline_visibility_24) },
        likeNotSelected: @Composable () -> Painter = { painterResource(R.drawable.ui_icons_baseline_favorite_border_24) },
    ) = OctopusIcons.Content.Comment(
        creation = creation,
        emptyFeed = emptyFeed,
        notAvailable = notAvailable,
        openReplyCreation = openReplyCreation,
        seeReplies = seeReplies,
        likeNotSelected = likeNotSelected,
    )

    /**
     * Called standalone, create gets the add icon. Through content() it receives content's send
     * lambda, together with content's addPicture and deletePicture.
     */
    fun commentCreation(
        create: @Composable () -> Painter = { painterResource(R.drawable.ui_icons_baseline_add_24) },
        addPicture: @Composable () -> Painter = { painterResource(R.drawable.ui_icons_baseline_photo_24_primary_color) },
        deletePicture: @Composable () -> Painter = { painterResource(R.drawable.ui_icons_baseline_close_black_24) },
    ) = OctopusIcons.Content.Comment.Creation(
        create = create,
        addPicture = addPicture,
        deletePicture = deletePicture,
    )

    /**
     * Holds only creation and likeNotSelected. content() overrides both from its shared send,
     * addPicture, deletePicture and likeNotSelected parameters.
     */
    fun reply(
        creation: OctopusIcons.Content.Reply.Creation = replyCreation(),
        likeNotSelected: @Composable () -> Painter = { painterResource(R.drawable.ui_icons_baseline_favorite_border_24) },
    ) = OctopusIcons.Content.Reply(
        creation = creation,
        likeNotSelected = likeNotSelected,
    )

    /**
     * The defaults match commentCreation's drawables but are separate lambdas, so changing comment
     * creation icons never alters reply creation icons, or the reverse.
     */
    fun replyCreation(
        create: @Composable () -> Painter = { painterResource(R.drawable.ui_icons_baseline_add_24) },
        addPicture: @Composable () -> Painter = { painterResource(R.drawable.ui_icons_baseline_photo_24_primary_color) },
        deletePicture: @Composable () -> Painter = { painterResource(R.drawable.ui_icons_baseline_close_black_24) },
    ) = OctopusIcons.Content.Reply.Creation(
        create = create,
        addPicture = addPicture,
        deletePicture = deletePicture,
    )

    /**
     * Five independent playback-state icons. No other factory forwards anything here, so overrides
     * must be passed to video() directly.
     */
    fun video(
        muted: @Composable () -> Painter = { painterResource(R.drawable.ui_icons_baseline_volume_off_white_24) },
        notMuted: @Composable () -> Painter = { painterResource(R.drawable.ui_icons_baseline_volume_up_white_24) },
        pause: @Composable () -> Painter = { painterResource(R.drawable.ui_icons_baseline_pause_circle_outline_white_24) },
        play: @Composable () -> Painter = { painterResource(R.drawable.ui_icons_baseline_play_circle_outline_white_24) },
        replay: @Composable () -> Painter = { painterResource(R.drawable.ui_icons_baseline_replay_white_24) },
    ) = OctopusIcons.Content.Video(
        muted = muted,
        notMuted = notMuted,
        pause = pause,
        play = play,
        replay = replay,
    )

    /**
     * selectedOption is the poll builder's only slot and nothing else shares it.
     */
    fun poll(
        selectedOption: @Composable () -> Painter = { painterResource(R.drawable.ui_icons_baseline_check_white_24) },
    ) = OctopusIcons.Content.Poll(
        selectedOption = selectedOption,
    )

    /**
     * add and block are helper parameters that Profile does not store. add feeds addPicture and
     * addBio, and block feeds notConnected and blockUser. For example, profile(block = B) sets
     * both notConnected and blockUser to B, while profile(block = B, blockUser = C) gives
     * notConnected B and blockUser C. report is overridden by icons() through its own report
     * parameter.
     */
    fun profile(
        add: @Composable () -> Painter = { painterResource(R.drawable.ui_icons_baseline_add_24) },
        block: @Composable () -> Painter = { painterResource(R.drawable.ui_icons_baseline_block_black_24) },
        defaultAvatar: @Composable () -> Painter = { painterResource(R.drawable.ui_icons_baseline_person_black_24) },
        editPicture: @Composable () -> Painter = { painterResource(R.drawable.ui_icons_baseline_edit_black_24) },
        addPicture: @Composable () -> Painter = add,
        addBio: @Composable () -> Painter = add,
        report: @Composable () -> Painter = { painterResource(R.drawable.ui_icons_baseline_warning_24) },
        notConnected: @Composable () -> Painter = block,
        blockUser: @Composable () -> Painter = block,
    ) = OctopusIcons.Profile(
        defaultAvatar = defaultAvatar,
        editPicture = editPicture,
        addPicture = addPicture,
        addBio = addBio,
        report = report,
        notConnected = notConnected,
        blockUser = blockUser,
    )

    /**
     * Carries only the empty-list illustration for notifications.
     */
    fun notifications(
        emptyNotifications: @Composable () -> Painter = { painterResource(R.drawable.ui_icons_icon_empty_notifications) },
    ) = OctopusIcons.Notifications(
        emptyNotifications = emptyNotifications,
    )

    /**
     * badge, info and rulesHeader default independently. This info uses a white drawable, unlike
     * the black info in settings().
     */
    fun gamification(
        badge: @Composable () -> Painter = { painterResource(R.drawable.ui_icons_badge_placeholder) },
        info: @Composable () -> Painter = { painterResource(R.drawable.ui_icons_baseline_info_white_24) },
        rulesHeader: @Composable () -> Painter = { painterResource(R.drawable.ui_icons_icon_gamification_points_fixed) },
    ) = OctopusIcons.Gamification(
        badge = badge,
        info = info,
        rulesHeader = rulesHeader,
    )

    /**
     * deleteAccountWarning loads the same drawable as Post.moderated, but through its own lambda,
     * so changing one does not change the other.
     */
    fun settings(
        account: @Composable () -> Painter = { painterResource(R.drawable.ui_icons_baseline_account_circle_black_24) },
        help: @Composable () -> Painter = { painterResource(R.drawable.ui_icons_ic_live_help_black_24) },
        info: @Composable () -> Painter = { painterResource(R.drawable.ui_icons_baseline_info_black_24) },
        logout: @Composable () -> Painter = { painterResource(R.drawable.ui_icons_baseline_logout_24) },
        deleteAccountWarning: @Composable () -> Painter = { painterResource(R.drawable.ui_icons_icon_moderation) },
    ) = OctopusIcons.Settings(
        account = account,
        help = help,
        info = info,
        logout = logout,
        deleteAccountWarning = deleteAccountWarning,
    )
}
