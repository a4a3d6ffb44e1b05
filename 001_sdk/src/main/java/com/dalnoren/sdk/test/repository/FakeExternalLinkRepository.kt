/*
 * Supplies the three legal link URLs fixed at construction; tests override any of them by named
 * argument.
 */
package com.dalnoren.sdk.test.repository

import com.dalnoren.sdk.domain.repository.ExternalLinkRepository

class FakeExternalLinkRepository(
    override val termsOfUseUrl: String = "",
    override val communityGuidelinesUrl: String = "",
    override val privacyPolicyUrl: String = "",
) : ExternalLinkRepository
