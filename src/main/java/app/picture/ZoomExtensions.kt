package app.picture

/** Passes a [RequestScale] built from [scale] to this request builder. */
fun b6.g_2.a_2.applyScale(scale: Float) = o(RequestScale(scale))
