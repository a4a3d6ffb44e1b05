/*
 * The view model of a whole SDK screen, next to the screen's own view model: OctopusScreenContent
 * collects the navigator's events through it, shows its dialogs, blocks the content with it, and
 * keeps here whether the gamification sheet is open. Opening the sheet records in the preferences
 * that it has been displayed.
 */
package com.dalnoren.sdk.ui.common.viewmodel

import com.dalnoren.sdk.domain.repository.PreferenceRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update

internal class OctopusScreenViewModel(
    commonParameters: CommonParameters,
    private val preferenceRepository: PreferenceRepository,
) : OctopusViewModel(commonParameters) {

    private val isGamificationSheetOpen = MutableStateFlow(false)

    /**
     * The community's gamification rules while the sheet is open, null while it is closed or when
     * the community has no gamification.
     */
    val gamificationSheet =
        combine(isGamificationSheetOpen, communityConfig) { open, config ->
            config?.gamification?.takeIf { open }
        }

    fun showGamificationSheet() {
        preferenceRepository.hasDisplayedGamificationSheet = true
        isGamificationSheetOpen.update { true }
    }

    fun hideGamificationSheet() {
        isGamificationSheetOpen.update { false }
    }
}
