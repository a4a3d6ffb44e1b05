/*
 * Wraps the Activity Result photo picker in a Composable that returns an ImagePicker whose call
 * opens an image-only picker. Each step is remembered against the one before it, so the launcher
 * and the returned ImagePicker stay the same across recompositions unless onImageSelected changes.
 */
package com.dalnoren.sdk.ui.utils

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/**
 * Opens the image-only system photo picker when launched.
 */
internal fun interface ImagePicker {
    fun launch()
}

@Composable
internal fun rememberImagePicker(
    onImageSelected: (Uri) -> Unit
): ImagePicker {
    val onImageResult = remember(onImageSelected) {
        { uri: Uri? -> if (uri != null) onImageSelected(uri) }
    }
    val activityResultLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.PickVisualMedia(),
        onResult = onImageResult,
    )
    val launch = remember(activityResultLauncher) {
        {
            val pickVisualMediaRequest = PickVisualMediaRequest(
                mediaType = ActivityResultContracts.PickVisualMedia.ImageOnly
            )
            activityResultLauncher.launch(pickVisualMediaRequest)
        }
    }
    return remember(launch) { ImagePicker { launch() } }
}
