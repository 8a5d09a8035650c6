package changebackground

import androidx.compose.runtime.Composable

import o0.m1_2

// Shared composable lambda that renders [ScreenPreview].
internal object ChangeBackgroundScreenSingletons {
    /**
     * A single stored lambda that forwards its m1_2 argument to ScreenPreview's invoke.
     */
    val screenPreview: @Composable (m1_2) -> Unit = { ScreenPreview(it) }
}
