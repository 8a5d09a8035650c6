/*
 * Plays a one-shot, non-interactive slideshow over three onboarding background images and tells
 * the caller when it ends. When animate turns true, one effect walks the pager through the pages
 * with one-second eased scrolls and pauses. A second effect watches the pager's scroll flag and
 * calls onAnimationEnd once the last page settles. Page 0 also swaps to a shimmer placeholder 600
 * ms in. With user swiping off, these effects are the only source of page changes.
 */
package app.onboarding.compare

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.foundation.background
import androidx.compose.material3.MaterialTheme
import animation.beforeafter.shimmerBrush
import app.theme.customColors
import app.res.DrawableIds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

private val backgroundIds = listOf(
    DrawableIds.onboardingBackground1,
    DrawableIds.onboardingBackground2,
    DrawableIds.onboardingBackground3
)

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun BackgroundsPager(
    animate: Boolean,
    onAnimationEnd: () -> Unit
) {
    val pageIds = remember { backgroundIds }
    val coroutineScope = rememberCoroutineScope()
    // The page count comes from the fixed list, so it stays at 3.
    val pagerState = rememberPagerState(pageCount = { pageIds.size })
    // Reading the scroll flag here makes BackgroundsPager recompose when it flips, which is what
    // restarts the second LaunchedEffect below.
    val isScrolling = pagerState.isScrollInProgress

    LaunchedEffect(animate) {
        if (!animate) return@LaunchedEffect

        // Pauses after each scroll, indexed by page, so this list needs at least as many entries
        // as pageIds. Timeline: page 0 is held 2000 ms, page 1 slides in over 1000 ms, then a 100
        // ms pause, page 2 slides in over 1000 ms, then a final 100 ms pause.
        val delaysList = listOf(2000, 100, 100)
        val count = pageIds.size
        var i = 0
        while (i < count) {
            pagerState.animateScrollToPage(
                page = i,
                animationSpec = tween(
                    durationMillis = 1000,
                    easing = FastOutSlowInEasing
                )
            )
            delay(delaysList[i].toLong())
            i++
        }
    }

    // Keyed on the scroll flag, so it reruns when a scroll starts or stops; it reports only the
    // stop on the last page while animating, once at the end.
    LaunchedEffect(isScrolling) {
        // Checks live pager state rather than the key; with three pages lastIndex is 2, so this
        // matches only after the final scroll has stopped.
        if (animate && !pagerState.isScrollInProgress && pagerState.currentPage == pageIds.lastIndex) {
            onAnimationEnd()
        }
    }

    // Keeping every page composed beyond the viewport keeps each page's placeholder state and
    // image alive while it is off screen.
    HorizontalPager(
        state = pagerState,
        beyondViewportPageCount = pageIds.size,
        userScrollEnabled = false
    ) { page ->
        renderPage(animate, coroutineScope, page, pageIds)
    }
}

@Composable
private fun renderPage(
    animate: Boolean,
    coroutineScope: CoroutineScope,
    page: Int,
    pageIds: List<Int>
) {
    // Starts false, so every page first shows its image; only page 0 ever sets it.
    val showPlaceholder = remember { mutableStateOf(false) }
    LaunchedEffect(animate) {
        if (page == 0 && animate) {
            // The delayed switch runs in the scope passed in from BackgroundsPager, not in this
            // effect's own scope.
            coroutineScope.launch {
                delay(600)
                showPlaceholder.value = true
            }
        }
    }

    Box(modifier = Modifier) {
        // The shimmer is drawn under the fading image, so it shows through during the 1000 ms
        // fade-out.
        if (showPlaceholder.value) Box(modifier = Modifier.fillMaxSize().background(shimmerBrush(MaterialTheme.customColors.placeholder)))
        AnimatedVisibility(
            visible = !showPlaceholder.value,
            enter = fadeIn(animationSpec = tween(0)),
            exit = fadeOut(animationSpec = tween(1000)),
            ) {
                Image(
                    painter = painterResource(id = pageIds[page]),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
            }

    }
}
