package com.torderix.metro.homepage.common.api.entity;

import java.io.Serializable;

/**
 * Body of the news list answer; no caller reads its fields.
 */
public class NewsResult implements Serializable {
}
