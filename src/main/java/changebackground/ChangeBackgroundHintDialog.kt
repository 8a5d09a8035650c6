/*
 * Shows a hint dialog with a title, a message, an OK button and a looping Lottie animation loaded
 * from the app's assets. The dialog is not drawn until the animation asset has finished loading.
 * onOkClicked is the only callback, and the caller decides what dismissing the dialog means.
 */
package changebackground

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.res.StringIds
import app.ui.shared.Dialog
import app.ui.shared.DialogButton
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieAnimatable
import com.airbnb.lottie.compose.rememberLottieComposition

@Composable
fun ChangeBackgroundHintDialog(
    onOkClicked: () -> Unit,
) {
    // rememberLottieComposition loads the asset asynchronously and keeps the result across
    // recompositions, so the file is read once per time the dialog enters composition.
    val composition = rememberLottieComposition(
        spec = LottieCompositionSpec.Asset("animations/change_background.json")
    )
    val lottieAnimatable = rememberLottieAnimatable()
    // With a Unit key, this effect starts only once, when the dialog first enters composition, and
    // does not restart when composition.value later changes.
    LaunchedEffect(Unit) {
        lottieAnimatable.animate(
            composition = composition.value
        )
    }

    // A load that fails also stops loading, so the dialog is then shown and the animation slot
    // gets a null composition.
    if (!composition.isLoading) {
        Dialog(
            title = stringResource(StringIds.changeBackgroundHintTitle),
            message = stringResource(StringIds.changeBackgroundHintText),
            image = {
                LottieAnimation(
                    composition = composition.value,
                    modifier = Modifier
                        .size(180.dp)
                        .padding(bottom = 8.dp),
                    iterations = LottieConstants.IterateForever
                )
            },
            confirmButton = DialogButton(text = stringResource(StringIds.ok), onClick = onOkClicked)
        )
    }
}
