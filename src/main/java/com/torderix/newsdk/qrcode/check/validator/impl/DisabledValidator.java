/*
 * Rejects every request: verify returns false whatever the wrapper holds, so type "3" never passes
 * check.
 */
package com.torderix.newsdk.qrcode.check.validator.impl;

import com.torderix.newsdk.qrcode.check.validator.TicketValidator;
import com.torderix.newsdk.qrcode.entity.helper.RequestInfoWrapper;

/**
 * 禁用账户
 *
 */
public class DisabledValidator implements TicketValidator {
    @Override
    public boolean verify(RequestInfoWrapper wrapper) {
        return false;
    }
}
