/*
 * Supplies the URLs of the terms of use, community guidelines and privacy policy pages.
 */
package com.dalnoren.sdk.domain.repository

interface ExternalLinkRepository {
  fun getTermsOfUseUrl(): String
  fun getCommunityGuidelinesUrl(): String
  fun getPrivacyPolicyUrl(): String
}
