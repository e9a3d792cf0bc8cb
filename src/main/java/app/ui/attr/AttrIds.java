/*
 * Holds fixed groups of int identifiers as public static final arrays, which other code reads
 * straight through the class name. The class has no methods and no instance state, so there is no
 * order of calls to keep. Every non-empty array lists its values in strictly ascending order, so
 * no array repeats a value, and the eight-digit values always come before the ten-digit ones. The
 * same value often appears in several groups, and a few groups have equal contents, yet each
 * initializer builds its own array object. Empty groups are real zero-length arrays, not null.
 */
package app.ui.attr;

/**
 * Each field is final, which fixes only which array it names; the int elements stay writable.
 * Every caller shares the one array behind a field, so a write through any caller is seen by all.
 * An entry's position is its index, so inserting a value moves every later entry up by one.
 */
public final class AttrIds {

    public static final int[] attrGroupLowerA = new int[] {
    	2130903355
    };
    /**
     * Zero-length, not null: length is 0, a loop over it runs no times, and reading index 0 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int[] attrGroupLowerB = new int[] {};
    /**
     * 16842931 also opens attrGroupUpperP and attrGroupLowerFSecond.
     */
    public static final int[] attrGroupLowerC = new int[] {
    	16842931
    };
    /**
     * 16843071 also appears in attrGroupUpperC, attrGroupUpperL and attrGroupUpperN; each is a
     * separate array, so editing it here leaves those unchanged.
     */
    public static final int[] attrGroupLowerD = new int[] {
    	16843071
    };
    public static final int[] attrGroupLowerE = new int[] {};
    /**
     * Six ascending values with wide gaps, from 2130903093 to 2130903774, unlike the consecutive
     * runs in many later groups.
     */
    public static final int[] attrGroupLowerF = new int[] {
    	2130903093,
		2130903096,
		2130903194,
		2130903327,
		2130903686,
		2130903774
    };
    public static final int[] attrGroupLowerG = new int[] {
    	2130903289,
		2130903357
    };
    public static final int[] attrGroupLowerH = new int[] {};
    /**
     * 2130903597 and 2130903598 sit just below attrGroupLowerX's first value, 2130903599.
     */
    public static final int[] attrGroupLowerI = new int[] {
    	2130903597,
		2130903598
    };
    /**
     * Same six values in the same order as attrGroupUpperFSecond, but a separate array: == between
     * the two is false while java.util.Arrays.equals is true.
     */
    public static final int[] attrGroupLowerJ = new int[] {
		16843036,
		16843156,
		16843157,
		16843158,
		16843532,
		16843533
	};
    /**
     * 16843161 is also the first entry of attrGroupLowerL and the only entry of
     * attrGroupUpperGSecond.
     */
    public static final int[] attrGroupLowerK = new int[] {
		16842960,
		16843161
	};
    public static final int[] attrGroupLowerL = new int[] {
    	16843161,
		16843849,
		16843850,
		16843851
    };
    /**
     * Three eight-digit values come first, then three ten-digit ones, which keeps the order
     * ascending. 16842964 is shared with attrGroupUpperD and attrGroupUpperQSecond, and 2130903279
     * with attrGroupUpperDSecond.
     */
    public static final int[] attrGroupLowerM = new int[] {
		16842964,
		16843919,
		16844096,
		2130903279,
		2130903290,
		2130903476
	};
    /**
     * Jumps from 2130903662 to 2130903667. The four values between, 2130903663 to 2130903666, make
     * up attrGroupUpperQ, so the two groups together cover 2130903661 to 2130903668 without a gap.
     */
    public static final int[] attrGroupLowerN = new int[] {
		2130903661,
		2130903662,
		2130903667,
		2130903668
    };
    public static final int[] attrGroupLowerO = new int[] {
    	2130903474,
    	2130903475
    };
    public static final int[] attrGroupLowerP = new int[] {
    	16843033,
    	2130903658,
    	2130903762,
    	2130903763
    };
    /**
     * 2130903759 to 2130903761 lead straight into attrGroupLowerP's 2130903762 and 2130903763.
     */
    public static final int[] attrGroupLowerQ = new int[] {
    	16843074,
    	2130903759,
    	2130903760,
    	2130903761
    };
    /**
     * Seven values; the leading 16842804 is also the first entry of attrGroupUpperNSecond.
     */
    public static final int[] attrGroupLowerR = new int[] {
    	16842804,
    	16843117,
    	16843118,
    	16843119,
    	16843120,
    	16843666,
    	16843667
    };
    public static final int[] attrGroupLowerS = new int[] {};
    public static final int[] attrGroupLowerT = new int[] {};
    public static final int[] attrGroupLowerU = new int[] {};
    public static final int[] attrGroupLowerV = new int[] {
    	2130903536,
    	2130903583,
    	2130903650
    };
    /**
     * Nine consecutive values, so the last equals the first plus the length minus one: 2130903177
     * + 9 - 1 = 2130903185.
     */
    public static final int[] attrGroupLowerW = new int[] {
    	2130903177,
    	2130903178,
    	2130903179,
    	2130903180,
    	2130903181,
    	2130903182,
    	2130903183,
    	2130903184,
    	2130903185
    };
    /**
     * Eleven values with a break after 2130903600. The skipped 2130903601 to 2130903610 are
     * exactly the ten entries of attrGroupLowerBSecond, so attrGroupLowerI, this group and that
     * one together cover 2130903597 to 2130903619.
     */
    public static final int[] attrGroupLowerX = new int[] {
    	2130903599,
    	2130903600,
    	2130903611,
    	2130903612,
    	2130903613,
    	2130903614,
    	2130903615,
    	2130903616,
    	2130903617,
    	2130903618,
    	2130903619
    };
    /**
     * 2130903098 is shared with attrGroupUpperQSecond.
     */
    public static final int[] attrGroupLowerY = new int[] {
    	2130903098,
    	2130903298,
    	2130903299,
    	2130903300,
    	2130903301,
    	2130903333
    };
    public static final int[] attrGroupLowerZ = new int[] {};

