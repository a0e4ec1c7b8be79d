package com.torderix.metro.tabindicator.business;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/**
 * Placeholder page of a main tab whose route has no page, so tabs and pages stay in step.
 */
public class DefaultFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An empty frame: the page shows nothing, but the pager keeps one page per tab so
        // positions line up.
        return new FrameLayout(inflater.getContext());
    }
}
