/*
 * Flattens the public CreatePostScreenInfo into separate prefilled values and hands them, with
 * navigation, to CreatePostScreen. The share token provider is written to the SDK-wide OctopusSDK
 * field from an effect, so it is set after the first composition, not during it.
 */
package com.dalnoren.sdk.ui.posts.create

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController

import com.dalnoren.sdk.OctopusSDK
import com.dalnoren.sdk.domain.model.CreatePostScreenInfo
import com.dalnoren.sdk.domain.model.Post
import com.dalnoren.sdk.ui.OctopusTheme

/**
 * Holds the Composable that will create a new Newsfeed post
 * @param navController This will be used to navigate to another screens of the SDK
 * @param info (optional) to set default information for that post like a topic, a text, an image or a call to action
 * So that your user won't have to start from zero. It also provides the bridge share token provider.
 */
@Composable
fun OctopusCreatePostScreen(
    navController: NavHostController,
    info: CreatePostScreenInfo = CreatePostScreenInfo(),
    modifier: Modifier = Modifier
) {
    // Keyed on the provider, so the write runs again only when a different provider instance
    // arrives, not on every recomposition.
    LaunchedEffect(info.bridgeShareTokenProvider) {
        OctopusSDK.setBridgeShareTokenProvider(info.bridgeShareTokenProvider)
    }

    // The type is always TEXT; info carries no type to choose from.
    val prefilledType = Post.Draft.Type.TEXT
    val prefilledTopicId = info.prefilledPost?.topicId
    val prefilledText = info.prefilledPost?.text
    // Image and CTA URL become strings; a null anywhere in the prefilledPost chain yields null,
    // leaving that field empty.
    val prefilledImageUri = info.prefilledPost?.image?.toString()
    val prefilledCtaLabel = info.prefilledPost?.cta?.label
    val prefilledCtaUrl = info.prefilledPost?.cta?.url?.toString()

    CreatePostScreen(
        navController = navController,
        modifier = modifier,
        type = prefilledType,
        groupId = prefilledTopicId,
        prefilledText = prefilledText,
        prefilledImageUri = prefilledImageUri,
        prefilledCustomActionLabel = prefilledCtaLabel,
        prefilledCustomActionUrl = prefilledCtaUrl,
    )
}

/**
 * Uses a fresh nav controller and default info, so every prefilled value is null.
 */
@Preview(showBackground = true)
@Composable
private fun OctopusCreatePostScreenPreview() {
    OctopusTheme {
        OctopusCreatePostScreen(navController = rememberNavController())
    }
}
