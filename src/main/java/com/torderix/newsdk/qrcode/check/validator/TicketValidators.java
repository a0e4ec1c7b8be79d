/*
 * Routes a request to a validator chosen by its ticketType string, using a fixed table filled once
 * in the static initializer. check returns false for a null wrapper or an unknown type, and falls
 * back to DefaultValidator when the type is empty.
 */
package com.torderix.newsdk.qrcode.check.validator;

import com.torderix.newsdk.qrcode.business.CheckUtils;
import com.torderix.newsdk.qrcode.check.validator.impl.DefaultValidator;
import com.torderix.newsdk.qrcode.check.validator.impl.DeniedValidator;
import com.torderix.newsdk.qrcode.check.validator.impl.DisabledValidator;
import com.torderix.newsdk.qrcode.check.validator.impl.VoucherValidator;
import com.torderix.newsdk.qrcode.entity.helper.RequestInfoWrapper;

import java.util.HashMap;
import java.util.Map;

public class TicketValidators {
    /**
     * Holds one shared instance per type code, "1" to "4", looked up by exact string.
     */
    private static Map<String, TicketValidator> validators = new HashMap<>();

    static {
        // 普通巴士账户
        validators.put("1", new DefaultValidator());
        // 黑卡账户
        validators.put("2", new DeniedValidator());
        // 禁用账户
        validators.put("3", new DisabledValidator());
        // 助学码账户
        validators.put("4", new VoucherValidator());
    }

    /**
     * 根据票种选择对应的校验器校验请求信息
     * @param wrapper 票务请求封装类
     * @return 校验结果
     */
    public static final boolean check(RequestInfoWrapper wrapper) {
        if (CheckUtils.isEmpty(wrapper)) {
            return false;
        }

        // 传递票种信息为空默认走普通巴士账户流程
        if (CheckUtils.isEmpty(wrapper.ticketType)) {
            return new DefaultValidator().verify(wrapper);
        }

        // Example: ticketType "4" selects VoucherValidator, while "5" finds nothing and returns
        // false below.
        TicketValidator ticketValidator = validators.get(wrapper.ticketType);
        if (CheckUtils.isEmpty(ticketValidator)) {
            return false;
        }

        return ticketValidator.verify(wrapper);
    }
}
