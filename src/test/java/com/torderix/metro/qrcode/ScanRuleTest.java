package com.torderix.metro.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Scan-to-pay's first step: a scanned "YGP" code reaches the pay module's rule with the ticket order id; others do not. */
public class ScanRuleTest {

    @Test
    public void ticketCodesMatchThePayRuleWithOrWithoutItsProtocol() {
        // A process-wide singleton: rules and the callback stay in place for later tests in the
        // same JVM.
        BwtScanCodeManager manager = BwtScanCodeManager.getInstance();
        List<String> seen = new ArrayList<>();
        manager.addRules("bwtpay", "YGP");
        // Adding the same rule twice still yields one callback per match; seen ends with exactly
        // two entries.
        manager.addRules("bwtpay", "YGP");
        manager.registerRuleCallBack((protocol, start, bizId) -> seen.add(protocol + "/" + start + "/" + bizId));

        assertTrue(manager.matchCodeRule("YGP20261212001"));
        assertTrue(manager.matchCodeRule("bwtpay://YGP20261212002"));
        // A rule prefix elsewhere than the start, or under another protocol, does not match and
        // calls nothing back.
        assertFalse(manager.matchCodeRule("https://shop.example/YGP1"));
        assertEquals(List.of("bwtpay/YGP/20261212001", "bwtpay/YGP/20261212002"), seen);
    }
}
