/*
 * Accepts a request only if it meets the isValid baseline and also carries ticketType, voucherType
 * and voucherNo; any one of these being empty fails it. TicketValidators routes type "4" here.
 */
package com.torderix.newsdk.qrcode.check.validator.impl;

import com.torderix.newsdk.qrcode.business.CheckUtils;
import com.torderix.newsdk.qrcode.check.validator.TicketValidator;
import com.torderix.newsdk.qrcode.entity.helper.RequestInfoWrapper;

/**
 * 助学码账户
 *
 */
public class VoucherValidator implements TicketValidator {
    @Override
    public boolean verify(RequestInfoWrapper wrapper) {
        if (isValid(wrapper)
                && CheckUtils.isAllPresent(wrapper.ticketType, wrapper.voucherType, wrapper.voucherNo)) {
            return true;
        }
        return false;
    }
}
