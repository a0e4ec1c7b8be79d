/*
 * Displays the card-writing screen with an indeterminate loading bar tinted red. initView gets the
 * activity-scoped StudentCardViewModel and finds the bar; onRead only forwards to the base class.
 */
package com.lansalix.metrolib.studentcard.detech.fragment;

import android.graphics.PorterDuff;
import android.nfc.Tag;
import android.os.Build;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.lifecycle.ViewModelProvider;

import com.lansalix.metrolib.R;
import com.lansalix.metrolib.studentcard.detech.StudentCardViewModel;

/**
 * 写卡中动画展示
 */
public class WriteStateFragment extends BaseCardFragment {

    private StudentCardViewModel viewModel;
    private ContentLoadingProgressBar loadingProgressBar;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_student_detect_write;
    }

    @Override
    protected void initView(View view) {
        // Sharing the activity's ViewModelStore gives this fragment the same StudentCardViewModel
        // instance as the activity's other fragments.
        viewModel = new ViewModelProvider(getActivity().getViewModelStore(), new ViewModelProvider.NewInstanceFactory()).get(StudentCardViewModel.class);
        loadingProgressBar = view.findViewById(R.id.loading);
        // The indeterminate tint setters exist only from Lollipop, so older devices keep the bar's
        // default colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            loadingProgressBar.setIndeterminateTintList(ContextCompat.getColorStateList(requireContext(), R.color.red));
            loadingProgressBar.setIndeterminateTintMode(PorterDuff.Mode.SRC_IN);
        }

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onRead(Tag tag) {
        super.onRead(tag);
    }


}
