/*
 * Paywall background pictures: each public Background passes its drawable ids to one shared
 * private row, which lays them out in equal columns.
 */
package paywall.backgrounds

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import app.res.DrawableIds

/** Default and OneProduct: one picture across the top. */
@Composable
fun Background1(modifier: Modifier = Modifier) {
    Pictures(modifier, DrawableIds.onboardingBackground1)
}

/** TwoPictures: two pictures side by side. */
@Composable
fun Background2(modifier: Modifier = Modifier) {
    Pictures(modifier, DrawableIds.onboardingBackground1, DrawableIds.onboardingBackground2)
}

/** ThreePictures, ThreePicturesThreeProducts and Horizontal: three pictures side by side. */
@Composable
fun Background3(modifier: Modifier = Modifier) {
    Pictures(modifier, DrawableIds.onboardingBackground1, DrawableIds.onboardingBackground2, DrawableIds.onboardingBackground3)
}

/** The pictures share the width and together stand about as tall as wide. */
@Composable
private fun Pictures(modifier: Modifier, @DrawableRes vararg pictures: Int) {
    Row(modifier = modifier.fillMaxWidth()) {
        // Each picture gets weight 1 and a width-to-height ratio of 1/n, so in a row 360 wide
        // three pictures are each 120 wide and 360 tall. ContentScale.Crop fills each cell and
        // trims the overflow, and the null content description leaves the pictures out of
        // accessibility.
        pictures.forEach {
            Image(
                painter = painterResource(it),
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier.weight(1f).aspectRatio(1f / pictures.size),
            )
        }
    }
}
