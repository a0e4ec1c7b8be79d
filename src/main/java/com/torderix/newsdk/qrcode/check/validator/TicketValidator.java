/*
 * Contract for per-ticket-type checks of a RequestInfoWrapper. The default isValid is the shared
 * baseline: the wrapper passes CheckUtils.isWrapperValid and carries both userId and cardId.
 */
package com.torderix.newsdk.qrcode.check.validator;

import com.torderix.newsdk.qrcode.business.CheckUtils;
import com.torderix.newsdk.qrcode.entity.helper.RequestInfoWrapper;

public interface TicketValidator {
    boolean verify(RequestInfoWrapper wrapper);

    default boolean isValid(RequestInfoWrapper wrapper) {
        if (CheckUtils.isWrapperValid(wrapper) && CheckUtils.isAllPresent(wrapper.userId, wrapper.cardId)) {
            return true;
        }
        return false;
    }
}
