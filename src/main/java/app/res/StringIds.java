package app.res;

/**
 * Keys A through Q carry four ids: base, "0", "1" and "2". Keys R through Z carry only three, with
 * no "2" field, so code walking the suffixes must not assume a "2" exists for every letter. The
 * fields are not final, so they are not constants usable in switch labels.
 */
public abstract class StringIds {
    /**
     * Base ids A to L run one apart from 0x7f120070 to 0x7f12007b. M jumps to 0x7f120082 and N to
     * 0x7f1200a4, so a base id cannot be computed from its letter's position.
     */
    public static int stringA = 0x7f120070;
    public static int stringA0 = 0x7f120136;
    public static int stringA1 = 0x7f120238;
    /**
     * A2 is 0x7f120284 but B2 is 0x7f12028d. Each suffix series ascends with the letters but is
     * not consecutive, so no value can be computed from a neighbour.
     */
    public static int stringA2 = 0x7f120284;
    public static int stringB = 0x7f120071;
    public static int stringB0 = 0x7f120137;
    public static int stringB1 = 0x7f120239;
    public static int stringB2 = 0x7f12028d;
    public static int stringC = 0x7f120072;
    public static int stringC0 = 0x7f120138;
    public static int stringC1 = 0x7f12023a;
    public static int stringC2 = 0x7f12028e;
    public static int stringD = 0x7f120073;
    /**
     * D0 is 0x7f12013a after C0 at 0x7f120138, leaving out 0x7f120139.
     */
    public static int stringD0 = 0x7f12013a;
    public static int stringD1 = 0x7f12023b;
    public static int stringD2 = 0x7f12028f;
    public static int stringE = 0x7f120074;
    public static int stringE0 = 0x7f12013b;
    public static int stringE1 = 0x7f12023c;
    public static int stringE2 = 0x7f120290;
    public static int stringF = 0x7f120075;
    public static int stringF0 = 0x7f12013c;
    public static int stringF1 = 0x7f12023d;
    public static int stringF2 = 0x7f120291;
    public static int stringG = 0x7f120076;
    public static int stringG0 = 0x7f12013d;
    public static int stringG1 = 0x7f12023e;
    public static int stringG2 = 0x7f120292;
    public static int stringH = 0x7f120077;
    public static int stringH0 = 0x7f12013e;
    public static int stringH1 = 0x7f12023f;
    public static int stringH2 = 0x7f120293;
    public static int stringI = 0x7f120078;
    public static int stringI0 = 0x7f12013f;
    public static int stringI1 = 0x7f120240;
    public static int stringI2 = 0x7f12029c;
    public static int stringJ = 0x7f120079;
    public static int stringJ0 = 0x7f120140;
    public static int stringJ1 = 0x7f120241;
    public static int stringJ2 = 0x7f12029d;
    public static int stringK = 0x7f12007a;
    public static int stringK0 = 0x7f120141;
    public static int stringK1 = 0x7f120243;
    /**
     * K2 jumps from J2's 0x7f12029d to 0x7f120339.
     */
    public static int stringK2 = 0x7f120339;
    public static int stringL = 0x7f12007b;
    /**
     * L0 jumps from K0's 0x7f120141 to 0x7f120180.
     */
    public static int stringL0 = 0x7f120180;
    public static int stringL1 = 0x7f120244;
    public static int stringL2 = 0x7f12033a;
    public static int stringM = 0x7f120082;
    public static int stringM0 = 0x7f120181;
    public static int stringM1 = 0x7f120245;
    public static int stringM2 = 0x7f12033b;
    public static int stringN = 0x7f1200a4;
    public static int stringN0 = 0x7f120182;
    public static int stringN1 = 0x7f120246;
    public static int stringN2 = 0x7f12033d;
    public static int stringO = 0x7f1200a5;
    public static int stringO0 = 0x7f120183;
    public static int stringO1 = 0x7f120247;
    public static int stringO2 = 0x7f12033e;
    public static int stringP = 0x7f1200a7;
    public static int stringP0 = 0x7f120187;
    public static int stringP1 = 0x7f120248;
    public static int stringP2 = 0x7f12033f;
    public static int stringQ = 0x7f1200a8;
    public static int stringQ0 = 0x7f120188;
    public static int stringQ1 = 0x7f120249;
    public static int stringQ2 = 0x7f120341;
    public static int stringR = 0x7f1200aa;
    public static int stringR0 = 0x7f120194;
    public static int stringR1 = 0x7f12024a;
    public static int stringS = 0x7f1200ab;
    public static int stringS0 = 0x7f120195;
    public static int stringS1 = 0x7f12024b;
    public static int stringT = 0x7f1200ac;
    public static int stringT0 = 0x7f120196;
    public static int stringT1 = 0x7f12024c;
    public static int stringU = 0x7f1200c5;
    public static int stringU0 = 0x7f120197;
    public static int stringU1 = 0x7f12024d;
    public static int stringV = 0x7f1200fe;
    public static int stringV0 = 0x7f120198;
    public static int stringV1 = 0x7f12024e;
    public static int stringW = 0x7f1200ff;
    public static int stringW0 = 0x7f120199;
    public static int stringW1 = 0x7f12024f;
    public static int stringX = 0x7f120100;
    public static int stringX0 = 0x7f12019a;
    public static int stringX1 = 0x7f120250;
    public static int stringY = 0x7f120101;
    public static int stringY0 = 0x7f12019b;
    public static int stringY1 = 0x7f120251;
    public static int stringZ = 0x7f120102;
    public static int stringZ0 = 0x7f1201f7;
    public static int stringZ1 = 0x7f120252;
    /**
     * The L-prefixed group starts lower in value. La is 0x7f12001e and Lb is 0x7f12001f, then Lc
     * jumps to 0x7f120057. Lc to Lz run one apart up to 0x7f12006f, directly below A at
     * 0x7f120070.
     */
    public static int stringLa = 0x7f12001e;
    /**
     * The La0 to Lz0 series ends at 0x7f120135, just before A0 at 0x7f120136.
     */
    public static int stringLa0 = 0x7f120104;
    public static int stringLa1 = 0x7f1201fd;
    public static int stringLa2 = 0x7f120253;
    public static int stringLb = 0x7f12001f;
    public static int stringLb0 = 0x7f120105;
    public static int stringLb1 = 0x7f1201fe;
    public static int stringLb2 = 0x7f120256;
    public static int stringLc = 0x7f120057;
    public static int stringLc0 = 0x7f120106;
    public static int stringLc1 = 0x7f1201ff;
    public static int stringLc2 = 0x7f120257;
    public static int stringLd = 0x7f120058;
    public static int stringLd0 = 0x7f120107;
    public static int stringLd1 = 0x7f120200;
    public static int stringLd2 = 0x7f120258;
    public static int stringLe = 0x7f120059;
    public static int stringLe0 = 0x7f120108;
    public static int stringLe1 = 0x7f120201;
    public static int stringLe2 = 0x7f120259;
    public static int stringLf = 0x7f12005a;
    public static int stringLf0 = 0x7f120109;
    public static int stringLf1 = 0x7f120202;
    public static int stringLf2 = 0x7f12025a;
    public static int stringLg = 0x7f12005b;
    public static int stringLg0 = 0x7f12010a;
    public static int stringLg1 = 0x7f120203;
    public static int stringLg2 = 0x7f12025b;
    public static int stringLh = 0x7f12005c;
    public static int stringLh0 = 0x7f12010b;
    public static int stringLh1 = 0x7f120204;
    public static int stringLh2 = 0x7f12025c;
    public static int stringLi = 0x7f12005d;
    public static int stringLi0 = 0x7f12010c;
    public static int stringLi1 = 0x7f120205;
    public static int stringLi2 = 0x7f12025d;
    public static int stringLj = 0x7f12005e;
    public static int stringLj0 = 0x7f12010d;
    public static int stringLj1 = 0x7f120206;
    public static int stringLj2 = 0x7f12025e;
    public static int stringLk = 0x7f120060;
    public static int stringLk0 = 0x7f12010e;
    /**
     * Lk1 jumps from Lj1's 0x7f120206 to 0x7f120220.
     */
    public static int stringLk1 = 0x7f120220;
    public static int stringLk2 = 0x7f12025f;
    public static int stringLl = 0x7f120061;
    public static int stringLl0 = 0x7f12010f;
    public static int stringLl1 = 0x7f120222;
    public static int stringLl2 = 0x7f120260;
    public static int stringLm = 0x7f120062;
    public static int stringLm0 = 0x7f120110;
    public static int stringLm1 = 0x7f120223;
    public static int stringLm2 = 0x7f120261;
    public static int stringLn = 0x7f120063;
    public static int stringLn0 = 0x7f120111;
    public static int stringLn1 = 0x7f120224;
    public static int stringLn2 = 0x7f120268;
    public static int stringLo = 0x7f120064;
    public static int stringLo0 = 0x7f120112;
    public static int stringLo1 = 0x7f120225;
    public static int stringLo2 = 0x7f120269;
    public static int stringLp = 0x7f120065;
    public static int stringLp0 = 0x7f120113;
    public static int stringLp1 = 0x7f120226;
    public static int stringLp2 = 0x7f12026a;
    public static int stringLq = 0x7f120066;
    public static int stringLq0 = 0x7f120114;
    public static int stringLq1 = 0x7f120227;
    public static int stringLq2 = 0x7f12026b;
    public static int stringLr = 0x7f120067;
    public static int stringLr0 = 0x7f120115;
    public static int stringLr1 = 0x7f120228;
    public static int stringLr2 = 0x7f120270;
    public static int stringLs = 0x7f120068;
    public static int stringLs0 = 0x7f12012e;
    public static int stringLs1 = 0x7f120229;
    public static int stringLs2 = 0x7f120271;
    public static int stringLt = 0x7f120069;
    public static int stringLt0 = 0x7f12012f;
    public static int stringLt1 = 0x7f120231;
    public static int stringLt2 = 0x7f120279;
    public static int stringLu = 0x7f12006a;
    public static int stringLu0 = 0x7f120130;
    public static int stringLu1 = 0x7f120232;
    public static int stringLu2 = 0x7f12027c;
    public static int stringLv = 0x7f12006b;
    public static int stringLv0 = 0x7f120131;
    public static int stringLv1 = 0x7f120233;
    public static int stringLv2 = 0x7f12027d;
    public static int stringLw = 0x7f12006c;
    public static int stringLw0 = 0x7f120132;
    public static int stringLw1 = 0x7f120234;
    public static int stringLw2 = 0x7f12027e;
    public static int stringLx = 0x7f12006d;
    public static int stringLx0 = 0x7f120133;
    public static int stringLx1 = 0x7f120235;
    public static int stringLx2 = 0x7f12027f;
    public static int stringLy = 0x7f12006e;
    public static int stringLy0 = 0x7f120134;
    public static int stringLy1 = 0x7f120236;
    public static int stringLy2 = 0x7f120280;
    public static int stringLz = 0x7f12006f;
    public static int stringLz0 = 0x7f120135;
    /**
     * Lz1 is 0x7f120237, just before A1 at 0x7f120238, so the L group's "1" series precedes the
     * letter group numerically.
     */
    public static int stringLz1 = 0x7f120237;
    public static int stringLz2 = 0x7f120281;
}
