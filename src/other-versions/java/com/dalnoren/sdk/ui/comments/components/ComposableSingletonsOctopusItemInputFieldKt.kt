/*
 * Holds three fixed renderings of OctopusItemInputField, each wrapped once by
 * composableLambdaInstance and kept in an object so the same lambda instance is reused. Each
 * builds a UiState from MockPosts and MockComments and passes empty callbacks, so the field only
 * displays a state and never reacts to input. The three states are an empty draft, a draft with
 * text, image and validation results, and a focused draft with text.
 */
package com.dalnoren.sdk.ui.comments.components

import android.util.Size

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

import com.dalnoren.sdk.domain.model.Comment
import com.dalnoren.sdk.test.mock.MockComments
import com.dalnoren.sdk.test.mock.MockPosts
import com.dalnoren.sdk.ui.common.validation.ValidateImage
import com.dalnoren.sdk.ui.common.validation.ValidateText

/**
 * Needed because each composableLambdaInstance result is cast to Function2<Composer, Int, Unit>,
 * which the compiler cannot check.
 */
@Suppress("UNCHECKED_CAST")
object `ComposableSingletons$OctopusItemInputFieldKt` {
    /**
     * Empty draft: only the post is given, so the other UiState fields keep their defaults.
     */
    internal val lambda_1: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            -2044223465,
            false,
            @Composable {
                OctopusItemInputField(
                    uiState = OctopusItemInputFieldViewModel.UiState(Comment.Draft(MockPosts.default)),
                    hint = "Add a comment",
                    onTextChange = {},
                    onImageChange = {},
                    onPublishClick = {},
                    onScrollToPosition = {},
                    onSwitchMode = {},
                    onReset = {},
                    onFocus = {},
                )
            },
        ) as Function2<Composer, Int, Unit>

    /**
     * Draft carrying both text and the first image of MockComments.default, if that comment has
     * any images.
     */
    internal val lambda_2: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            -155261285,
            false,
            @Composable {
                // The text passed to ValidateText is five characters long but maxLength is 2, so
                // the limit is exceeded. ValidateImage receives a width of 45000 and a height of
                // 4500.
                OctopusItemInputField(
                    uiState =
                        OctopusItemInputFieldViewModel.UiState(
                            Comment.Draft(
                                MockPosts.default,
                                MockComments.withShortText.text.original.text,
                                MockComments.default.medias?.images?.firstOrNull(),
                            ),
                            textState = ValidateText()("Error", maxLength = 2),
                            imageState =
                                ValidateImage()(
                                    Size(
                                        45000,
                                        4500,
                                    ),
                                ),
                        ),
                    hint = "Add a comment",
                    onTextChange = {},
                    onImageChange = {},
                    onPublishClick = {},
                    onScrollToPosition = {},
                    onSwitchMode = {},
                    onReset = {},
                    onFocus = {},
                )
            },
        ) as Function2<Composer, Int, Unit>

    /**
     * Same draft shape as the first lambda plus text, with hasFocus set so the focused layout is
     * shown.
     */
    internal val lambda_3: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            -823834313,
            false,
            @Composable {
                // The text comes from MockComments.default through getText(true), not from the
                // original text used in the second lambda.
                OctopusItemInputField(
                    uiState =
                        OctopusItemInputFieldViewModel.UiState(
                            Comment.Draft(MockPosts.default, MockComments.default.text.getText(true)),
                            hasFocus = true,
                        ),
                    hint = "Add a comment",
                    onTextChange = {},
                    onImageChange = {},
                    onPublishClick = {},
                    onScrollToPosition = {},
                    onSwitchMode = {},
                    onReset = {},
                    onFocus = {},
                )
            },
        ) as Function2<Composer, Int, Unit>
}
