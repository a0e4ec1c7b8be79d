package com.lansalix.metrolib.studentcard.detech.fragment;

import android.nfc.Tag;

import com.lansalix.metrolib.common.BaseFragment;

/**
 * A step of the student-card screen; onRead receives a card held to the phone while it shows.
 */
public abstract class BaseCardFragment extends BaseFragment {

    /**
     * Does nothing by default; steps that read the card override it.
     */
    public void onRead(Tag tag) {
    }
}
