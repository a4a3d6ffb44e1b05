/*
 * The words that name each reaction kind, shown on a selected like button and read out by
 * accessibility services. A kind outside the six fixed ones is named by its own emoji.
 */
package com.dalnoren.sdk.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.dalnoren.sdk.domain.model.OctopusItem.Reaction.Kind
import com.dalnoren.sdk.ui.R

@Composable
fun Kind.getLabel(): String = when (this) {
    Kind.Heart -> stringResource(R.string.reaction_heart)
    Kind.Joy -> stringResource(R.string.reaction_joy)
    Kind.MouthOpen -> stringResource(R.string.reaction_mouth_open)
    Kind.Clap -> stringResource(R.string.reaction_clap)
    Kind.Cry -> stringResource(R.string.reaction_cry)
    Kind.Rage -> stringResource(R.string.reaction_rage)
    is Kind.Unknown -> unicode
}

@Composable
fun getAccessibilityLabel(kind: Kind): String = kind.getLabel()
