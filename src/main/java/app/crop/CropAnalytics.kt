/*
 * Reports a tap on Apply in the crop screen as one analytics event, turning the template into a
 * fixed label and the network size into a localized name or a width:height ratio.
 */
package app.crop

import android.content.Context
import java.util.Locale
import analytics2.Analytics
import app.text.getLocalizedString

/**
 * Holds the context only to look up localized size names.
 */
class CropAnalytics(
    private val context: Context,
    private val analytics: Analytics
) {
    /**
     * This when has no else branch, so a new template will not compile until it gets a label here.
     * A null template is reported as "Default".
     */
    private fun templateLabel(template: CropComponent.Template?): String = when (template) {
        CropComponent.Template.Basic -> "Basic"
        CropComponent.Template.Facebook -> "Facebook"
        CropComponent.Template.Instagram -> "Instagram"
        CropComponent.Template.LinkedIn -> "LinkedIn"
        CropComponent.Template.TikTok -> "TikTok"
        CropComponent.Template.Twitter -> "Twitter"
        CropComponent.Template.Youtube -> "YouTube"
        null -> "Default"
    }

    fun trackApplyCrop(
        template: CropComponent.Template?,
        netSize: CropComponent.NetworkSize?,
        feature: String?,
        placement: String
    ) {
        // The event always carries template and source; with no template, size or feature, only
        // template "Default" and the source are sent.
        analytics.trackEvent("tap Apply crop") {
            // Without a network size the event carries no "type" key. The ratio fallback truncates
            // with toInt, so sizes 1080.7 by 1920.0 give "1080:1920".
            netSize?.let {
                // Prefer the localized description; fall back to the "width:height" ratio
                val type = if (it.nameId != null)
                    // The name is resolved in the device's default locale at the moment of the
                    // tap.
                    getLocalizedString(context, it.nameId, Locale.getDefault())
                else
                    "${it.ratio.width.toInt()}:${it.ratio.height.toInt()}"
                put("type", type)
            }

            put("template", templateLabel(template))
            // A null feature leaves the key out.
            feature?.let { put("feature", it) }
            put("source", placement)
        }
    }
}
