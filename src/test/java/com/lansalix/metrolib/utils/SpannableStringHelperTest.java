/*
 * A single Robolectric test, run under BaseApplication, that checks createSpannable puts the value
 * in place of "%s" and colours it with the given colour resource. The static setup puts SoLoader
 * into test mode before the application starts.
 */
package com.lansalix.metrolib.utils;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.facebook.soloader.SoLoader;
import com.lansalix.metrolib.R;
import com.torderix.metro.base.BaseApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A value styled with a colour resource is painted in that resource's colour. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SpannableStringHelperTest {

    @BeforeClass
    public static void hostHasNoNativeLibraries() {
        SoLoader.setInTestMode(); // Fresco's loader on the host JVM, before App starts
    }

    @Test
    public void createSpannablePaintsTheResourceColour() {
        // "12.50" replaces "%s" in "余额%s元". It starts after the two characters "余额", so the span
        // must begin at index 2.
        SpannableStringBuilder text = SpannableStringHelper.createSpannable("余额%s元",
                new SpannableStringHelper.SubStrSpan("12.50", R.color.red_btn));

        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(2, text.getSpanStart(spans[0]));
        // Expects R.color.red_btn to resolve to #E60611, and exactly one foreground span.
        assertEquals(Color.parseColor("#E60611"), spans[0].getForegroundColor());
    }
}
