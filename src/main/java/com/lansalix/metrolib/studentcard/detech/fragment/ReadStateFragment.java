/*
 * Displays the card-reading screen and plays the hint image's frame animation while it is shown.
 * initView gets the activity-scoped StudentCardViewModel and starts the animation if the image's
 * drawable is an AnimationDrawable; onStop stops it, and onRead only forwards to the base class.
 */
package com.lansalix.metrolib.studentcard.detech.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.nfc.Tag;
import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.ViewModelProvider;

import com.lansalix.metrolib.R;
import com.lansalix.metrolib.studentcard.detech.StudentCardViewModel;

/**
 * 读卡中动画展示
 */
public class ReadStateFragment extends BaseCardFragment {

    private StudentCardViewModel viewModel;
    private AnimationDrawable readDrawable;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_student_detect_read;
    }

    @Override
    protected void initView(View view) {
        viewModel = new ViewModelProvider(getActivity().getViewModelStore(), new ViewModelProvider.NewInstanceFactory()).get(StudentCardViewModel.class);
        ImageView imageHint = view.findViewById(R.id.image_hint);
        Drawable run = imageHint.getDrawable();
        // Only frame animations are started; any other drawable leaves readDrawable null.
        if (run instanceof AnimationDrawable) {
            readDrawable = (AnimationDrawable) run;
            readDrawable.start();
        }

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onStop() {
        super.onStop();
        // The catch also absorbs the NullPointerException raised when no animation was started, so
        // onStop still completes.
        try {
            readDrawable.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onRead(Tag tag) {
        super.onRead(tag);
    }
}