    /**
     * Skips 2130903110, which is the single entry of attrGroupLowerZSecond.
     */
    public static final int[] attrGroupUpperA = new int[] {
    	2130903108,
    	2130903109,
    	2130903111,
    	2130903112
    };
    public static final int[] attrGroupUpperB = new int[] {
    	2130903078
    };
    /**
     * Two eight-digit values, then the runs 2130903145 to 2130903150 and 2130903224 to 2130903228,
     * thirteen entries in all.
     */
    public static final int[] attrGroupUpperC = new int[] {
    	16843071,
        16843072,
        2130903145,
        2130903146,
        2130903147,
        2130903148,
        2130903149,
        2130903150,
        2130903224,
        2130903225,
        2130903226,
        2130903227,
        2130903228
    };
    public static final int[] attrGroupUpperD = new int[] {
        16842904,
        16842964
    };
    public static final int[] attrGroupUpperE = new int[] {};
    public static final int[] attrGroupUpperF = new int[] {
        2130903154,
        2130903169,
        2130903170,
        2130903171,
        2130903648,
        2130903649
    };
    public static final int[] attrGroupUpperG = new int[] {};
    public static final int[] attrGroupUpperH = new int[] {
        2130903419,
        2130903420
    };
    public static final int[] attrGroupUpperI = new int[] {};
    public static final int[] attrGroupUpperJ = new int[] {
        16843173,
        16843551,
        2130903079
    };
    public static final int[] attrGroupUpperK = new int[] {
        16843015,
        2130903136,
        2130903143,
        2130903144
    };
    /**
     * Sixty entries: five eight-digit values, then ten-digit ones drawn mostly from the run
     * 2130903421 to 2130903473. That run omits 2130903462, 2130903471 and 2130903472, and those
     * three appear in attrGroupUpperP instead.
     */
    public static final int[] attrGroupUpperL = new int[] {
        16842948,
        16843039,
        16843040,
        16843071,
        16843072,
        2130903103,
        2130903104,
        2130903152,
        2130903214,
        2130903215,
        2130903421,
        2130903422,
        2130903423,
        2130903424,
        2130903425,
        2130903426,
        2130903427,
        2130903428,
        2130903429,
        2130903430,
        2130903431,
        2130903432,
        2130903433,
        2130903434,
        2130903435,
        2130903436,
        2130903437,
        2130903438,
        2130903439,
        2130903440,
        2130903441,
        2130903442,
        2130903443,
        2130903444,
        2130903445,
        2130903446,
        2130903447,
        2130903448,
        2130903449,
        2130903450,
        2130903451,
        2130903452,
        2130903453,
        2130903454,
        2130903455,
        2130903456,
        2130903457,
        2130903458,
        2130903459,
        2130903460,
        2130903461,
        2130903463,
        2130903464,
        2130903465,
        2130903466,
        2130903467,
        2130903468,
        2130903469,
        2130903470,
        2130903473
    };
    public static final int[] attrGroupUpperM = new int[] {
        2130903216,
        2130903280
    };
    /**
     * Eighty entries. Its ten-digit part repeats attrGroupUpperL's, minus 2130903214 and
     * 2130903473, but it has many more eight-digit values, so the same index names different
     * values: index 5 is 16842999 here but 2130903103 in attrGroupUpperL.
     */
    public static final int[] attrGroupUpperN = new int[] {
        16842948,
        16842960,
        16842972,
        16842996,
        16842997,
        16842999,
        16843000,
        16843001,
        16843002,
        16843039,
        16843040,
        16843071,
        16843072,
        16843551,
        16843552,
        16843553,
        16843554,
        16843555,
        16843556,
        16843557,
        16843558,
        16843559,
        16843560,
        16843701,
        16843702,
        16843770,
        16843840,
        2130903103,
        2130903104,
        2130903152,
        2130903215,
        2130903421,
        2130903422,
        2130903423,
        2130903424,
        2130903425,
        2130903426,
        2130903427,
        2130903428,
        2130903429,
        2130903430,
        2130903431,
        2130903432,
        2130903433,
        2130903434,
        2130903435,
        2130903436,
        2130903437,
        2130903438,
        2130903439,
        2130903440,
        2130903441,
        2130903442,
        2130903443,
        2130903444,
        2130903445,
        2130903446,
        2130903447,
        2130903448,
        2130903449,
        2130903450,
        2130903451,
        2130903452,
        2130903453,
        2130903454,
        2130903455,
        2130903456,
        2130903457,
        2130903458,
        2130903459,
        2130903460,
        2130903461,
        2130903463,
        2130903464,
        2130903465,
        2130903466,
        2130903467,
        2130903468,
        2130903469,
        2130903470
    };
    public static final int[] attrGroupUpperO = new int[] {
        2130903411,
        2130903669
    };
    /**
     * 2130903416 to 2130903418 lead into attrGroupUpperH's 2130903419 and 2130903420, then into
     * attrGroupUpperL's run starting at 2130903421.
     */
    public static final int[] attrGroupUpperP = new int[] {
        16842931,
        2130903416,
        2130903417,
        2130903418,
        2130903462,
        2130903471,
        2130903472
    };
    public static final int[] attrGroupUpperQ = new int[] {
        2130903663,
        2130903664,
        2130903665,
        2130903666
    };
    public static final int[] attrGroupUpperR = new int[] {
        2130903120,
        2130903121
    };
    public static final int[] attrGroupUpperS = new int[] {};
    public static final int[] attrGroupUpperT = new int[] {};
    public static final int[] attrGroupUpperU = new int[] {
        2130903107
    };
    public static final int[] attrGroupUpperV = new int[] {
        2130903406,
        2130903480
    };
    /**
     * Six consecutive values, 2130903314 to 2130903319.
     */
    public static final int[] attrGroupUpperW = new int[] {
        2130903314,
        2130903315,
        2130903316,
        2130903317,
        2130903318,
        2130903319
    };
    public static final int[] attrGroupUpperX = new int[] {};
    public static final int[] attrGroupUpperY = new int[] {
        16843017,
        16843264,
        2130903323
    };
    public static final int[] attrGroupUpperZ = new int[] {};

