/*
 * Stores both preferences in plain fields. Each instance gets a fresh random installId and starts
 * with the gamification sheet not shown.
 */
package com.dalnoren.sdk.test.repository

import com.dalnoren.sdk.domain.repository.PreferenceRepository
import java.util.UUID

internal open class FakePreferenceRepository : PreferenceRepository {

    override var installId: String = UUID.randomUUID().toString()

    override var hasDisplayedGamificationSheet: Boolean = false
}
