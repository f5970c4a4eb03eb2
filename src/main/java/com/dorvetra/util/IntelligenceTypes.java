/*
 * Unpacks a feature value that holds one rank per intelligence in each 4-bit nibble, and returns
 * names or ids ordered by rank. All four methods unpack it the same way: nibbles are read lowest
 * first and stored in reverse, so the highest nibble lines up with index 0 of the parallel name
 * and id arrays. Ranks are scanned from 5 down to 1, and within one rank the array order decides,
 * so a tie goes to the earlier entry.
 */
package com.dorvetra.util;

import android.util.SparseArray;

import java.util.ArrayList;

public class IntelligenceTypes {
    public static final int SELF_AWARENESS = 1;
    public static final int INTERPERSONAL = 2;
    public static final int BODILY_KINESTHETIC = 3;
    public static final int LINGUISTIC = 4;
    public static final int LOGICAL_MATHEMATICAL = 5;
    public static final int MUSICAL = 6;
    public static final int ARTISTIC_SPATIAL = 7;
    public static final int NATURALISTIC = 8;

    public static final String SELF_AWARENESS_NAME = "自我认知";
    public static final String INTERPERSONAL_NAME = "人际交往";
    public static final String BODILY_KINESTHETIC_NAME = "身体运动";
    public static final String LINGUISTIC_NAME = "语言能力";
    public static final String LOGICAL_MATHEMATICAL_NAME = "数学逻辑";
    public static final String MUSICAL_NAME = "音乐智能";
    public static final String ARTISTIC_SPATIAL_NAME = "艺术空间";
    public static final String NATURALISTIC_NAME = "自然探索";

    /**
     * MASK_NIBBLE_7 selects the highest nibble, which the reversal places at index 0.
     */
    public static final int MASK_NIBBLE_7 = 0xf0000000;
    public static final int MASK_NIBBLE_6 = 0x0f000000;
    public static final int MASK_NIBBLE_5 = 0x00f00000;
    public static final int MASK_NIBBLE_4 = 0x000f0000;
    public static final int MASK_NIBBLE_3 = 0x0000f000;
    public static final int MASK_NIBBLE_2 = 0x00000f00;
    public static final int MASK_NIBBLE_1 = 0x000000f0;
    public static final int MASK_NIBBLE_0 = 0x0000000f;

    public static final String[] INTELLIGENCE_NAMES = {
        SELF_AWARENESS_NAME,
        INTERPERSONAL_NAME,
        BODILY_KINESTHETIC_NAME,
        LINGUISTIC_NAME,
        LOGICAL_MATHEMATICAL_NAME,
        MUSICAL_NAME,
        ARTISTIC_SPATIAL_NAME,
        NATURALISTIC_NAME
    };
    /**
     * Runs parallel to INTELLIGENCE_NAMES, where index i holds id i + 1, matching the id constants
     * above.
     */
    public static final int[] INTELLIGENCE_IDS = {1, 2, 3, 4, 5, 6, 7, 8};

    // Each nibble of the feature value holds a rank (1..5) for one intelligence;
    // the highest nibble belongs to the first entry. Higher ranks are listed first.
    public static ArrayList listIntelligenceNames(long feature) {
        ArrayList intelligences = new ArrayList(8);
        long[] values = new long[8];
        for (int i = 0; i < 8; ++i) {
            // At i = 7 the int mask is negative and widens to a long with all upper bits set, so
            // any bits of feature above bit 31 also land in values[0].
            int mask = MASK_NIBBLE_0 << i * 4;
            values[7 - i] = (feature & mask) >> i * 4;
        }
        // Values of 0 or above 5 never match, so those entries are left out; 0x00500300 yields the
        // BODILY_KINESTHETIC name and then the MUSICAL name.
        for (int n = 5; n > 0; --n) {
            for (int i = 0; i < 8; ++i) {
                if (values[i] == n) {
                    intelligences.add(INTELLIGENCE_NAMES[i]);
                }
            }
        }
        return intelligences;
    }

    public static String getTopIntelligenceName(long feature) {
        // A zero or negative feature returns null without unpacking; null also comes back when no
        // nibble holds a rank from 1 to 5.
        if(feature > 0) {
            long[] values = new long[8];
            for (int i = 0; i < 8; ++i) {
                int mask = MASK_NIBBLE_0 << i * 4;
                values[7 - i] = (feature & mask) >> i * 4;
            }
            for (int n = 5; n > 0; --n) {
                for (int i = 0; i < 8; ++i) {
                    if (values[i] == n) {
                        return INTELLIGENCE_NAMES[i];
                    }
                }
            }
        }
        return null;
    }

    public static int getTopIntelligenceId(long feature) {
        // Returns 0, which matches no id, in the same cases where getTopIntelligenceName returns
        // null.
        if(feature > 0) {
            long[] values = new long[8];
            for (int i = 0; i < 8; ++i) {
                int mask = MASK_NIBBLE_0 << i * 4;
                values[7 - i] = (feature & mask) >> i * 4;
            }
            for (int n = 5; n > 0; --n) {
                for (int i = 0; i < 8; ++i) {
                    if (values[i] == n) {
                        return INTELLIGENCE_IDS[i];
                    }
                }
            }
        }
        return 0;
    }

    public static SparseArray getIntelligenceMap(long feature) {
        SparseArray intelligences = new SparseArray();
        long[] values = new long[8];
        for (int i = 0; i < 8; ++i) {
            int mask = MASK_NIBBLE_0 << i * 4;
            values[7 - i] = (feature & mask) >> i * 4;
        }
        // SparseArray keeps its keys sorted by id, so iterating it does not give the rank order
        // used while filling it; a zero feature gives an empty map.
        for (int n = 5; n > 0; --n) {
            for (int i = 0; i < 8; ++i) {
                if (values[i] == n) {
                    intelligences.put(INTELLIGENCE_IDS[i], INTELLIGENCE_NAMES[i]);
                }
            }
        }
        return intelligences;
    }
}
