/*
 * Shows a failure message and code whether they arrive before or after the view is built. bindFail
 * stores the values and writes them to the text views if those already exist, while initView finds
 * the views and writes any values stored earlier.
 */
package com.lansalix.metrolib.studentcard.detech.fragment;

import android.view.View;
import android.widget.TextView;

import com.lansalix.metrolib.R;
import com.lansalix.metrolib.studentcard.detech.StudentCardViewModel;

/**
 * 失败界面展示
 */
public class FailResultFragment extends BaseCardFragment {

    private StudentCardViewModel.CardState cardState;
    private String message, code;
    public TextView messageView, codeView;

    public FailResultFragment() {
    }

    /**
     * Null arguments still overwrite the stored fields but leave the visible text unchanged.
     */
    public void bindFail(String message, String code) {
        this.message = message;
        this.code = code;
        if (messageView != null && message != null) {
            messageView.setText(message);
        }
        if (codeView != null && code != null) {
            codeView.setText(code);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_student_detect_result_fail;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(View view) {
        messageView = view.findViewById(R.id.textMessage);
        codeView = view.findViewById(R.id.textCode);
        if (message != null) {
            messageView.setText(message);
        }
        if (code != null) {
            codeView.setText(code);
        }
    }

}
