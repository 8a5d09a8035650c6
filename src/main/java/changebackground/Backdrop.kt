package changebackground

import androidx.annotation.DrawableRes

/**
 * A preset background: its drawable and the id reported to analytics.
 */
data class Backdrop(@DrawableRes val drawableRes: Int, val id: Int)
