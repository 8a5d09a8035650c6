/*
 * Collects Compose helpers used across the picture screens: modifiers for clicks, press feedback,
 * disabled and loading looks, touch swallowing and a checkerboard behind transparent images, plus
 * helpers for bar heights, themed drawables, styled string resources and lazy lists with leading
 * headers. Most modifiers that hold state are built with composed, so each element gets its own
 * remembered interaction source or animation. The gesture modifier routes transform callbacks into
 * a state flow that settles on one gesture type per touch and releases it shortly after a pointer
 * goes up. Themed painters first build a night or day configuration context, then remember a
 * painter for the drawable it resolves.
 */
package app.picture

import android.content.Context
import android.content.res.Configuration
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.Spanned
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import androidx.annotation.StringRes
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.rememberTransformableState
import androidx.compose.foundation.gestures.transformable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.mapSaver
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import app.flow.trackPointer
import app.theme.SystemBarState
import app.theme.statusBarState
import com.google.accompanist.drawablepainter.DrawablePainter
import com.google.accompanist.drawablepainter.rememberDrawablePainter
import androidx.appcompat.content.res.AppCompatResources
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import coil.compose.AsyncImagePainter
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.sin

/**
 * Stores an Offset as a map of its two Float coordinates so it can pass through saved instance
 * state; for example Offset(3f, 4f) becomes x=3f, y=4f and is rebuilt by casting both entries back
 * to Float.
 */
val PointSaver: Saver<Offset, Any> = mapSaver(
    save = { mapOf("x" to it.x, "y" to it.y) },
    restore = { Offset(it["x"] as Float, it["y"] as Float) }
)

/**
 * Draws a checkerboard behind the content, below anything the element itself draws, so transparent
 * pixels of an image show over alternating cells.
 */
@Composable
fun Modifier.transparencyGrid(color: ColorScheme = MaterialTheme.colorScheme, cellSize: Dp = 10.dp) = this.drawBehind {
    val availableWidth = size.width
    val availableHeight = size.height
    // The count is the number of whole cells that fit, and the cells are then stretched to fill
    // the exact size; for a 105 px width with 10 px cells, countX is 10 and each cell is 10.5 px
    // wide.
    val countX = max((availableWidth / cellSize.toPx()).toInt(), 0)
    val countY = max((availableHeight / cellSize.toPx()).toInt(), 0)
    val cellWidth = availableWidth / countX
    val cellHeight = availableHeight / countY

    for (i in 0 until countY) {
        for (j in 0 until countX) {
            // Cells where row plus column is odd get the plain background and the others get a
            // faint onSurface tint, so the top-left cell is a tinted one.
            if ((i + j) % 2 == 1) {
                drawRect(
                    color = color.background,
                    topLeft = Offset(cellWidth * j, cellHeight * i),
                    size = Size(cellWidth, cellHeight)
                )
            } else {
                drawRect(
                    color = color.onSurface.copy(alpha = 0.2f),
                    topLeft = Offset(cellWidth * j, cellHeight * i),
                    size = Size(cellWidth, cellHeight)
                )
            }
        }
    }
}


/**
 * [A clickable modifier with an unbounded ripple]
 */
fun Modifier.unBoundClickable(onClick: () -> Unit) = this.composed {
    // composed gives each modified element its own remembered interaction source; the unbounded
    // ripple can draw past the element's bounds.
    this.then(
        clickable(interactionSource = remember {
            MutableInteractionSource()
        }, indication = ripple(bounded = false), onClick = onClick)
    )
}

@Composable
fun setSystemBarIconsColor(color: SystemBarState) {
    // Only the first color is kept and used as the effect key, so later values of color passed in
    // recomposition do not restart the effect; the shared status bar state is set once when this
    // enters composition.
    val initialColor = remember { color }
    val state = statusBarState()
    LaunchedEffect(initialColor) {
        state.value = color
    }
}

@Composable
fun annotatedStringResource(@StringRes id: Int): AnnotatedString {
    val res = LocalContext.current.resources
    return remember(id) {
        // getText keeps the styling spans of the string resource, which toAnnotatedString turns
        // into span styles; the result is cached per id.
        val charSequence = res.getText(id)
        charSequence.toAnnotatedString()
    }
}

/**
 * [A condition applied modifier]
 */
@Composable
fun Modifier.condition(value: Boolean, action: @Composable Modifier.() -> Modifier) =
    if (value) action()
    else this

/**
 * Works like the single-branch form, but when value is false the receiver goes to falseAction
 * instead of being returned as is.
 */
@Composable
fun Modifier.condition(
    value: Boolean,
    trueAction: @Composable Modifier.() -> Modifier,
    falseAction: @Composable Modifier.() -> Modifier
) = if (value) trueAction()
else falseAction()

