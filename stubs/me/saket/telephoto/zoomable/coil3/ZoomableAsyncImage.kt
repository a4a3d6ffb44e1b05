/*
 * Stand-in for telephoto's Coil 3 binding (zoomable-image-coil3), which Maven Central does not
 * serve: ZoomableAsyncImage with just the parameters OctopusZoomableImage passes. The given Coil 3
 * ImageLoader runs the request (a model that is not an ImageRequest becomes one), and telephoto's
 * ZoomableImage (zoomable-image) shows the loaded image, zoomable, once it is there; nothing is
 * shown while it loads or when it fails.
 */
package me.saket.telephoto.zoomable.coil3

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.painter.Painter
import coil3.ImageLoader
import coil3.compose.LocalPlatformContext
import coil3.compose.asPainter
import coil3.request.ImageRequest
import coil3.request.SuccessResult
import kotlinx.coroutines.flow.Flow
import me.saket.telephoto.zoomable.ZoomableImage
import me.saket.telephoto.zoomable.ZoomableImageSource
import me.saket.telephoto.zoomable.ZoomableImageState

@Composable
fun ZoomableAsyncImage(
    model: Any?,
    contentDescription: String?,
    modifier: Modifier,
    state: ZoomableImageState,
    imageLoader: ImageLoader,
    onClick: ((Offset) -> Unit)?,
    clipToBounds: Boolean,
) {
    val source = remember(model, imageLoader) { CoilImageSource(model, imageLoader) }
    ZoomableImage(
        image = source,
        contentDescription = contentDescription,
        modifier = modifier,
        state = state,
        onClick = onClick,
        clipToBounds = clipToBounds,
    )
}

private class CoilImageSource(
    private val model: Any?,
    private val imageLoader: ImageLoader,
) : ZoomableImageSource {

    @Composable
    override fun resolve(canvasSize: Flow<Size>): ZoomableImageSource.ResolveResult {
        val context = LocalPlatformContext.current
        val painter by produceState<Painter?>(null, model, imageLoader) {
            val request = model as? ImageRequest ?: ImageRequest.Builder(context).data(model).build()
            value = (imageLoader.execute(request) as? SuccessResult)?.image?.asPainter(context)
        }
        return ZoomableImageSource.ResolveResult(delegate = painter?.let { ZoomableImageSource.PainterDelegate(it) })
    }
}
