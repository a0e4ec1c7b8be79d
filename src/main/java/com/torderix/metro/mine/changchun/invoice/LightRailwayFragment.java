/*
 * Fragment that only supplies its layout; initView and initData are empty, so it shows the layout
 * file's content as is.
 */
package com.torderix.metro.mine.changchun.invoice;

import android.view.View;

import com.torderix.metro.R;
import com.lansalix.metrolib.common.BaseFragment;

public class LightRailwayFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.stig_fragment_light_railway;
    }

    @Override
    protected void initView(View root) {

    }

    @Override
    protected void initData() {

    }

}
