package com.torderix.msx.uiwidget.api.response;

/**
 * Answer of the weather query; no caller reads its fields.
 */
public class WeatherResponse {
}
