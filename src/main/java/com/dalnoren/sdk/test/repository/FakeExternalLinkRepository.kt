/*
 * Supplies the three legal link URLs fixed at construction; tests override any of them by named
 * argument.
 */
package com.dalnoren.sdk.test.repository

import com.dalnoren.sdk.domain.repository.ExternalLinkRepository

class FakeExternalLinkRepository(
    private val termsOfUseUrl: String = "",
    private val communityGuidelinesUrl: String = "",
    private val privacyPolicyUrl: String = "",
) : ExternalLinkRepository {
    override fun getTermsOfUseUrl(): String = termsOfUseUrl
    override fun getCommunityGuidelinesUrl(): String = communityGuidelinesUrl
    override fun getPrivacyPolicyUrl(): String = privacyPolicyUrl
}
