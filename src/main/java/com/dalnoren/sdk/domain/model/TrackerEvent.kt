/*
 * Usage events kept until they are sent to the server. Each carries the ids of the app and Octopus
 * sessions it happened in; session events take them from their session.
 */
package com.dalnoren.sdk.domain.model

/**
 * Every subclass supplies the two session ids in one of three ways. Custom and OctopusDrivenLogin
 * default both ids to null. The other value events must be given both ids. The four session events
 * derive the ids from the session they wrap, so a copy made with another session reports that
 * session's ids. App events always report a null Octopus id, while Octopus events take both ids
 * from the one Octopus session.
 */
sealed class TrackerEvent {
    abstract val appSessionId: String?
    abstract val octopusSessionId: String?

    /**
     * An event of the host app's own, with its name and properties.
     */
    data class Custom(
        val name: String,
        val properties: Map<String, String> = emptyMap(),
        override val appSessionId: String? = null,
        override val octopusSessionId: String? = null,
    ) : TrackerEvent()

    /**
     * Success and origin are recorded together, and only an opening from the Sdk origin carries
     * the featured-comment flag.
     */
    data class PostOpened(
        override val appSessionId: String?,
        override val octopusSessionId: String?,
        val success: Boolean,
        val origin: Origin,
    ) : TrackerEvent() {
        // Origin is sealed, so a when over it must cover ClientApp and Sdk and needs no else
        // branch.
        sealed class Origin {
            data object ClientApp : Origin()
            data class Sdk(val containsFeaturedComment: Boolean) : Origin()
        }
    }

    data class ClientObjectOpened(
        override val appSessionId: String?,
        override val octopusSessionId: String?,
    ) : TrackerEvent()

    data class TranslationButtonClicked(
        override val appSessionId: String?,
        override val octopusSessionId: String?,
        val translationDisplayed: Boolean,
    ) : TrackerEvent()

    data class CtaButtonClicked(
        override val appSessionId: String?,
        override val octopusSessionId: String?,
        val postId: String,
    ) : TrackerEvent()

    data class TopicCtaButtonClicked(
        override val appSessionId: String?,
        override val octopusSessionId: String?,
        val topicId: String,
    ) : TrackerEvent()

    data class ClientSetABTest(
        override val appSessionId: String?,
        override val octopusSessionId: String?,
        val hasAccessToCommunity: Boolean,
    ) : TrackerEvent()

    /**
     * These getters narrow appSessionId to non-null, and octopusSessionId is always null.
     */
    data class EnteringApp(val appSession: Sessions.Session.App) : TrackerEvent() {
        override val appSessionId: String get() = appSession.id
        override val octopusSessionId: String? get() = null
    }

    data class LeavingApp(val appSession: Sessions.Session.App) : TrackerEvent() {
        override val appSessionId: String get() = appSession.id
        override val octopusSessionId: String? get() = null
    }

    /**
     * Both ids come from the wrapped Octopus session: its own id and the app session id it holds.
     */
    data class EnteringOctopus(val octopusSession: Sessions.Session.Octopus) : TrackerEvent() {
        override val appSessionId: String get() = octopusSession.appSessionId
        override val octopusSessionId: String get() = octopusSession.id
    }

    data class LeavingOctopus(val octopusSession: Sessions.Session.Octopus) : TrackerEvent() {
        override val appSessionId: String get() = octopusSession.appSessionId
        override val octopusSessionId: String get() = octopusSession.id
    }

    data class OctopusDrivenLogin(
        val action: OctopusDrivenLoginAction,
        override val appSessionId: String? = null,
        override val octopusSessionId: String? = null,
    ) : TrackerEvent()
}
