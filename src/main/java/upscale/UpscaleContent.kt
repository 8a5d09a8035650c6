/*
 * Draws the upscale panel: a shadowed sheet with rounded top corners holding a title, the size
 * cards and content supplied by the caller. UpscaleContent subscribes to the component's model, so
 * the cards redraw when the options load or the selection changes, and sends card clicks back to
 * onOptionClicked. Upscale keeps no state of its own and only renders what it is passed.
 */
package upscale

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import animation.beforeafter.ShadowBox
import app.R
import app.idphoto.preview.PhotoEditor
import app.idphoto.preview.SizeCards
import app.picture.enabledState
import app.theme.getCustomColors
import com.arkivanov.decompose.extensions.compose.subscribeAsState

@Composable
internal fun UpscaleContent(
     modifier: Modifier = Modifier,
     component: UpscaleComponent,
     enabled: Boolean,
     container: @Composable () -> Unit
) {
    // subscribeAsState turns the Decompose Value into Compose state; before loading ends it shows
    // an empty list and a null selection.
    val model by component.model.subscribeAsState()
    val backgroundColor = MaterialTheme.getCustomColors().background
    ShadowBox(
        elevation = 6.dp,
        modifier = modifier.fillMaxWidth(),
        backgroundColor = backgroundColor,
        shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
        content = {
            Column {
                // enabled reaches only this inner section, so container below is not affected by
                // it.
                Upscale(
                    enabled = enabled,
                    options = model.upscaleOptions,
                    selected = model.selectedOption,
                    onOptionClick = component::onOptionClicked
                )
                // The caller's content sits under the cards, inside the same sheet.
                container()
            }
        }
    )
}

@Composable
private fun Upscale(
     enabled: Boolean,
     options: List<PhotoEditor.PhotoSize>,
     selected: PhotoEditor.PhotoSize?,
     onOptionClick: (PhotoEditor.PhotoSize) -> Unit

) {
    // enabledState is applied to the whole column, so the title and the cards share one enabled
    // state.
    val modifier = Modifier
        .enabledState(enabled)
    Column(
        modifier = modifier
    ) {
        Text(
            text = stringResource(R.string.upscale_title),
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.titleMedium,
            modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp)
        )

        Spacer(
            modifier = Modifier.height(8.dp)
        )
        // selected may be null while options are still loading.
        SizeCards(
            options,
            photoSize = selected,
            onClick = onOptionClick
        )

    }
}
