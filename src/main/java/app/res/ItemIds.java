/*
 * Holds three consecutive literal ints, 0x7f090000 to 0x7f090002, as writable statics.
 */
package app.res;

public abstract class ItemIds {
    public static int idLa = 0x7f090000;
    public static int idLb = 0x7f090001;
    public static int idLc = 0x7f090002;
}
