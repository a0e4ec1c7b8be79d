/*
 * Tests LocaleUtil's user locale under a zh-rCN device. At first none is stored, and initLocale
 * returns the same context. Storing en-US makes strings resolve in English, and disabling
 * switching brings back the device language. Each test first forces the static sSwitchEnabled flag
 * to true through reflection.
 */
package com.torderix.metro.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Context;

import com.torderix.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The user's language is kept apart from the system's and applied to every wrapped context. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "zh-rCN")
public class LocaleUtilTest {

    /** App's start disables switching in this JVM's LocaleUtil (a static): these tests begin before any start. */
    @Before
    public void switchingEnabled() throws Exception {
        // The field is static, so setBoolean takes a null target; setAccessible lets the write
        // through whatever the field's access modifier is.
        java.lang.reflect.Field enabled = LocaleUtil.class.getDeclaredField("sSwitchEnabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    @Test
    public void chosenLanguageWrapsContextsUntilSwitchingIsDisabled() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        assertNull(LocaleUtil.getUserLocale(app));
        // With no stored locale, the very same context comes back unwrapped.
        assertSame(app, LocaleUtil.initLocale(app));
        assertEquals("确定", LocaleUtil.getLocaleString(app, R.string.bwt_confirm));

        LocaleUtil.applyUserLocale(app, "en-US");
        assertEquals("en-US", LocaleUtil.getUserLocale(app));
        assertEquals("OK", LocaleUtil.getLocaleString(app, R.string.bwt_confirm));

        LocaleUtil.disableLanguageSwitch(app);
        // The finally re-enables switching even if the assertion fails, so a disabled flag does
        // not leak into later tests in this JVM.
        try {
            assertEquals("确定", LocaleUtil.getLocaleString(app, R.string.bwt_confirm));
        } finally {
            switchingEnabled();
        }
    }
}
