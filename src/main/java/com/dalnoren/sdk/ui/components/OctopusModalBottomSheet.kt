/*
 * The Material 3 modal bottom sheet in the Octopus background and text colors.
 */
package com.dalnoren.sdk.ui.components

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.dalnoren.sdk.ui.OctopusTheme

/**
 * The default sheetState is remembered at the call site. Pass one in to open, hide or observe the
 * sheet from outside.
 */
@Composable
fun OctopusModalBottomSheet(
    onDismissRequest: () -> Unit,
    modifier: Modifier = Modifier,
    sheetState: SheetState = rememberModalBottomSheetState(),
    content: @Composable ColumnScope.() -> Unit,
) {
    // contentColor becomes the default for text and icons inside content, so children that set no
    // color of their own draw in gray900 on the background color.
    ModalBottomSheet(
        onDismissRequest = onDismissRequest,
        modifier = modifier,
        sheetState = sheetState,
        containerColor = OctopusTheme.colorScheme.background,
        contentColor = OctopusTheme.colorScheme.gray900,
        content = content,
    )
}
