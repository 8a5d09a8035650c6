/*
 * Exposes the settings item and theme array resource ids as static fields.
 */
package app.res;

public abstract class ArrayIds {
    public static int settingsItems = R.array.settingsItems;
    public static int themes = R.array.themes;
}
