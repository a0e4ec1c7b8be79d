package com.torderix.draneria.bwtinterface;

import com.torderix.draneria.entity.TripDetailEntity;

/**
 * Function:获取行程详情
 */
public interface OnGetTripRecordRecordCallBack extends BaseCallBack {

    /**获取行程详情成功
     * @param tripDetailEntity 行程详情
     */
    void success(TripDetailEntity tripDetailEntity);
}
