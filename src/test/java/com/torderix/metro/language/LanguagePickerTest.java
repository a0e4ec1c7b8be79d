/*
 * Checks the language page under a zh-rCN configuration. The title starts in Chinese and the
 * second row's tick is hidden. Tapping that row stores en-US as the user locale. A freshly built
 * page then shows an English title, with the same row labelled English and ticked. Switching is
 * re-enabled before each test through LocaleUtilTest's reflective setup.
 */
package com.torderix.metro.language;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torderix.R;
import com.torderix.metro.uikit.BwtTopBarView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Language picker: choosing English stores it, and the page comes back in English with it ticked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "zh-rCN")
public class LanguagePickerTest {

    @Before
    public void switchingEnabled() throws Exception {
        // Reuses LocaleUtilTest's setup, which forces LocaleUtil's static sSwitchEnabled to true
        // for this JVM.
        new LocaleUtilTest().switchingEnabled();
    }

    @Test
    public void choosingEnglishSwitchesThePageAndPersists() {
        ActivityController<LanguageActivity> controller = Robolectric.buildActivity(LanguageActivity.class).setup();
        LanguageActivity page = controller.get();
        assertEquals("多语言", ((BwtTopBarView) page.findViewById(R.id.topbar_header)).getTitle().toString());
        RecyclerView list = page.findViewById(R.id.rv_language);
        // Measuring and laying out at 1080 by 1920 makes the RecyclerView create its child views.
        // Without that step, getChildAt has no rows to return.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.language_iv_choose).getVisibility());

        list.getChildAt(1).performClick();   // English
        // Runs what the click posted to the main looper, so the choice is stored before it is
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals("en-US", LocaleUtil.getUserLocale(page));

        // A second activity is built so the stored locale is applied when it is created; the
        // title, the row text and the tick all come from that new page.
        LanguageActivity again = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        assertEquals("Language", ((BwtTopBarView) again.findViewById(R.id.topbar_header)).getTitle().toString());
        RecyclerView list2 = again.findViewById(R.id.rv_language);
        list2.measure(0, 0);
        list2.layout(0, 0, 1080, 1920);
        assertEquals("English", ((TextView) list2.getChildAt(1).findViewById(R.id.language_tv_content)).getText().toString());
        assertEquals(View.VISIBLE, list2.getChildAt(1).findViewById(R.id.language_iv_choose).getVisibility());
    }
}
