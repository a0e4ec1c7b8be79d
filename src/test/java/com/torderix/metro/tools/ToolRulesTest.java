/*
 * Plain JUnit checks, with no Robolectric, of static helpers: ID-number verification, fen-to-yuan
 * formatting, mobile masking and phone-number checks.
 */
package com.torderix.metro.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The checks the real-name and payment pages rest on. */
public class ToolRulesTest {

    @Test
    public void idCardNeedsRealBirthDateAndCheckCharacter() {
        // A shared instance from the class's static getter; verify takes the whole 18-character
        // string.
        IDCardUtil util = IDCardUtil.getmInstance();
        assertTrue(util.verify("220102199003071235"));
        assertTrue(util.verify("11010519491231002x"));
        assertFalse(util.verify("220102199003071234"));   // wrong check character
        assertFalse(util.verify("220102199002301238"));   // 30 February
        assertFalse(util.verify("22010219900307123"));    // too short
    }

    @Test
    public void amountsInFenShowAsYuanAndMobilesAreMasked() {
        // 1250 fen gives "12.50"; 5 fen gives "0.05", so the result always has two decimals and a
        // leading zero.
        assertEquals("12.50", StringUtil.transformAmount("1250"));
        assertEquals("0.05", StringUtil.transformAmount("5"));
        // The first three and last four digits stay and the middle four become stars.
        assertEquals("138****5678", StringUtil.hideMobileWithStar("13812345678"));
        assertTrue(CommonUtil.checkPhoneNumber("13812345678"));
        assertFalse(CommonUtil.checkPhoneNumber("12812345678"));
    }
}