/**
 * [A pointer input modifier to detect single and multi gesture]
 * @param onSingleGestureStart is called when a single gesture begins.
 * @param onMultiGestureStart is called when a multi gesture begins.
 * @param onDown is called with the position of a pointer going down.
 * @param onUp is called with the position of a pointer going up.
 * @param onMultiGesture is called with the zoom, pan and rotation of a multi gesture.
 * @param onSingleGesture is called with the zoom, pan and rotation of a single gesture.
 */
fun Modifier.detectGesture(
    onSingleGestureStart: () -> Unit,
    onMultiGestureStart: () -> Unit,
    onDown: (Offset) -> Unit,
    onUp: (Offset) -> Unit,
    onMultiGesture: (Float, Offset, Float) -> Unit,
    onSingleGesture: (Float, Offset, Float) -> Unit
) = this.composed {
    // Carries the gesture type reported by the latest transform callback; null means no gesture is
    // running.
    val flow = remember {
        MutableStateFlow<GestureType?>(null)
    }
    // The type that is locked in and forwarded; it only moves from null to a type or from a type
    // back to null, so a touch that starts as a single gesture stays single until the pointer goes
    // up, even if a second finger later zooms.
    val gestureState = remember {
        mutableStateOf<GestureType?>(null)
    }
    val scope = rememberCoroutineScope()


    /**
     * [Handle gesture events]
     */
    LaunchedEffect(Unit) {
        // The initial null of this flow is skipped, and repeats of the same value are
        // ignored, so only changes of gesture type get through.
        flow.distinctUntilChanged { old, new ->
            old == new
        }.drop(1).onEach {
            // A change is accepted only when no gesture is locked or the new value is the null
            // reset; for example SingleGesture followed by MultiGesture in the same touch is
            // ignored here.
            if (gestureState.value == null || it == null) {
                when (it) {
                    GestureType.SingleGesture -> {
                        onSingleGestureStart()
                    }

                    GestureType.MultiGesture -> {
                        onMultiGestureStart()
                    }

                    else -> {}
                }
                // Storing null here is what lets the next touch choose its type afresh.
                gestureState.value = it
            }
        }.launchIn(scope)
    }

    // A transform with zoom exactly 1 is treated as a single-finger drag and any other zoom as a
    // multi-finger gesture. Because the type is emitted in a launched coroutine, the callback that
    // first reports a type is usually not forwarded; forwarding begins once gestureState has taken
    // that type.
    transformable(
        state = rememberTransformableState { zoom, pan, rotation ->
            if (zoom == 1f) {
                scope.launch {
                    flow.emit(GestureType.SingleGesture)
                }
                if (gestureState.value == GestureType.SingleGesture) {
                    onSingleGesture(zoom, pan, rotation)
                }
            } else {
                scope.launch {
                    flow.emit(GestureType.MultiGesture)
                }
                if (gestureState.value == GestureType.MultiGesture) {
                    onMultiGesture(zoom, pan, rotation)
                }
            }
        }
    ).pointerInput(Unit) {
        // Down and up positions are reported apart from the transform, and the up event is where
        // the gesture lock is released.
        trackPointer(
            onDown = {
                onDown(it.position)
            },
            onUp = {
                onUp(it.position)
                // Clear the gesture state after 10ms
                scope.launch {
                    // The short delay lets transform callbacks still queued for this touch run
                    // before the type resets to null.
                    delay(10)
                    flow.emit(null)
                }
            }
        )
    }
}

/**
 * [Consume touch events]
 */
fun Modifier.consumeTouchEvents(enabled: Boolean = true) = if (enabled) this.pointerInput(Unit) {
    awaitPointerEventScope {
        while (true) {
            // Consuming in the Initial pass, which travels from parent to child, marks every
            // change as consumed before descendants see it, so children do not react to touches;
            // the loop ends only when the pointer input coroutine is cancelled.
            awaitPointerEvent(PointerEventPass.Initial).changes.forEach {
                it.consume()
            }
        }
    }
} else this

@Composable
fun getNavigationBarHeight(): Dp {
    val resources = LocalContext.current.resources
    val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
    return if (resourceId > 0) {
        // Converts the platform dimension from pixels to dp, for example 144 px at density 3 gives
        // 48 dp.
        Dp(resources.getDimensionPixelSize(resourceId) / LocalDensity.current.density)
    } else {
        // Fall back to the window insets when the dimension is missing
        WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
    }
}

@Composable
fun getStatusBarHeight(): Dp {
    val resources = LocalContext.current.resources
    val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
    return if (resourceId > 0) {
        Dp(resources.getDimensionPixelSize(resourceId) / LocalDensity.current.density)
    } else {
        // Fall back to the window insets when the dimension is missing
        WindowInsets.statusBars.asPaddingValues().calculateTopPadding()
    }
}

