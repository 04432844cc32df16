/*
 * Pins down StringUtil's formatting. reducedDecimal keeps amounts under a thousand as they are and
 * otherwise scales by a thousand, a million or a billion with a K, M or B suffix, showing a
 * fraction only when it is nonzero (1.5M, but 25M). timePeriod picks one unit out of a millisecond
 * duration.
 */
package com.zalsabex.support.common.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringUtilTest {

    @Test
    public void formatsAmountsAndTimeParts() {
        assertEquals("950", StringUtil.reducedDecimal(950));
        assertEquals("50K", StringUtil.reducedDecimal(50000));
        assertEquals("225K", StringUtil.reducedDecimal(225000));
        assertEquals("1.5M", StringUtil.reducedDecimal(1500000));
        assertEquals("25M", StringUtil.reducedDecimal(25000000));
        assertEquals("2B", StringUtil.reducedDecimal(2000000000L));

        // 7,509,999 ms is 2 h 5 min 9.999 s. The expected 5 and 9 show that each part is the
        // remainder within the larger unit (not 125 minutes) and that seconds are truncated, not
        // rounded to 10.
        long left = 2 * 3600000 + 5 * 60000 + 9 * 1000 + 999;
        assertEquals("2", StringUtil.timePeriod(left, "hour"));
        assertEquals("5", StringUtil.timePeriod(left, "min"));
        assertEquals("9", StringUtil.timePeriod(left, "sec"));
    }
}
