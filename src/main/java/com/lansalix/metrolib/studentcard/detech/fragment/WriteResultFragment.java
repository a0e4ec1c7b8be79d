/*
 * Shows the outcome of a card operation held in a CardState. bindResult must supply that state
 * before initData runs, and initView must already have found the status icon, status text and form
 * container. showCardForm then sets a success or failure icon and label and fills the form with a
 * card-number row and a result-message row.
 */
package com.lansalix.metrolib.studentcard.detech.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansalix.metrolib.R;
import com.lansalix.metrolib.studentcard.detech.StudentCardViewModel;
import com.lansalix.metrolib.studentcard.detech.common.HexUtils;
import com.lansalix.metrolib.studentcard.detech.widgets.StudentCardRow;

/**
 * 卡号信息展示
 */
public class WriteResultFragment extends BaseCardFragment {

    private ViewGroup formCard;
    private TextView textStatus;
    private ImageView iconStatus;
    private StudentCardViewModel.CardState cardState;

    public WriteResultFragment() {

    }

    /**
     * Must be called before initData, since showCardForm reads this state without a null check.
     */
    public void bindResult(StudentCardViewModel.CardState cardState) {
        this.cardState = cardState;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_student_detect_result;
    }

    @Override
    protected void initData() {
        showCardForm();
    }

    @Override
    protected void initView(View view) {
        formCard = view.findViewById(R.id.formCard);
        iconStatus = view.findViewById(R.id.icon_status);
        textStatus = view.findViewById(R.id.text_status);
    }


    private void showCardForm() {
        StudentCardViewModel.CardState.Result result = cardState.getResult();

        //状态icon显示
        if (result.isSuccess()) {
            iconStatus.setImageResource(R.drawable.icon_result_success);
            textStatus.setText("处理成功");
        } else {
            iconStatus.setImageResource(R.drawable.icon_result_fail);
            textStatus.setText("处理失败");
        }

        // The icon and label are set before this check, so they still update when the form
        // container is missing.
        if (formCard == null) {
            return;
        }
        // Clearing first keeps repeated calls from stacking duplicate rows.
        formCard.removeAllViews();

        // The card ID is shown as hex, and each StudentCardRow adds its label and value into
        // formCard.
        String cardID = HexUtils.bytesToHex(cardState.getCardId());
        StudentCardRow row = new StudentCardRow(requireContext());
        row.addTo("卡号", cardID, formCard);
        StudentCardRow row2 = new StudentCardRow(requireContext());
        row2.addTo("操作结果", result.getMessage(), formCard);

    }

}
