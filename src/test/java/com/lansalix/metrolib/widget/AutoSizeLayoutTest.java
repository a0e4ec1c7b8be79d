/*
 * Checks how AutoSizeLayout measures itself: with exact specs it takes the given size with one
 * child, and when its height is only capped it takes its height from its content instead of the
 * cap.
 */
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

/** The layout takes a size whatever number of children it holds; two children take their own heights. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AutoSizeLayoutTest {

    @Test
    public void measuresWithOneChild() {
        AutoSizeLayout layout = new AutoSizeLayout(RuntimeEnvironment.getApplication());
        layout.addView(new TextView(layout.getContext()));

        // Both dimensions are EXACTLY, so 200 by 50 must come back unchanged whatever the single
        // empty child asks for.
        layout.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(50, MeasureSpec.EXACTLY));

        assertEquals(200, layout.getMeasuredWidth());
        assertEquals(50, layout.getMeasuredHeight());
    }

    @Test
    public void twoWrapContentChildrenTakeTheirTextHeight() {
        AutoSizeLayout layout = new AutoSizeLayout(RuntimeEnvironment.getApplication());
        TextView label = new TextView(layout.getContext());
        label.setText("余额");
        layout.addView(label);
        layout.addView(new TextView(layout.getContext()));

        // The width is fixed at 200 but the height only has a ceiling of 300, so the layout has to
        // work out its own height from its two children.
        layout.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(300, MeasureSpec.AT_MOST));

        TextView alone = new TextView(layout.getContext());
        alone.setText("余额");
        // The reference label is measured with no limits, giving the natural height of the same
        // text; the layout's height must equal it rather than the sum of both children.
        alone.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertEquals(alone.getMeasuredHeight(), layout.getMeasuredHeight());
    }
}
