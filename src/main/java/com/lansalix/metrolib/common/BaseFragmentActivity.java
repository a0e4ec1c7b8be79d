package com.lansalix.metrolib.common;

import androidx.fragment.app.FragmentActivity;

import com.torderix.router.IAppBaseConfig;

/**
 * Base of this library's screens that host fragments or views with their own life cycle (the map).
 */
public class BaseFragmentActivity extends FragmentActivity implements IAppBaseConfig {
}
