/*
 * Delivers the full PayChannelEntity list on success; failures arrive through the inherited error
 * method.
 */
package com.torderix.draneria.bwtinterface;

import com.torderix.draneria.entity.PayChannelEntity;

import java.util.List;

/**
 * Function:获取全量支付渠道接口回调
 */
public interface OnGetAllPayChannelListCallBack extends BaseCallBack {

    void success(List<PayChannelEntity> list);

}
