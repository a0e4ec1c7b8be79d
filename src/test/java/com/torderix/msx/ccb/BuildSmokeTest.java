/*
 * Checks that app_name resolves under Robolectric with a plain Application, so resource loading is
 * tested without the app's own application class.
 */
package com.torderix.msx.ccb;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The aapt-made resources reach Robolectric (application class stays plain until App compiles). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BuildSmokeTest {
    @Test
    public void appResourcesLoad() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("MSX Metro", app.getString(R.string.app_name));
    }
}
