/*
 * Explains how to report a content or a member.
 */
package com.dalnoren.sdk.ui.settings.report

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.dalnoren.sdk.ui.OctopusTheme
import com.dalnoren.sdk.ui.R
import com.dalnoren.sdk.ui.components.ConstrainedContentColumn
import com.dalnoren.sdk.ui.components.OctopusScaffold
import com.dalnoren.sdk.ui.components.OctopusScreenContent
import org.koin.compose.viewmodel.koinViewModel

/**
 * Shows a fixed explanation of how to report a post or a member: one scrollable block of text
 * under a scaffold titled from a string resource.
 */
@Composable
internal fun HowToReportContentScreen(navController: NavHostController) {
    // Koin supplies the view model, which goes only to the scaffold; this screen reads nothing
    // from it.
    val viewModel = koinViewModel<HowToReportContentViewModel>()
    // The scaffold's padding is applied to the content so that the text stays inside the area the
    // scaffold leaves free.
    OctopusScaffold(navController, viewModel, title = stringResource(R.string.how_to_report_content_title)) { padding ->
        OctopusScreenContent(navController, Modifier.padding(padding)) {
            // The scroll state is remembered across recompositions, so long text scrolls and keeps
            // its position.
            ConstrainedContentColumn(Modifier.verticalScroll(rememberScrollState())) {
                Text(
                    text = stringResource(R.string.how_to_report_content_text),
                    modifier = Modifier.padding(16.dp),
                    color = OctopusTheme.colorScheme.gray900,
                    style = OctopusTheme.typography.body1,
                )
            }
        }
    }
}
