/*
 * Holds three literal int values and one copied from R.dimen.progressTopPadding, all writable
 * statics.
 */
package app.res;

public abstract class ImageResIds {
    public static int resLa = 0x7f070094;
    public static int resLb = 0x7f070098;
    public static int resLc = 0x7f070135;
    public static int progressTopPadding = R.dimen.progressTopPadding;
}
