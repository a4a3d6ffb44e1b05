/*
 * Two overloads draw a post's media at full width with a 4 dp top gap: images go to OctopusImage
 * with a ratio of at least 0.8 and a click callback, while videos go to OctopusVideo with the post id
 * and an autoplay switch.
 */
package com.dalnoren.sdk.ui.posts.blocks

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dalnoren.sdk.domain.model.Media
import com.dalnoren.sdk.ui.components.OctopusImage
import com.dalnoren.sdk.ui.components.OctopusImageDefaults
import com.dalnoren.sdk.ui.components.video.OctopusVideo

/**
 * Renders the media attachment of a post.
 */
@Composable
fun PostMediaContent(
	image: Media.Image,
	onClick: () -> Unit,
	modifier: Modifier = Modifier,
) {
	// `clickable` is appended after the caller modifier, so the caller's own modifiers still apply.
	OctopusImage(
		media = image,
		modifier = modifier
			.fillMaxWidth()
			.padding(top = 4.dp)
			.clickable(onClick = onClick),
		maxAspectRatio = OctopusImageDefaults.ITEM_MAX_ASPECT_RATIO,
	)
}

/**
 * Unlike the image overload, this one takes no click callback; postId and autoPlay are passed to
 * OctopusVideo unchanged.
 */
@Composable
fun PostMediaContent(
	video: Media.Video,
	postId: String,
	autoPlay: Boolean,
	modifier: Modifier = Modifier,
) {
	OctopusVideo(
		postId = postId,
		video = video,
		autoPlay = autoPlay,
		modifier = modifier
			.fillMaxWidth()
			.padding(top = 4.dp),
	)
}
