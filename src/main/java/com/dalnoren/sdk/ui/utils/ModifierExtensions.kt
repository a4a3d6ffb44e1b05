/*
 * Adds Compose modifiers that report scroll direction, keyboard visibility and on-screen
 * visibility through callbacks, switch the window to resize for the keyboard, draw a rounded top
 * edge, and cap height relative to width. Each modifier works on its own. The `composed` ones keep
 * their own remembered state per use site. The effect-based ones register a window or view hook
 * and undo it when they leave composition.
 */
package com.dalnoren.sdk.ui.utils

import android.view.ViewTreeObserver
import android.view.WindowManager
import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

internal fun Modifier.onScrollDownChanged(
    threshold: Float = 50f,
    onDirectionChanged: (isScrollingDown: Boolean) -> Unit
): Modifier = composed {
    // Scroll distance accumulated since the last reported direction change
    var scrollOffset by remember { mutableFloatStateOf(0f) }
    
    // Keeps one connection across recompositions so the accumulated offset is not lost.
    val nestedScrollConnection = remember {
        object : NestedScrollConnection {
            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                // Negative y deltas mean the content is moving toward its end. With threshold 50,
                // deltas of -20, -20 and -15 sum to -55, which reports true and then resets.
                scrollOffset += available.y
                if (scrollOffset < -threshold) {
                    onDirectionChanged(true)
                    scrollOffset = 0f
                } else if (scrollOffset > threshold) {
                    onDirectionChanged(false)
                    scrollOffset = 0f
                }
                // Consumes nothing, so the child still scrolls by the full amount.
                return Offset.Zero
            }
        }
    }
    
    this.nestedScroll(nestedScrollConnection)
}

@Composable
internal fun Modifier.safeImePadding(): Modifier = composed {
    val activity = LocalActivity.current
    
    // Keyed on the activity, so a new activity gets its mode set again and the old one is
    // restored.
    DisposableEffect(activity) {
        val window = activity?.window
        if (window != null) {
            // Saved so the window's own mode comes back once this modifier leaves composition.
            val previousSoftInputMode = window.attributes?.softInputMode
            
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            
            onDispose {
                previousSoftInputMode?.let { originalMode ->
                    window.setSoftInputMode(originalMode)
                }
            }
        } else {
            // Without a window there is nothing to change or restore.
            onDispose {}
        }
    }
    
    // The padding is applied whether or not a window was found.
    this.then(Modifier.imePadding())
}

fun Modifier.topShadow(
    color: Color,
    height: Dp = 1.dp,
    radius: Dp = 16.dp
): Modifier =
    drawBehind {
        val cornerRadius = radius.toPx()
        // Outlines only the top: it rises from the left side at one radius, curves onto the top
        // edge, runs straight, then curves down the right side. With width 200px and a 32px
        // radius, the straight part spans x 32 to 168.
        val path = Path().apply {
            moveTo(0f, cornerRadius)
            
            quadraticTo(0f, 0f, cornerRadius, 0f)
            
            lineTo(size.width - cornerRadius, 0f)
            
            quadraticTo(size.width, 0f, size.width, cornerRadius)
        }
        
        // The stroke is centred on the path, so half its width falls above the node's top bound.
        drawPath(
            path = path,
            color = color,
            style = Stroke(width = height.toPx())
        )
    }

internal fun Modifier.maxAspectRatio(ratio: Float): Modifier = composed {
    // Stays at 0dp until the first size report, so the first layout caps height at 0.
    var containerWidth by remember { mutableStateOf(0.dp) }
    val density = LocalDensity.current
    
    this
        .onSizeChanged(
            remember(density) {
                { size: IntSize ->
                    with(density) {
                        containerWidth = size.width.toDp()
                    }
                }
            }
        )
        .heightIn(max = containerWidth * (1f / ratio))
}

internal fun Modifier.onKeyboardVisibilityChanged(
    onVisibilityChanged: (Boolean) -> Unit
): Modifier = composed {
    val view = LocalView.current
    
    DisposableEffect(view) {
        // Runs on every global layout pass, so the callback can repeat the same value many times.
        val listener = ViewTreeObserver.OnGlobalLayoutListener {
            val insets = ViewCompat.getRootWindowInsets(view)
            // Missing insets count as no keyboard.
            val isKeyboardVisible = insets?.isVisible(WindowInsetsCompat.Type.ime()) ?: false
            onVisibilityChanged(isKeyboardVisible)
        }
        
        view.viewTreeObserver.addOnGlobalLayoutListener(listener)
        
        onDispose {
            // Removes the listener from the same view it was added to.
            view.viewTreeObserver.removeOnGlobalLayoutListener(listener)
        }
    }
    
    this
}

internal fun Modifier.onVisibilityChanged(
    onVisibilityChanged: (Boolean) -> Unit
): Modifier = composed {
    var isVisible by remember { mutableStateOf(false) }
    
    // Fires once with false on entry, then only when the computed value flips.
    LaunchedEffect(isVisible) {
        onVisibilityChanged(isVisible)
    }

    // Visible means the node's window bounds overlap its parent's. A node without a parent counts
    // as hidden.
    this.onGloballyPositioned { layoutCoordinates ->
        isVisible = layoutCoordinates.parentLayoutCoordinates?.boundsInWindow()
            ?.overlaps(layoutCoordinates.boundsInWindow()) == true
    }
}