    /**
     * 16843173 also appears in attrGroupUpperJ.
     */
    public static final int[] attrGroupLowerASecond = new int[] {
        16843173,
        16844052
    };
    public static final int[] attrGroupLowerBSecond = new int[] {
        2130903601,
        2130903602,
        2130903603,
        2130903604,
        2130903605,
        2130903606,
        2130903607,
        2130903608,
        2130903609,
        2130903610
    };
    /**
     * Thirty-eight consecutive values, so index i holds 2130903361 + i; for example, index 10
     * holds 2130903371 and the last index, 37, holds 2130903398.
     */
    public static final int[] attrGroupLowerCSecond = new int[] {
        2130903361,
        2130903362,
        2130903363,
        2130903364,
        2130903365,
        2130903366,
        2130903367,
        2130903368,
        2130903369,
        2130903370,
        2130903371,
        2130903372,
        2130903373,
        2130903374,
        2130903375,
        2130903376,
        2130903377,
        2130903378,
        2130903379,
        2130903380,
        2130903381,
        2130903382,
        2130903383,
        2130903384,
        2130903385,
        2130903386,
        2130903387,
        2130903388,
        2130903389,
        2130903390,
        2130903391,
        2130903392,
        2130903393,
        2130903394,
        2130903395,
        2130903396,
        2130903397,
        2130903398
    };
    /**
     * Same single value as attrGroupUpperRSecond, and also the first entry of attrGroupUpperL and
     * attrGroupUpperN.
     */
    public static final int[] attrGroupLowerDSecond = new int[] {
        16842948
    };
    public static final int[] attrGroupLowerESecond = new int[] {};
    public static final int[] attrGroupLowerFSecond = new int[] {
        16842931,
        16842996,
        16842997,
        16843137
    };
    public static final int[] attrGroupLowerGSecond = new int[] {
        16843436,
        16843437
    };
    public static final int[] attrGroupLowerHSecond = new int[] {
        2130903186,
        2130903352,
        2130903353
    };
    public static final int[] attrGroupLowerISecond = new int[] {
        2130903529
    };
    public static final int[] attrGroupLowerJSecond = new int[] {};
    public static final int[] attrGroupLowerKSecond = new int[] {
        2130903671,
        2130903672
    };
    public static final int[] attrGroupLowerLSecond = new int[] {};
    /**
     * Thirteen consecutive values, 2130903537 to 2130903549.
     */
    public static final int[] attrGroupLowerMSecond = new int[] {
        2130903537,
        2130903538,
        2130903539,
        2130903540,
        2130903541,
        2130903542,
        2130903543,
        2130903544,
        2130903545,
        2130903546,
        2130903547,
        2130903548,
        2130903549
    };
    public static final int[] attrGroupLowerNSecond = new int[] {
        2130903503
    };
    /**
     * Only eight-digit values; 16842960 is shared with attrGroupLowerK, attrGroupUpperN and
     * attrGroupUpperSSecond.
     */
    public static final int[] attrGroupLowerOSecond = new int[] {
        16842766,
        16842960,
        16843156,
        16843230,
        16843231,
        16843232
    };
    public static final int[] attrGroupLowerPSecond = new int[] {};
    public static final int[] attrGroupLowerQSecond = new int[] {};
    public static final int[] attrGroupLowerRSecond = new int[] {};
    public static final int[] attrGroupLowerSSecond = new int[] {};
    /**
     * 16843126 is also in attrGroupUpperESecond.
     */
    public static final int[] attrGroupLowerTSecond = new int[] {
        16843126,
        16843465,
        2130903558
    };
    public static final int[] attrGroupLowerUSecond = new int[] {
        2130903660
    };
    public static final int[] attrGroupLowerVSecond = new int[] {
        2130903788
    };
    /**
     * Two values three apart; the two between them, 2130903560 and 2130903561, sit in
     * attrGroupUpperPSecond.
     */
    public static final int[] attrGroupLowerWSecond = new int[] {
        2130903559,
        2130903562
    };
    public static final int[] attrGroupLowerXSecond = new int[] {};
    public static final int[] attrGroupLowerYSecond = new int[] {
        2130903359
    };
    public static final int[] attrGroupLowerZSecond = new int[] {
        2130903110
    };

