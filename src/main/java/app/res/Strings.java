/*
 * Exposes the privacy policy, restore and terms of use string ids as static fields.
 */
package app.res;

public abstract class Strings {
    public static int privacy_policy = R.string.privacy_policy;
    public static int restore = R.string.restore;
    public static int terms_of_use = R.string.terms_of_use;
}
