/*
 * Each contribution kind pairs a call-to-action string resource with a privacy-acknowledgement
 * string resource. The consent sheet takes both texts from the one enum value, so the two texts
 * always stay matched.
 */
package com.dalnoren.sdk.ui.consent

import androidx.annotation.StringRes
import com.dalnoren.sdk.ui.R

/**
 * What the member is about to contribute. Selects the CTA and the privacy
 * acknowledgement line in the consent sheet.
 */
enum class ConsentContribution(
    @StringRes val buttonRes: Int,
    @StringRes val privacyAckRes: Int,
) {
    POST(buttonRes = R.string.consent_button_post, privacyAckRes = R.string.consent_ack_privacy_post),
    COMMENT(buttonRes = R.string.consent_button_comment, privacyAckRes = R.string.consent_ack_privacy_comment),
    REPLY(buttonRes = R.string.consent_button_reply, privacyAckRes = R.string.consent_ack_privacy_reply),
}
