/*
 * Declares a flat set of int constants grouped by hundreds, from 0 up to 1999, with no methods,
 * state or behaviour of its own, so callers only compare or pass these values. Every field is
 * public static final with a literal initializer, which makes each one a compile-time constant
 * that javac copies into any class reading it. Changing a value here therefore has no effect on
 * already compiled callers until they are rebuilt. Declarations run in ascending value order, and
 * two values, 209 and 611, each carry two names, which matters for switch statements and for any
 * lookup from number back to name.
 */
package app.codes;

// Numeric status codes; each constant is named after its value.
public class StatusCodes {
    /**
     * 0 and 7 are the only values below 100 and sit outside the hundreds blocks that follow, so
     * they stand as separate entries.
     */
    public static final int CODE_0 = 0;

    /**
     * The 100 block skips 115, 116 and 120, so no constant has those values and a check for them
     * needs a literal or a new field.
     */
    public static final int CODE_7 = 7;
    public static final int CODE_100 = 100;
    public static final int CODE_101 = 101;
    public static final int CODE_102 = 102;
    public static final int CODE_103 = 103;
    public static final int CODE_104 = 104;
    public static final int CODE_105 = 105;
    public static final int CODE_106 = 106;
    public static final int CODE_107 = 107;
    public static final int CODE_108 = 108;
    public static final int CODE_109 = 109;
    public static final int CODE_110 = 110;
    public static final int CODE_111 = 111;
    public static final int CODE_112 = 112;
    public static final int CODE_113 = 113;
    public static final int CODE_114 = 114;
    public static final int CODE_117 = 117;
    public static final int CODE_118 = 118;
    public static final int CODE_119 = 119;
    public static final int CODE_121 = 121;
    public static final int CODE_122 = 122;
    public static final int CODE_123 = 123;
    public static final int CODE_124 = 124;
    public static final int CODE_125 = 125;
    /**
     * 150 and 199 stand apart from the consecutive run from 100 to 125, and 199 is the largest
     * value in the 100 block; most later blocks likewise end with an xx99 entry.
     */
    public static final int CODE_150 = 150;
    public static final int CODE_199 = 199;

    public static final int CODE_200 = 200;
    public static final int CODE_201 = 201;
    public static final int CODE_202 = 202;
    public static final int CODE_203 = 203;
    public static final int CODE_204 = 204;
    public static final int CODE_205 = 205;
    public static final int CODE_206 = 206;
    public static final int CODE_207 = 207;
    public static final int CODE_208 = 208;
    public static final int CODE_209 = 209;
    // Second constant with the value 209
    public static final int CODE_209_ALIAS = 209;
    /**
     * 210 and 211 are skipped, so the 200 block's run ends at 212 before the separate 299 entry.
     */
    public static final int CODE_212 = 212;


    public static final int CODE_299 = 299;
    public static final int CODE_300 = 300;
    public static final int CODE_301 = 301;
    public static final int CODE_302 = 302;
    public static final int CODE_303 = 303;
    public static final int CODE_304 = 304;
    public static final int CODE_305 = 305;
    public static final int CODE_306 = 306;
    public static final int CODE_307 = 307;
    public static final int CODE_308 = 308;
    public static final int CODE_309 = 309;
    public static final int CODE_310 = 310;
    public static final int CODE_311 = 311;
    public static final int CODE_312 = 312;
    public static final int CODE_399 = 399;

    /**
     * The 400 block is short: a consecutive run from 400 to 407, then 499.
     */
    public static final int CODE_400 = 400;
    public static final int CODE_401 = 401;
    public static final int CODE_402 = 402;
    public static final int CODE_403 = 403;
    public static final int CODE_404 = 404;
    public static final int CODE_405 = 405;
    public static final int CODE_406 = 406;
    public static final int CODE_407 = 407;
    public static final int CODE_499 = 499;

    public static final int CODE_500 = 500;
    public static final int CODE_501 = 501;
    public static final int CODE_502 = 502;
    public static final int CODE_503 = 503;
    public static final int CODE_504 = 504;
    public static final int CODE_505 = 505;
    /**
     * 506 and 507 are absent, so the 500 block jumps from 505 to 508.
     */
    public static final int CODE_508 = 508;
    public static final int CODE_599 = 599;

    public static final int CODE_600 = 600;
    public static final int CODE_601 = 601;
    public static final int CODE_602 = 602;
    public static final int CODE_603 = 603;
    public static final int CODE_604 = 604;
    public static final int CODE_605 = 605;
    public static final int CODE_606 = 606;
    public static final int CODE_607 = 607;
    public static final int CODE_608 = 608;
    public static final int CODE_609 = 609;
    public static final int CODE_610 = 610;
    public static final int CODE_611 = 611;
    // Second constant with the value 611
    public static final int CODE_611_ALIAS = 611;
    public static final int CODE_612 = 612;
    public static final int CODE_613 = 613;
    public static final int CODE_614 = 614;
    public static final int CODE_615 = 615;
    /**
     * 698 and 699 close the 600 block as a pair, and the same two-entry ending recurs at
     * 1098/1099, 1398/1399, 1498/1499 and 1698/1699.
     */
    public static final int CODE_698 = 698;
    public static final int CODE_699 = 699;
    public static final int CODE_700 = 700;
    public static final int CODE_701 = 701;
    public static final int CODE_702 = 702;
    public static final int CODE_703 = 703;
    public static final int CODE_704 = 704;
    public static final int CODE_705 = 705;
    public static final int CODE_799 = 799;

