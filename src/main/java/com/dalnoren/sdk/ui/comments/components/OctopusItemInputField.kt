/*
 * The composer under a post or a comment, drawn from its view model's state and holding none of
 * its own: the picked image with its delete button, the text field between the add-picture and the
 * send buttons, the validation and server errors, and, in the implicit terms mode, the line that
 * tells a member who has not accepted the terms that sending accepts them.
 */
package com.dalnoren.sdk.ui.comments.components

import android.net.Uri
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.dalnoren.sdk.domain.model.Media
import com.dalnoren.sdk.domain.model.OctopusItem
import com.dalnoren.sdk.ui.OctopusTheme
import com.dalnoren.sdk.ui.R
import com.dalnoren.sdk.ui.components.OctopusImage
import com.dalnoren.sdk.ui.components.OctopusLinkedText
import com.dalnoren.sdk.ui.components.OctopusOutlinedTextField
import com.dalnoren.sdk.ui.components.OctopusProgressIndicator
import com.dalnoren.sdk.ui.components.TextLink
import com.dalnoren.sdk.ui.utils.rememberImagePicker

/**
 * @param onImageSelected called with the picked image, or with null when it is removed.
 * @param onFocused called when the text field gains the focus.
 * @param onSend called by the send button, enabled while [uiState] can be sent.
 */
@Composable
internal fun OctopusItemInputField(
    uiState: OctopusItemInputFieldViewModel.UiState<out OctopusItem.Draft>,
    placeholder: String,
    onTextChanged: (String) -> Unit,
    onImageSelected: (Uri?) -> Unit,
    onFocused: () -> Unit,
    onSend: () -> Unit,
    onTermsOfUseClick: () -> Unit,
    onPrivacyPolicyClick: () -> Unit,
    onCommunityGuidelinesClick: () -> Unit,
    modifier: Modifier = Modifier,
    focusRequester: FocusRequester = FocusRequester(),
    addPictureIcon: Painter,
    deletePictureIcon: Painter,
    createIcon: Painter,
) {
    // The picker passes its result straight to onImageSelected, so a picked image comes back only
    // through uiState.item.media and is never kept in this composable.
    val imagePicker = rememberImagePicker(onImageSelected)
    // Only an image counts as a picked picture. Any other media kind, or none, gives null, which
    // hides the preview and lets the add-picture button enable.
    val image = uiState.item.media as? Media.Image
    Column(modifier = modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 4.dp)) {
        image?.let {
            // The 48 dp start padding is shared with the error line and the consent line below, so
            // all three start at the same indent.
            Box(modifier = Modifier.padding(start = 48.dp, bottom = 4.dp)) {
                OctopusImage(media = it, modifier = Modifier.size(96.dp))
                // Drawn after the image inside the same Box, the delete button sits over the
                // image's top-end corner. Tapping it sends null through onImageSelected, and it is
                // disabled while the state is not editable.
                IconButton(
                    onClick = { onImageSelected(null) },
                    enabled = uiState.isEditable,
                    modifier = Modifier.align(Alignment.TopEnd).size(32.dp),
                ) {
                    Icon(painter = deletePictureIcon, contentDescription = stringResource(R.string.input_delete_picture))
                }
            }
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            // All three conditions must hold together. For example, with an image already picked
            // the button stays disabled even when pictures are enabled, so at most one image is
            // attached.
            IconButton(
                onClick = { imagePicker.launch() },
                enabled = uiState.enablePictures && image == null && uiState.isEditable,
            ) {
                Icon(painter = addPictureIcon, contentDescription = stringResource(R.string.input_add_picture))
            }
            // weight(1f) gives the field all the width the two buttons leave. The focusRequester
            // parameter lets a caller move the focus here, as CommentDetailsScreen does.
            OctopusOutlinedTextField(
                value = uiState.item.text,
                onValueChange = onTextChanged,
                modifier = Modifier
                    .weight(1f)
                    .focusRequester(focusRequester)
                    .onFocusChanged { if (it.isFocused) onFocused() },
                enabled = uiState.isEditable,
                isError = uiState.hasErrors,
                placeholder = placeholder,
            )
            // While sending, the send button is replaced by a spinner, so onSend cannot be tapped
            // again until isSending turns false.
            if (uiState.isSending) {
                // 12 dp of padding on each side around a 24 dp spinner takes 48 dp in total.
                OctopusProgressIndicator(modifier = Modifier.padding(12.dp).size(24.dp))
            } else {
                // Both the enabled flag and the tint follow canSend, so a disabled send icon is
                // drawn in gray500 rather than primary.
                IconButton(onClick = onSend, enabled = uiState.canSend) {
                    Icon(
                        painter = createIcon,
                        contentDescription = stringResource(R.string.input_send),
                        tint = if (uiState.canSend) OctopusTheme.colorScheme.primary else OctopusTheme.colorScheme.gray500,
                    )
                }
            }
        }
        // Only one message is shown: the text error, else the media error, else the server errors.
        // For example, a too-short text together with a server error shows only the text error.
        // The field's red outline follows hasErrors separately.
        val error = uiState.textError?.asString() ?: uiState.mediaError?.asString() ?: uiState.serverErrors?.asString()
        error?.let {
            Text(
                text = it,
                modifier = Modifier.padding(start = 48.dp),
                style = OctopusTheme.typography.caption1,
                color = OctopusTheme.colorScheme.alert,
            )
        }
        // Each link pairs a key with a label and the callback it triggers, so the three documents
        // open through the caller's handlers.
        if (uiState.showCguText) {
            OctopusLinkedText(
                text = stringResource(R.string.input_implicit_consent),
                links = listOf(
                    TextLink("terms", stringResource(R.string.settings_terms_of_use), onTermsOfUseClick),
                    TextLink("privacy", stringResource(R.string.settings_privacy_policy), onPrivacyPolicyClick),
                    TextLink("guidelines", stringResource(R.string.settings_community_guidelines), onCommunityGuidelinesClick),
                ),
                modifier = Modifier.padding(start = 48.dp, end = 8.dp),
                style = OctopusTheme.typography.caption1,
            )
        }
    }
}
