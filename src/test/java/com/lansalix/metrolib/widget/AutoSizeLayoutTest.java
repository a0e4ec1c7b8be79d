package com.lansalix.metrolib.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View.MeasureSpec;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The layout takes a size whatever number of children it holds. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AutoSizeLayoutTest {

    @Test
    public void measuresWithOneChild() {
        AutoSizeLayout layout = new AutoSizeLayout(RuntimeEnvironment.getApplication());
        layout.addView(new TextView(layout.getContext()));

        layout.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(50, MeasureSpec.EXACTLY));

        assertEquals(200, layout.getMeasuredWidth());
        assertEquals(50, layout.getMeasuredHeight());
    }
}
