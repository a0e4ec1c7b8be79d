/*
 * Carries a set of id strings; isUpdateById tests membership, and setUpdateId replaces the whole
 * set, leaving it empty for null or empty input.
 */
package com.torderix.metro.bwtadui.event;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AdvertUpdateEvent {
    public boolean isUpdateById(String id) {
        return spaceIds.contains(id);
    }

    public void setUpdateId(String[] ids) {
        spaceIds.clear();
        if (null != ids && ids.length > 0) {
            spaceIds.addAll(Arrays.asList(ids));
        }
    }

    private final List<String> spaceIds = new ArrayList<String>();
}