fun LazyGridScope.itemsIndexedWithHeader(
    items: List<Any>,
    header: (@Composable LazyGridItemScope.() -> Unit)?,
    itemContent: @Composable LazyGridItemScope.(Any) -> Unit
) {
    if (header != null) {
        // One extra slot holds the header at index 0, so list item n sits at slot n + 1; with 3
        // items there are 4 slots.
        items(items.size + 1) { index ->
            if (index == 0) {
                header(this)
            } else {
                itemContent(items[index - 1])
            }
        }
    } else {
        items(items) { item ->
            itemContent(item)
        }
    }
}

fun LazyListScope.itemsIndexedWithHeader(
    items: List<Any>,
    header: List<@Composable LazyItemScope.() -> Unit>?,
    itemContent: @Composable LazyItemScope.(Any, Int) -> Unit
) {
    if (header != null) {
        val headerCount = header.size
        // All headers come first; with 2 headers, slot 2 shows items[0] and passes 0 as its index,
        // so item indexes never count the headers.
        items(items.size + headerCount) { index ->
            if (index < headerCount) {
                header[index](this)
            } else {
                itemContent(items[index - headerCount], index - headerCount)
            }
        }
    } else {
        itemsIndexed(items) { index, item ->
            itemContent(item, index)
        }
    }
}

/**
 * [A modifier that allows clicking on the UI without a ripple effect]
 */
fun Modifier.noRippleClickable(onClick: () -> Unit) = this.composed {
    this.then(
        clickable(interactionSource = remember {
            MutableInteractionSource()
        }, indication = null) { onClick() }
    )
}

@Composable
fun Modifier.onSizeChangedOptimized(onSizeChanged: (IntSize) -> Unit): Modifier {
    // Holds the last size reported; it starts at zero, so an element whose first size is zero
    // never triggers the callback.
    var sizeState by remember {
        mutableStateOf(IntSize.Zero)
    }
    return this.onSizeChanged {
        // Layout passes that report the same size are filtered out, so the callback runs only on
        // an actual change.
        if (it != sizeState) {
            sizeState = it
            onSizeChanged(it)
        }
    }
}

/**
 * [Applies the intrinsic aspect ratio of a successfully loaded image painter]
 */
fun Modifier.aspectRatioModifier(painter: AsyncImagePainter?): Modifier {
    // Only a painter whose state is Success supplies a ratio. Any other state leaves the
    // modifier unchanged.
    val state = painter?.state as? AsyncImagePainter.State.Success
    return this.then(
        state?.painter?.intrinsicSize?.let {
            // The ratio is width over height of the image's intrinsic size, for example 1920 by
            // 1080 gives about 1.78.
            Modifier.aspectRatio(it.width / it.height)
        } ?: Modifier
    )
}

@Composable
fun pxToDp(px: Int) = LocalDensity.current.run {
    // Returns the plain Float dp value, for example 96 px at density 2 gives 48f.
    px.toDp().value
}

@Composable
fun Drawable?.rememberDrawablePainter(key: Any): Painter = remember(key, this) {
    // The painter is rebuilt whenever key or the drawable instance changes. A null drawable gives
    // a painter that draws nothing and has no intrinsic size, and a ColorDrawable becomes a
    // ColorPainter of its color int.
    when (this) {
        null -> object : Painter() {
            override val intrinsicSize: Size
                get() = Size.Unspecified

            override fun DrawScope.onDraw() {}
        }

        is ColorDrawable -> ColorPainter(Color(color))
        else -> {
            // mutate gives this drawable its own state, so changes made while painting do not
            // spread to other drawables loaded from the same resource.
            DrawablePainter(mutate())
        }
    }
}

@Composable
fun rememberThemedPainter(id: Int): Painter {
    // getThemedContext returns a new context whenever the system dark setting flips, and that
    // context keys the drawable lookup below; the painter comes from the library's
    // rememberDrawablePainter.
    val context = getThemedContext(isSystemInDarkTheme())
    // The drawable is reloaded when id changes or the dark theme setting flips.
    return rememberDrawablePainter(remember(id, context) {
        AppCompatResources.getDrawable(context, id)
    })
}

@Composable
fun rememberThemedPainter(id: Int, dark: Boolean): Painter {
    val context = getThemedContext(dark)
    // Here the dark flag comes from the caller, and the themed context is also the painter's key,
    // so a theme change replaces both the drawable and its painter.
    return remember(id, context) {
        AppCompatResources.getDrawable(context, id)
    }.rememberDrawablePainter(context)
}

