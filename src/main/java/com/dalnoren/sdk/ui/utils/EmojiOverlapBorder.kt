/*
 * A Modifier that outlines drawn content, such as an emoji, with a solid color.
 */
package com.dalnoren.sdk.ui.utils

import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.graphics.drawscope.scale

// Draws a scaled-up copy of the content tinted with the border color behind the
// original content, so the tinted edges show around it as a border.
fun Modifier.emojiOverlapBorder(
    borderColor: Color,
    borderScale: Float = 1.15f
) = this
    .graphicsLayer {
        // Offscreen compositing gives the content its own buffer, so the tinted layer blends only
        // with this content and not with whatever lies behind it.
        compositingStrategy = CompositingStrategy.Offscreen
    }
    .drawWithContent {
        val paint = Paint().apply {
            // SRC_ATOP keeps each pixel's alpha but replaces its color, turning the content into a
            // solid silhouette in borderColor.
            colorFilter = PorterDuffColorFilter(borderColor.toArgb(), PorterDuff.Mode.SRC_ATOP)
        }

        drawContext.canvas.nativeCanvas.saveLayer(null, paint)
        // DrawScope.scale pivots on the center by default, so the copy grows evenly on every side.
        scale(borderScale) {
            this@drawWithContent.drawContent()
        }
        drawContext.canvas.nativeCanvas.restore()

        // The unscaled original is drawn last, on top of the silhouette.
        drawContent()
    }
