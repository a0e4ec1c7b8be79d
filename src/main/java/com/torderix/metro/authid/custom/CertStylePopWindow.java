/*
 * Presents a bottom-anchored popup that lists certificate types; its Builder supplies the
 * activity, title, list and selection listener. Building inflates the popup, binds the list to an
 * adapter and wires the listeners. show dims the host activity window to 0.8 alpha. Any dismissal,
 * whether from the close icon, a row click or a touch outside, fires the popup's dismiss listener,
 * which restores alpha to 1.0. Clicking a row reports its position to the listener and then closes
 * the popup. A progress footer can be appended to the list and removed again.
 */
package com.torderix.metro.authid.custom;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torderix.metro.authid.R;
import com.torderix.metro.authid.entity.CertInfoResult;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CertStylePopWindow {

    private Builder mBuilder;
    private TextView mTvTitle;
    private RecyclerView mRvList;
    private PopupWindow mPopupWindow;
    private List<CertInfoResult> mCertLists;
    private CertStyleListAdapter mListAdapter;
    private ImageView mIvClose;
    private OnSelectedClickListener mItemSelectedListener;


    /**
     * initViews must run before initListener, because the listener wiring uses the close icon and
     * adapter that initViews creates.
     */
    private CertStylePopWindow(Builder builder) {
        this.mBuilder = builder;
        //创建popwindow中显示的view
        View mPopView = View.inflate(mBuilder.mActivity, R.layout.authid_popwindow_certstyle, null);
        //创建popwindow
        mPopupWindow = new PopupWindow(mPopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置popwindow的显示动画
        mPopupWindow.setAnimationStyle(R.style.popwindow_anim_style);
        //设置popwindow实现透明是背景,否则无法关闭（本质：当触摸弹出窗口地方以外时，响应相应的事件。view本身不需要任何背景。）
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //设置输入法模式
        mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        //软键盘弹出时调整窗口大小
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //popwindow可获得焦点
        mPopupWindow.setFocusable(true);
        //popwindow可触摸
        mPopupWindow.setTouchable(true);
        //点击popupwindow之外的区域 关闭popupwindow
        mPopupWindow.setOutsideTouchable(true);
        //初始化控件
        initViews(mPopupWindow.getContentView());
        //对View中的控件设置点击事件和监听事件
        initListener();
    }


    /**
     * 有几个view，在这就填充几个view，最顶部的view通过mPopupWindow.getContentView()获得
     */
    private void initViews(View contentView) {
        mTvTitle = (TextView) contentView.findViewById(R.id.qrpay_tv_dialog_title);
        mIvClose = (ImageView) contentView.findViewById(R.id.qrpay_iv_dialog_close);
        mRvList = (RecyclerView) contentView.findViewById(R.id.authid_dialog_rv_dialog_list);
        mTvTitle.setText(mBuilder.mTitle);
        mRvList.setLayoutManager(new LinearLayoutManager(mBuilder.mActivity));
        // The builder's list becomes the adapter's initial data; each row shows an item's type
        // name and a check icon for its selected flag.
        mCertLists = mBuilder.mLists;
        mListAdapter = new CertStyleListAdapter(mCertLists);
        mRvList.setAdapter(mListAdapter);

    }

    public void addProcessDialog() {
        if (mListAdapter == null) {
            return;
        }
        // Returns early when any footer exists, so repeated calls leave one progress footer.
        if (mListAdapter.getFooterLayoutCount() > 0) {
            return;
        }
        View footView = LayoutInflater.from(mBuilder.mActivity)
                .inflate(R.layout.authid_dialog_process, null);
        mListAdapter.addFooterView(footView);
    }


    public void removeProcessDialog() {
        // Clears every footer, so a later addProcessDialog call can append the progress view
        // again.
        mListAdapter.removeAllFooterView();
    }

    private void initListener() {
        mItemSelectedListener = mBuilder.mItemSelectedListener;
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismissal path, undoing the 0.8 dimming applied in show.
                backgroundAlpha(1.0f);
            }
        });
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The listener is told first and the popup is closed after; the position is the
                // index of the clicked row.
                mItemSelectedListener.onClick(position);
                dismiss();
            }
        });
    }

    /**
     * 监听点击，传到adapter中callback回调
     */
    public interface OnSelectedClickListener {
        void onClick(int position);
    }


    /**
     * 关闭
     */
    public void dismiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * 弹出
     */
    public void show(View parent) {
        if (mPopupWindow != null) {
            // Dims the activity behind, then shows the full-width, wrap-height popup at the bottom
            // of the parent's window.
            backgroundAlpha(0.8f);
            //设置view显示在父view的底部
            mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        }
    }


    /**
     * 设置popwindow显示的ui的数据源
     */
    public void setListDatas(List<CertInfoResult> lists) {
        this.mCertLists = lists;
        // Keeps the field and the adapter on the same list and redraws the rows from it.
        mListAdapter.setNewData(mCertLists);
    }

    /**
     * 弹窗是否显示
     *
     * @return 如果此弹窗不存在，则也是不显示状态，返回false
     */
    public boolean isShowing() {
        if (null != mPopupWindow) {
            return mPopupWindow.isShowing();
        }
        return false;
    }

    /**
     * 设置Activity窗口背景的透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        // Exceptions from reading or writing the activity's window attributes are printed, not
        // rethrown, so show and dismiss still proceed.
        try {
            WindowManager.LayoutParams lp = mBuilder.mActivity.getWindow().getAttributes();
            lp.alpha = bgAlpha; // 0.0-1.0
            mBuilder.mActivity.getWindow().setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * RecyclerView 适配器
     */
    private static class CertStyleListAdapter extends BaseQuickAdapter<CertInfoResult, BaseViewHolder> {
        public CertStyleListAdapter(List<CertInfoResult> data) {
            super(R.layout.authid_item_dialog_cert_style, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, CertInfoResult item) {
            // A null item returns without binding, so the recycled row keeps the text and icon
            // state from its previous use.
            if (item == null) {
                return;
            }
            helper.setText(R.id.authid_tv_bank_name, item.getId_type_name());
            if (item.isSelected()) {
                helper.getView(R.id.authid_iv_choose).setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the icon's space, so selected and unselected
                // rows lay out the same.
                helper.getView(R.id.authid_iv_choose).setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * Builder模式: 设置活动、标题、列表数据和选择监听
     */
    public static class Builder {
        private Activity mActivity;
        private String mTitle;
        private List<CertInfoResult> mLists;
        private OnSelectedClickListener mItemSelectedListener;

        /**
         * The activity is the context used for inflation and the owner of the window whose alpha
         * is changed.
         */
        public Builder(Activity activity) {
            this.mActivity = activity;
        }

        /**
         * build works with any setter skipped; the title and list then reach the views as null.
         */
        public CertStylePopWindow build() {
            return new CertStylePopWindow(this);
        }

        public Builder setTitle(String title) {
            this.mTitle = title;
            return this;
        }

        public Builder setListDatas(List<CertInfoResult> lists) {
            this.mLists = lists;
            return this;
        }

        public Builder setSelectedListener(OnSelectedClickListener selectedListener) {
            this.mItemSelectedListener = selectedListener;
            return this;
        }

    }
}