    public static final int CODE_800 = 800;
    public static final int CODE_801 = 801;
    public static final int CODE_802 = 802;
    public static final int CODE_803 = 803;
    public static final int CODE_804 = 804;
    public static final int CODE_805 = 805;
    public static final int CODE_806 = 806;
    public static final int CODE_899 = 899;

    public static final int CODE_900 = 900;
    public static final int CODE_901 = 901;
    public static final int CODE_902 = 902;
    public static final int CODE_903 = 903;
    public static final int CODE_904 = 904;
    public static final int CODE_905 = 905;
    public static final int CODE_906 = 906;
    public static final int CODE_907 = 907;
    public static final int CODE_908 = 908;
    public static final int CODE_999 = 999;

    public static final int CODE_1000 = 1000;
    public static final int CODE_1001 = 1001;
    public static final int CODE_1002 = 1002;
    public static final int CODE_1003 = 1003;
    public static final int CODE_1004 = 1004;
    /**
     * 1005 is skipped, so a range check such as value >= 1000 && value <= 1010 also admits a
     * number that has no constant of its own.
     */
    public static final int CODE_1006 = 1006;
    public static final int CODE_1007 = 1007;
    public static final int CODE_1008 = 1008;
    public static final int CODE_1009 = 1009;
    public static final int CODE_1010 = 1010;
    public static final int CODE_1098 = 1098;
    public static final int CODE_1099 = 1099;
    public static final int CODE_1100 = 1100;
    public static final int CODE_1101 = 1101;
    public static final int CODE_1102 = 1102;
    public static final int CODE_1103 = 1103;
    public static final int CODE_1104 = 1104;
    public static final int CODE_1105 = 1105;
    public static final int CODE_1106 = 1106;
    public static final int CODE_1107 = 1107;
    public static final int CODE_1108 = 1108;

    public static final int CODE_1199 = 1199;
    public static final int CODE_1200 = 1200;
    public static final int CODE_1201 = 1201;
    public static final int CODE_1202 = 1202;
    public static final int CODE_1203 = 1203;
    public static final int CODE_1204 = 1204;
    public static final int CODE_1205 = 1205;
    public static final int CODE_1299 = 1299;
    /**
     * 1300 is the only value in the 1300 block below 1398, and the range from 1301 to 1397 has no
     * constants.
     */
    public static final int CODE_1300 = 1300;

    public static final int CODE_1398 = 1398;
    public static final int CODE_1399 = 1399;
    public static final int CODE_1400 = 1400;
    public static final int CODE_1401 = 1401;
    public static final int CODE_1402 = 1402;
    public static final int CODE_1403 = 1403;
    public static final int CODE_1404 = 1404;
    public static final int CODE_1405 = 1405;
    public static final int CODE_1406 = 1406;
    public static final int CODE_1407 = 1407;
    public static final int CODE_1408 = 1408;
    public static final int CODE_1409 = 1409;
    public static final int CODE_1410 = 1410;
    public static final int CODE_1411 = 1411;
    public static final int CODE_1412 = 1412;
    public static final int CODE_1413 = 1413;
    public static final int CODE_1414 = 1414;
    public static final int CODE_1415 = 1415;
    public static final int CODE_1416 = 1416;

    public static final int CODE_1498 = 1498;
    public static final int CODE_1499 = 1499;
    public static final int CODE_1500 = 1500;

    /**
     * The 1500 block has no 1599: 1598 is the next value after 1500, and 1600 follows directly.
     */
    public static final int CODE_1598 = 1598;
    public static final int CODE_1600 = 1600;
    public static final int CODE_1601 = 1601;
    public static final int CODE_1602 = 1602;
    public static final int CODE_1603 = 1603;
    public static final int CODE_1604 = 1604;
    public static final int CODE_1605 = 1605;
    public static final int CODE_1606 = 1606;
    public static final int CODE_1609 = 1609;
    public static final int CODE_1610 = 1610;
    public static final int CODE_1611 = 1611;
    public static final int CODE_1612 = 1612;
    public static final int CODE_1613 = 1613;
    public static final int CODE_1614 = 1614;
    /**
     * 1607, 1608 and 1615 to 1619 are absent, so 1620 stands alone after the run from 1609 to
     * 1614.
     */
    public static final int CODE_1620 = 1620;

    public static final int CODE_1698 = 1698;
    public static final int CODE_1699 = 1699;
    public static final int CODE_1700 = 1700;
    public static final int CODE_1701 = 1701;

    /**
     * No value lies between 1701 and 1900, so the 1800 range is empty, while the 1900 block runs
     * from 1900 to 1913 without gaps.
     */
    public static final int CODE_1900 = 1900;
    public static final int CODE_1901 = 1901;
    public static final int CODE_1902 = 1902;
    public static final int CODE_1903 = 1903;
    public static final int CODE_1904 = 1904;
    public static final int CODE_1905 = 1905;
    public static final int CODE_1906 = 1906;
    public static final int CODE_1907 = 1907;
    public static final int CODE_1908 = 1908;
    public static final int CODE_1909 = 1909;
    public static final int CODE_1910 = 1910;
    public static final int CODE_1911 = 1911;
    public static final int CODE_1912 = 1912;
    public static final int CODE_1913 = 1913;
    /**
     * 1999 is the largest value declared, so every constant here lies between 0 and 1999 and fits
     * in a short as well as an int.
     */
    public static final int CODE_1999 = 1999;

}