internal fun Offset.rotateOffset(angle: Float): Offset {
    // Converts degrees to radians and applies the standard 2D rotation matrix; for example (1, 0)
    // rotated by 90 gives about (0, 1).
    val radians = angle * Math.PI / 180
    val cosTheta = cos(radians)
    val sinTheta = sin(radians)
    return Offset(
        x = (this.x * cosTheta - this.y * sinTheta).toFloat(),
        y = (this.x * sinTheta + this.y * cosTheta).toFloat()
    )
}

internal fun Offset.scaleOffset(scale: Float): Offset {
    return Offset(
        x = this.x * scale,
        y = this.y * scale
    )
}

internal fun CharSequence.toAnnotatedString(): AnnotatedString {
    // Text without spans becomes a plain annotated string; otherwise each span's start and end
    // become the range of a span style over the same text.
    return if (this !is Spanned) {
        AnnotatedString(this.toString())
    } else {
        val spanStyles = mutableListOf<AnnotatedString.Range<SpanStyle>>()
        getSpans(0, length, UnderlineSpan::class.java).forEach {
            spanStyles.add(
                AnnotatedString.Range(
                    SpanStyle(textDecoration = TextDecoration.Underline),
                    getSpanStart(it),
                    getSpanEnd(it)
                )
            )
        }
        // Every StyleSpan is mapped to bold, whatever style it carries.
        getSpans(0, length, StyleSpan::class.java).forEach {
            spanStyles.add(
                AnnotatedString.Range(
                    SpanStyle(fontWeight = FontWeight.Bold),
                    getSpanStart(it),
                    getSpanEnd(it)
                )
            )
        }

        // add more as you need, this sample just bold and underline

        AnnotatedString(
            text = this.toString(),
            spanStyles = spanStyles
        )
    }
}

/**
 * [Modifier for clipping to rounded corners, adding click functionality and a small padding to a composable]
 *
 * [@param onClick] is the action performed when the component is clicked
 */
fun Modifier.textClickable(cornerRadius: Dp = 16.dp, onClick: () -> Unit) =
    this.clip(RoundedCornerShape(cornerRadius)).clickable(onClick = onClick).padding(2.dp)

/**
 * [A clickable modifier without a ripple that dims the content while it is pressed]
 */
fun Modifier.alphaClickable(onClick: () -> Unit) = this.composed {
    val interactionSource = remember { MutableInteractionSource() }
    val pressed by interactionSource.collectIsPressedAsState()
    // collectIsPressedAsState turns the shared interaction source into state, so the alpha stays
    // at half for as long as the clickable reports a press.
    this.alpha(if (pressed) 0.5f else 1f)
        .clickable(interactionSource = interactionSource, indication = null, onClick = onClick)
}

/**
 * [A clickable modifier without a ripple that shrinks the content slightly while it is pressed]
 */
fun Modifier.animatedClickable(onClick: () -> Unit) = this.composed {
    val interactionSource = remember { MutableInteractionSource() }
    val pressed by interactionSource.collectIsPressedAsState()
    // The scale eases between 1 and 0.9 rather than jumping when a press starts or ends.
    val scale by animateFloatAsState(if (pressed) 0.9f else 1f, label = "animatedClickable")
    this.scale(scale)
        .clickable(interactionSource = interactionSource, indication = null, onClick = onClick)
}

/**
 * [Dims the content and swallows its touches while it is not enabled]
 */
fun Modifier.enabledState(enabled: Boolean) =
    this.alpha(if (enabled) 1f else 0.5f).consumeTouchEvents(!enabled)

/**
 * [Pulses the content's alpha while a load is running]
 */
fun Modifier.loadingEffect(enabled: Boolean) = this.composed {
    // When not enabled the modifier is returned unchanged and no transition is created.
    if (!enabled) return@composed this
    // Alpha runs from 1 to 0.5 over 800 ms and back, repeating for as long as enabled stays true.
    val alpha by rememberInfiniteTransition(label = "loadingEffect").animateFloat(
        initialValue = 1f,
        targetValue = 0.5f,
        animationSpec = infiniteRepeatable(tween(durationMillis = 800), RepeatMode.Reverse),
        label = "loadingEffect"
    )
    this.alpha(alpha)
}

/**
 * A context whose configuration asks for the night (dark) or the day resources, so drawables
 * come from the matching -night folder whatever the system setting is.
 */
@Composable
internal fun getThemedContext(dark: Boolean): Context {
    val context = LocalContext.current
    return remember(context, dark) {
        val configuration = Configuration(context.resources.configuration)
        // Clearing the night bits with the inverted mask keeps the rest of uiMode, such as the
        // device type, before night yes or no is set.
        configuration.uiMode = (configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK.inv()) or
            if (dark) Configuration.UI_MODE_NIGHT_YES else Configuration.UI_MODE_NIGHT_NO
        // The new context resolves resources against this configuration; remembering it per
        // context and flag keeps its identity stable, so callers can key on it.
        context.createConfigurationContext(configuration)
    }
}
