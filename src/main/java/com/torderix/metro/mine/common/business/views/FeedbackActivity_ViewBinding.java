/*
 * Binds FeedbackActivity's layout views to its fields and connects the date row and confirm button
 * to its onClick method. Every view is looked up by id under a source view and must exist with the
 * expected type. unbind reverses all of this once: it clears the fields and the two click
 * listeners.
 */
package com.torderix.metro.mine.common.business.views;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torderix.metro.R;
import com.torderix.metro.uikit.BwtTopBarView;

public class FeedbackActivity_ViewBinding implements Unbinder {
    private FeedbackActivity target;

    /**
     * Held so unbind can remove the click listener from the date row.
     */
    private View view7f0b0261;
    /**
     * Held so unbind can remove the click listener from the confirm button.
     */
    private View view7f0b0088;

    @UiThread
    public FeedbackActivity_ViewBinding(FeedbackActivity target) {
        // Uses the window's decor view as the lookup root, so the activity's content must be set
        // before this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FeedbackActivity_ViewBinding(final FeedbackActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup fails with an exception naming the field if the id is missing or
        // the view has the wrong type.
        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar_header, "field 'mTopBar'", BwtTopBarView.class);
        target.mEtContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'mEtContent'", EditText.class);
        target.mGvChoosepic = Utils.findRequiredViewAsType(source, R.id.gv_choosepic, "field 'mGvChoosepic'", GridView.class);
        target.mllChoosepic = Utils.findRequiredViewAsType(source, R.id.ll_choosepic, "field 'mllChoosepic'", LinearLayout.class);
        target.mTvChoosedate = Utils.findRequiredViewAsType(source, R.id.tv_choosedate, "field 'mTvChoosedate'", TextView.class);
        target.mIvChoosedate = Utils.findRequiredViewAsType(source, R.id.iv_choosedate, "field 'mIvChoosedate'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.ll_choosedate, "field 'mllChoosedate' and method 'onClick'");
        target.mllChoosedate = Utils.castView(view, R.id.ll_choosedate, "field 'mllChoosedate'", LinearLayout.class);
        view7f0b0261 = view;
        // DebouncingOnClickListener drops rapid repeat clicks; both listeners call the same
        // onClick, which tells the views apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_confrim, "field 'mBtConfrim' and method 'onClick'");
        target.mBtConfrim = Utils.castView(view, R.id.bt_confrim, "field 'mBtConfrim'", Button.class);
        view7f0b0088 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        FeedbackActivity target = this.target;
        // A second unbind throws, because target was nulled by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopBar = null;
        target.mEtContent = null;
        target.mGvChoosepic = null;
        target.mllChoosepic = null;
        target.mTvChoosedate = null;
        target.mIvChoosedate = null;
        target.mllChoosedate = null;
        target.mBtConfrim = null;

        // Listeners are removed so the views no longer hold the anonymous listeners that refer to
        // the activity.
        view7f0b0261.setOnClickListener(null);
        view7f0b0261 = null;
        view7f0b0088.setOnClickListener(null);
        view7f0b0088 = null;
    }
}
