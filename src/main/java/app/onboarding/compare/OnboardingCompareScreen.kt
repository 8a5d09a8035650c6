/*
 * Renders a five-page onboarding pager that pairs before and after images with a title and
 * description on each page. The user cannot swipe the pager. The Next button reports the current
 * page to the component through onPageChanged, and the pager moves only when the component's pages
 * flow emits an index. Each page shows either the before/after comparison or, on page 2 until it
 * is closed, a background slider. Below that content sit a bottom fade and the page text. Titles,
 * descriptions and both image lists are indexed by page number, so each must hold at least as many
 * entries as the page count.
 */
package app.onboarding.compare

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

import app.R
import animation.beforeafter.AutoSizeText
import animation.beforeafter.FontSizeRange
import animation.beforeafter.GradientButton
import app.data.onboardingAfterImages
import app.data.onboardingBeforeImages
import app.picture.setSystemBarIconsColor
import app.theme.ScreenBackground
import app.theme.SystemBarState
import app.theme.customColors

@Composable
fun BeforeAfterScreen(
    component: OnboardingCompareComponent,
) {
    setSystemBarIconsColor(SystemBarState.LightBar(false))
    // Remembered so both image lists are built once, when the screen enters composition, rather
    // than on every recomposition.
    val beforeImages: List<Int> = remember { onboardingBeforeImages() }
    val afterImages: List<Int> = remember { onboardingAfterImages() }
    val titles = stringArrayResource(R.array.onboarding_titles)
    val descriptions = stringArrayResource(R.array.onboarding_descriptions)
    // DefaultPageCountProvider yields 5, so page indices run 0..4, and those indices read titles,
    // descriptions and both image lists below.
    val pagerState = rememberPagerState(pageCount = DefaultPageCountProvider)
    val pageEvents = component.pages
    val coroutineScope = rememberCoroutineScope()
    // Scrolls the pager to every page the component asks for
    DisposableEffect(Unit) {
        // The effect key Unit never changes, so collection starts once. Each emitted index then
        // gets a 50 ms delay and a 400 ms linear scroll. The collector suspends in
        // animateScrollToPage, so it handles the next emission only after the current scroll
        // returns.
        val job = pageEvents
            .onEach { page ->
                pagerState.animateScrollToPage(
                    page = page,
                    animationSpec = tween(durationMillis = 400, delayMillis = 50, easing = LinearEasing)
                )
            }
            .launchIn(coroutineScope)
        // Cancelling the job when the effect leaves composition stops collection of
        // component.pages along with it.
        onDispose { job.cancel() }
    }
    Box {
        // With a count of 5, beyondViewportPageCount keeps all four off-screen pages composed.
        // Their remembered state, such as showSlider, therefore survives while another page is
        // shown.
        HorizontalPager(
            state = pagerState,
            beyondViewportPageCount = 5,
            userScrollEnabled = false
        ) { page ->
            OnboardingContent(
                page = page,
                currentPage = pagerState.currentPage,
                title = titles[page],
                description = descriptions[page],
                beforeImageRes = beforeImages[page],
                afterImageRes = afterImages[page]
            )
        }
        val buttonGradient = MaterialTheme.customColors.buttonGradient
        // The click only passes pagerState.currentPage to the component; any resulting page change
        // arrives back through component.pages.
        GradientButton(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .padding(start = 16.dp, end = 16.dp, bottom = 60.dp)
                .heightIn(min = 56.dp),
            brush = buttonGradient,
            onClick = { component.onPageChanged(pagerState.currentPage) }
        ) {
            Text(text = stringResource(R.string.onboarding_next))
        }
        // Declared last in the Box, so this top fade, from half-transparent ScreenBackground to
        // clear, is drawn over the pager.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(dimensionResource(R.dimen.onboarding_top_gradient_height))
                .background(
                    Brush.verticalGradient(
                        listOf(
                            ScreenBackground.copy(alpha = 0.5f),
                            ScreenBackground.copy(alpha = 0f)
                        )
                    )
                )
        )
    }
}

@Composable
private fun OnboardingContent(
    page: Int,
    currentPage: Int,
    title: String,
    description: String,
    beforeImageRes: Int,
    afterImageRes: Int,
) {
    val titleStyle = MaterialTheme.typography.headlineLarge
    val descriptionStyle = MaterialTheme.typography.bodySmall
    Box {
        // Held in each page's own composition; once the close callback sets it false, page 2
        // switches to the before/after content for as long as that page stays composed.
        var showSlider by remember { mutableStateOf(true) }
        // Recomputed only when currentPage changes. It tells the slider whether page 2 is the page
        // in view, because page 2 stays composed while other pages are shown.
        val isSliderPageCurrent = remember(currentPage) { currentPage == 2 }
        // Page 2 shows the remove-background slider until it has been closed once
        if (page == 2 && showSlider) {
            // The close lambda is remembered so the slider receives the same instance on every
            // recomposition.
            RemoveBackgroundSlider(isSliderPageCurrent, remember { { showSlider = false } })
        } else {
            OnboardingBeforeAfter(page, currentPage, beforeImageRes, afterImageRes, titleStyle, descriptionStyle)
        }
        // Covers the lower 40% of the page, fading from clear to half-opaque ScreenBackground
        // behind the title and description.
        Box(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .fillMaxHeight(0.4f)
                .background(
                    Brush.verticalGradient(
                        listOf(
                            ScreenBackground.copy(alpha = 0f),
                            ScreenBackground.copy(alpha = 0.5f)
                        )
                    )
                )
        )
        Column(modifier = Modifier.align(Alignment.BottomCenter)) {
            AutoSizeText(
                text = title,
                fontSizeRange = FontSizeRange(16.sp, MaterialTheme.typography.headlineLarge.fontSize),
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .fillMaxWidth(),
                color = MaterialTheme.colorScheme.onSurface,
                textAlign = TextAlign.Center,
                maxLines = 1,
                style = titleStyle
            )
            Text(
                text = description,
                modifier = Modifier
                    .padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 140.dp)
                    .fillMaxWidth(),
                color = MaterialTheme.colorScheme.onSurface,
                textAlign = TextAlign.Center,
                style = descriptionStyle
            )
        }
    }
}

@Composable
private fun RemoveBackgroundSlider(
    visible: Boolean,
    onClosed: () -> Unit,
) {
    Box(modifier = Modifier.fillMaxSize()) {
        // BackgroundsPager is drawn first and the cropped overlay image on top, both filling the
        // slider area. The null content description leaves the overlay out of accessibility
        // services.
        BackgroundsPager(visible, onClosed)
        Image(
            painter = painterResource(R.drawable.onboarding_slider_overlay),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
    }
}
