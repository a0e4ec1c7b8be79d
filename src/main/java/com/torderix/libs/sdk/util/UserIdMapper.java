package com.torderix.libs.sdk.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The YX SDK's user id for an app member id: the YX page tells it (BwtJsObj.transformUserId), the
 * SDK reads it when it opens a page for that member (null while unknown).
 */
public class UserIdMapper {
    private static final UserIdMapper INSTANCE = new UserIdMapper();
    private final Map<String, String> userIds = new HashMap<>();

    public static UserIdMapper getInstance() {
        return INSTANCE;
    }

    /**
     * Both overloads lock the instance, because the map is a plain HashMap that is read and
     * written here.
     */
    public synchronized String transform(String memberId) {
        return memberId == null ? null : userIds.get(memberId);
    }

    /**
     * A null memberId is dropped. A null userId is stored and reads back as null, like an unknown
     * member.
     */
    public synchronized void transform(String memberId, String userId) {
        if (memberId != null) {
            userIds.put(memberId, userId);
        }
    }
}
