/*
 * Holds five consecutive literal ints, 0x7f030003 to 0x7f030007, plus paywallFeatures copied from
 * R.array at class initialization.
 */
package app.res;

public abstract class MiscIds {
    public static int miscLa = 0x7f030003;
    public static int miscLb = 0x7f030004;
    public static int miscLc = 0x7f030005;
    public static int miscLd = 0x7f030006;
    public static int miscLe = 0x7f030007;
    public static int paywallFeatures = R.array.paywallFeatures;
}
