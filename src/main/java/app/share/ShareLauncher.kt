package app.share

import com.solsarix.ai.photo.enhancer.photoeditor.presentation.entities.SaveResult

/**
 * Opens the share screen for a saved result: the saved image, the feature that made it and the
 * share screen design ("icons" or "share_button", null for the default).
 */
typealias ShareLauncher = (SaveResult, String, String?) -> Unit
