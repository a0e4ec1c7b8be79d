package com.lansalix.metrolib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.torderix.modulemanager.BwtAutoModuleRegister;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The start initialises the metro library: its config, database, thread pool and handler. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MetroLibStartTest {

    @Test
    public void startInitialisesMetroLib() {
        Application app = RuntimeEnvironment.getApplication();
        BwtAutoModuleRegister.getInstance().initModules(app);

        assertSame(app, MetroLib.getApplication());
        assertEquals("changchun", MetroLib.appType);
        assertTrue(app.getDatabasePath("stig_metro.db").exists());
        assertNotNull(MetroLib.getThreadPool());
        assertNotNull(MetroLib.getHandler());
    }
}
