/*
 * Builds the SDK's screen view models from a Koin scope. Each function has the shape Koin expects
 * for a definition lambda: it runs on a Scope and receives a ParametersHolder. Dependencies come
 * from the graph. Values the caller passes at injection time are read by position, so callers must
 * pass them in the order the constructor expects.
 */
package com.dalnoren.sdk.ui.di

import com.dalnoren.sdk.ui.connection.confirm.MagicLinkConfirmViewModel
import com.dalnoren.sdk.ui.connection.email.MagicLinkEmailViewModel
import com.dalnoren.sdk.ui.groups.GroupsScreenViewModel
import com.dalnoren.sdk.ui.groups.details.GroupDetailsViewModel
import com.dalnoren.sdk.ui.groups.details.GroupPostsListViewModel
import com.dalnoren.sdk.ui.groups.list.GroupsListViewModel
import com.dalnoren.sdk.ui.notifications.list.NotificationsListViewModel
import com.dalnoren.sdk.ui.profile.activity.ActivityViewModel
import com.dalnoren.sdk.ui.profile.current.avatar.CurrentUserProfileAvatarViewModel
import com.dalnoren.sdk.ui.profile.current.edit.CurrentUserProfileEditViewModel
import com.dalnoren.sdk.ui.profile.current.summary.CurrentUserProfileSummaryViewModel
import com.dalnoren.sdk.ui.settings.profile.delete.DeleteAccountViewModel
import com.dalnoren.sdk.ui.settings.report.HowToReportContentViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

// Koin factories for the profile, group, settings, notification and connection
// view models; dependencies are resolved from the scope, extra arguments from the parameters.
private fun Scope.currentUserProfileAvatarViewModel(it: ParametersHolder) =
    CurrentUserProfileAvatarViewModel(get())

/**
 * Each get() resolves by the type of the constructor parameter it fills, so the arguments follow
 * the constructor's order and not the order in which modules were registered.
 */
private fun Scope.currentUserProfileEditViewModel(it: ParametersHolder) =
    CurrentUserProfileEditViewModel(
        get(), get(), get(), get()
    )

private fun Scope.currentUserProfileSummaryViewModel(it: ParametersHolder) =
    CurrentUserProfileSummaryViewModel(
        get(), get(), get(), get()
    )

/**
 * The last two arguments come from the caller: component1 is the first value given when the view
 * model is requested and component2 the second, each cast to the constructor's type.
 */
private fun Scope.activityViewModel(it: ParametersHolder) =
    ActivityViewModel(
        get(),
        get(),
        get(),
        it.component1(),
        it.component2(),
    )

private fun Scope.deleteAccountViewModel(it: ParametersHolder) =
    DeleteAccountViewModel(get())

private fun Scope.groupsScreenViewModel(it: ParametersHolder) = GroupsScreenViewModel(get())

private fun Scope.groupsListViewModel(it: ParametersHolder) =
    GroupsListViewModel(get(), get(), get())

/**
 * The group reference is the first caller parameter; requesting this view model without one makes
 * Koin fail when it builds the instance.
 */
private fun Scope.groupDetailsViewModel(it: ParametersHolder) =
    GroupDetailsViewModel(get(), get(), get(), it.component1())

/**
 * Three caller values are read by position after six resolved dependencies; passing them in a
 * different order or of the wrong types fails at creation.
 */
private fun Scope.groupPostsListViewModel(it: ParametersHolder) =
    GroupPostsListViewModel(
        get(), get(), get(), get(), get(), get(), it.component1(), it.component2(), it.component3()
    )

private fun Scope.howToReportContentViewModel(it: ParametersHolder) =
    HowToReportContentViewModel(get())

private fun Scope.magicLinkConfirmViewModel(it: ParametersHolder) =
    MagicLinkConfirmViewModel(get())

private fun Scope.magicLinkEmailViewModel(it: ParametersHolder) =
    MagicLinkEmailViewModel(get(), get())

private fun Scope.notificationsListViewModel(it: ParametersHolder) =
    NotificationsListViewModel(get(), get())
