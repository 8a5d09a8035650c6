/*
 * Exposes the toolbar height dimension resource id as a static field.
 */
package app.res;

public abstract class DimenIds {
    public static int toolbarHeight = R.dimen.toolbar_height;
}
