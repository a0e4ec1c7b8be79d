/*
 * Returns the supported PayChannelEntity list on success, or a code and message through error.
 */
package com.torderix.draneria.bwtinterface;

import com.torderix.draneria.entity.PayChannelEntity;

import java.util.List;

/**
 * Function:获取支持的扣款渠道接口回调
 */
public interface OnGetPayChannelListCallBack extends BaseCallBack {

    void success(List<PayChannelEntity>list);

}
