/*
 * Event payload holding one updated dynamic-parameter item in a public, mutable field.
 */
package com.torderix.metro.basebiz.event;

import com.torderix.metro.basebiz.api.entity.DynamicParamsSysItem;

public class DynamicParamsEvent {
    public DynamicParamsSysItem updateInfo;
}
