/*
 * Holds the watermark font's resource ID in one static, reassignable field.
 */
package app.style;

import app.R;

public abstract class AppFonts {
    public static int watermark = R.font.watermark;
}
