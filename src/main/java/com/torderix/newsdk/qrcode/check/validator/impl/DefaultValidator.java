/*
 * Accepts a request that meets only the shared baseline in TicketValidator.isValid: a valid
 * wrapper carrying userId and cardId.
 */
package com.torderix.newsdk.qrcode.check.validator.impl;

import com.torderix.newsdk.qrcode.check.validator.TicketValidator;
import com.torderix.newsdk.qrcode.entity.helper.RequestInfoWrapper;

/**
 * 蓝色普通账户
 *
 */
public class DefaultValidator implements TicketValidator {
    @Override
    public boolean verify(RequestInfoWrapper wrapper) {
        return isValid(wrapper);
    }
}
