/*
 * Lays out the paywall content over its background. The two public variants differ only in the
 * backdrop they put behind one shared column of description, products and bottom actions. Each
 * part is driven by its own component, which is passed straight through to its content composable.
 */
package paywall.foreground

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.paywall.products.PaywallProductsComponent
import app.paywall.products.PaywallProductsContent
import app.paywall2.PaywallDescriptionComponent
import app.paywall2.PaywallDescriptionContent
import paywall2.PaywallBottomContent
import paywall2.PaywallBottomComponent

/**
 * Default and OneProduct: description, products and the bottom actions on a sheet with rounded
 * top corners over the picture.
 */
@Composable
fun DefaultForeground(
    modifier: Modifier,
    productsComponent: PaywallProductsComponent,
    bottomComponent: PaywallBottomComponent,
    descriptionComponent: PaywallDescriptionComponent,
) {
    // The background is applied before ForegroundColumn adds width and padding, so the rounded
    // sheet also covers the padded area and the navigation-bar inset.
    ForegroundColumn(
        modifier = modifier.background(
            MaterialTheme.colorScheme.background,
            RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp),
        ),
        productsComponent = productsComponent,
        bottomComponent = bottomComponent,
        descriptionComponent = descriptionComponent,
    )
}

/**
 * The picture layouts: the same parts over a gradient that fades the pictures into the
 * background.
 */
@Composable
fun PicturesForeground(
    modifier: Modifier,
    productsComponent: PaywallProductsComponent,
    bottomComponent: PaywallBottomComponent,
    descriptionComponent: PaywallDescriptionComponent,
) {
    val background = MaterialTheme.colorScheme.background
    // The gradient runs from transparent at the top to the theme background at 15% of the height
    // and stays solid below, so only the top strip lets the pictures show through.
    ForegroundColumn(
        modifier = modifier.background(
            Brush.verticalGradient(0f to Color.Transparent, 0.15f to background, 1f to background),
        ),
        productsComponent = productsComponent,
        bottomComponent = bottomComponent,
        descriptionComponent = descriptionComponent,
    )
}

/**
 * Shared body of both variants; the caller's modifier comes first, so its background lies under
 * the paddings added here.
 */
@Composable
private fun ForegroundColumn(
    modifier: Modifier,
    productsComponent: PaywallProductsComponent,
    bottomComponent: PaywallBottomComponent,
    descriptionComponent: PaywallDescriptionComponent,
) {
    // navigationBarsPadding keeps the bottom content above the system navigation bar; the top gets
    // only 24 dp of plain padding and no system inset.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .navigationBarsPadding()
            .padding(start = 16.dp, end = 16.dp, top = 24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The order is fixed from top to bottom: description, products, then the bottom component,
        // with 16 dp between each.
        PaywallDescriptionContent(component = descriptionComponent)
        Spacer(Modifier.height(16.dp))
        PaywallProductsContent(component = productsComponent)
        Spacer(Modifier.height(16.dp))
        PaywallBottomContent(component = bottomComponent)
    }
}
