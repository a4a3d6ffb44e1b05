/*
 * The community's legal pages, on the links host, one set per community (its API key).
 */
package com.dalnoren.sdk.data.repository

import com.dalnoren.sdk.domain.repository.ExternalLinkRepository

class ExternalLinkRepositoryImpl(
    private val linksHost: String,
    private val apiKey: String,
) : ExternalLinkRepository {
    override fun getTermsOfUseUrl(): String = url("terms-of-use")

    override fun getCommunityGuidelinesUrl(): String = url("community-guidelines")

    override fun getPrivacyPolicyUrl(): String = url("privacy-policy")

    private fun url(page: String) = "https://$linksHost/$apiKey/$page"
}
