package com.dalnoren.sdk.ui.consent

import com.dalnoren.sdk.domain.model.CommunityConfig

/**
 * The consent sheet is only shown in the explicit terms-acceptance mode, for a
 * member who has not accepted the terms yet and has not given consent during
 * the current session.
 */
internal fun shouldPresentConsentSheet(
    mode: CommunityConfig.TermsAcceptanceMode,
    hasAcceptedCgu: Boolean,
    consentGivenThisSession: Boolean,
): Boolean = mode.isExplicit && !hasAcceptedCgu && !consentGivenThisSession
