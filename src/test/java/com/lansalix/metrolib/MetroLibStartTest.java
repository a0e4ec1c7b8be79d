/*
 * Boots the real application class under Robolectric and checks that start-up has set up the metro
 * library. It expects the same Application instance, the app type, the database file on disk, and
 * a thread pool and a handler.
 */
package com.lansalix.metrolib;

import com.facebook.soloader.SoLoader;
import org.junit.BeforeClass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.torderix.metro.base.BaseApplication;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The app start (BaseApplication -> BwtAutoModuleRegister -> MetroLibModule) sets up the metro library. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class MetroLibStartTest {

    @BeforeClass
    public static void hostHasNoNativeLibraries() {
        // This runs once, before Robolectric creates the application for the test, so the loader
        // is already in test mode when start-up code first reaches it.
        SoLoader.setInTestMode(); // Fresco's loader on the host JVM, before App starts
    }

    @Test
    public void startInitialisesMetroLib() {
        Application app = RuntimeEnvironment.getApplication();

        assertSame(app, MetroLib.getApplication());
        assertEquals("changchun", MetroLib.appType);
        // Only the file's presence on the database path is checked, not its contents.
        assertTrue(app.getDatabasePath("stig_metro.db").exists());
        assertNotNull(MetroLib.getThreadPool());
        assertNotNull(MetroLib.getHandler());
    }
}