    public static final int[] attrGroupUpperASecond = new int[] {};
    public static final int[] attrGroupUpperBSecond = new int[] {
        2130903140,
        2130903210,
        2130903630
    };
    public static final int[] attrGroupUpperCSecond = new int[] {
        2130903651,
        2130903652
    };
    public static final int[] attrGroupUpperDSecond = new int[] {
        16843039,
        2130903279,
        2130903501
    };
    public static final int[] attrGroupUpperESecond = new int[] {
        16842930,
        16843126,
        16843131,
        16843362,
        2130903580
    };
    /**
     * Holds the same values as attrGroupLowerJ, in its own array object.
     */
    public static final int[] attrGroupUpperFSecond = new int[] {
        16843036,
        16843156,
        16843157,
        16843158,
        16843532,
        16843533
    };
    public static final int[] attrGroupUpperGSecond = new int[] {
        16843161
    };
    public static final int[] attrGroupUpperHSecond = new int[] {};
    public static final int[] attrGroupUpperISecond = new int[] {
        16842754,
        16842994,
        16843087
    };
    /**
     * Twenty-five entries from 2130903692 to 2130903717, with only 2130903714 left out. From index
     * 22 on, each value is 2130903693 plus its index, so index 22 holds 2130903715.
     */
    public static final int[] attrGroupUpperJSecond = new int[] {
        2130903692,
        2130903693,
        2130903694,
        2130903695,
        2130903696,
        2130903697,
        2130903698,
        2130903699,
        2130903700,
        2130903701,
        2130903702,
        2130903703,
        2130903704,
        2130903705,
        2130903706,
        2130903707,
        2130903708,
        2130903709,
        2130903710,
        2130903711,
        2130903712,
        2130903713,
        2130903715,
        2130903716,
        2130903717
    };
    public static final int[] attrGroupUpperKSecond = new int[] {};
    public static final int[] attrGroupUpperLSecond = new int[] {};
    /**
     * Seven consecutive values, 2130903620 to 2130903626, starting right after attrGroupLowerX's
     * last value, 2130903619.
     */
    public static final int[] attrGroupUpperMSecond = new int[] {
        2130903620,
        2130903621,
        2130903622,
        2130903623,
        2130903624,
        2130903625,
        2130903626
    };
    public static final int[] attrGroupUpperNSecond = new int[] {
        16842804,
        2130903285,
        2130903286
    };
    public static final int[] attrGroupUpperOSecond = new int[] {};
    /**
     * Opens with 16842752, the smallest value in any group here, and ends with 2130903754.
     */
    public static final int[] attrGroupUpperPSecond = new int[] {
        16842752,
        16842970,
        2130903560,
        2130903561,
        2130903754
    };
    public static final int[] attrGroupUpperQSecond = new int[] {
        16842964,
        2130903098,
        2130903099
    };
    public static final int[] attrGroupUpperRSecond = new int[] {
        16842948
    };
    /**
     * 16842994 also appears in attrGroupUpperISecond, and 16842960 in three other groups.
     */
    public static final int[] attrGroupUpperSSecond = new int[] {
        16842960,
        16842994,
        16842995
    };
    /**
     * Three consecutive pairs: 2130903100 and 2130903101, 2130903105 and 2130903106, and
     * 2130903349 and 2130903350. The 2130903103 and 2130903104 that fall between the first two
     * pairs belong to attrGroupUpperL and attrGroupUpperN.
     */
    public static final int[] attrGroupUpperTSecond = new int[] {
        2130903100,
        2130903101,
        2130903105,
        2130903106,
        2130903349,
        2130903350
    };

}
