package com.torderix.draneria.bwtinterface;

import com.torderix.draneria.entity.TripEntity;

import java.util.List;

/**
 * Function:获取行程列表
 */
public interface OnGetTripRecordListCallBack extends BaseCallBack {

    /**获取行程列表
     * @param list 行程列表
     */
    void success(List<TripEntity> list);

}
