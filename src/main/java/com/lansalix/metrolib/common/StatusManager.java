/*
 * Shows a page's loading, waiting, empty and error states, using a wait dialog that is built once
 * and a HintLayout found in the view tree. The overloads that take resource ids turn them into a
 * drawable and a string, then pass them to the two showLayout overloads that do the work. Both of
 * those close a visible dialog before showing the hint layout, and showComplete hides whichever of
 * the two is visible. The HintLayout is looked up once and cached, so later calls reuse it no
 * matter which view they pass.
 */
package com.lansalix.metrolib.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.annotation.RequiresPermission;
import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentActivity;

import com.lansalix.metrolib.R;
import com.lansalix.metrolib.dialog.WaitDialog;
import com.lansalix.metrolib.widget.HintLayout;

/**
 * 状态管理类
 */
public final class StatusManager {


    /**
     * Null until the first showLoading call, then reused; showComplete and showLayout check for
     * null before dismissing it.
     */
    private BaseDialog mDialog;
    /**
     * Set on the first successful lookup and never reset, so one manager drives one hint layout.
     */
    private HintLayout mHintLayout;

    /**
     * Called when a clickable hint layout is tapped, for example to retry a failed request.
     */
    public interface StatusClickListener {
        void onHintLayoutClick();
    }

    private StatusClickListener clickListener;

    @RequiresPermission("android.permission.ACCESS_NETWORK_STATE")
    private static boolean isNetworkAvailable(Context context) {
        // Returns false when there is no active network or it is not connected; showError then
        // shows the network page instead of the request-failed page.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * 从 ViewGroup 中获取 HintLayout
     *
     * @param group 需要查找的容器
     * @return 查找到的状态布局
     */
    private static HintLayout findHintLayout(ViewGroup group) {
        // Depth-first search: each nested group is searched fully before the next sibling, so the
        // first HintLayout in that order is returned, or null if there is none.
        for (int i = 0; i < group.getChildCount(); i++) {

            View view = group.getChildAt(i);
            if (view instanceof HintLayout) {

                return (HintLayout) view;
            } else if (view instanceof ViewGroup) {
                HintLayout layout = findHintLayout((ViewGroup) view);
                if (layout != null) {
                    return layout;
                }
            }
        }
        return null;
    }


    /**
     * 显示等待 加载框
     */
    public void showLoading(FragmentActivity activity) {
        // The dialog is built with the activity from the first call; activities passed to later
        // calls are ignored.
        if (mDialog == null) {
            mDialog = new WaitDialog.Builder(activity)
                    .setMessage("加载中...")
                    .create();
        }
        // Skipping an already visible dialog lets repeated loading calls stack safely.
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * 显示完成 隐藏加载框
     */
    public void showComplete() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        if (null != mHintLayout && mHintLayout.isShow()) {
            mHintLayout.hide();
        }
    }

    /**
     * 等待自定义 状态页
     */
    public void showWaitting(View view) {
        showLayout(view, R.mipmap.icon_hint_nfc, R.string.hint_layout_loading);
    }

    /**
     * 等待自定义 状态页
     */
    public void showWaitting(View view, @StringRes int res) {
        showLayout(view, R.mipmap.icon_hint_nfc, res);
    }


    /**
     * 空数据自定义 状态页
     */
    public void showEmpty(View view) {
        showLayout(view, R.mipmap.icon_hint_empty, R.string.hint_layout_no_data);
    }


    /**
     * 空数据自定义 状态 页
     */
    public void showEmpty(View view, @StringRes int res) {
        showLayout(view, R.mipmap.icon_hint_empty, res);
    }


    /**
     * 空数据自定义 状态 页
     */
    public void showEmpty(View view, StatusClickListener clickListener) {
        showLayout(view, R.mipmap.icon_hint_empty, R.string.hint_layout_no_data, clickListener);
    }

    /**
     * 错误 状态页
     */
    public void showError(View view) {
        // A connected device gets the request-error icon and text, otherwise the network-error
        // pair.
        if (isNetworkAvailable(view.getContext())) {
            showLayout(view, R.mipmap.icon_hint_request, R.string.hint_layout_error_request);
        } else {
            showLayout(view, R.mipmap.icon_hint_nerwork, R.string.hint_layout_error_network);
        }
    }


    /**
     * 错误 状态页
     */
    public void showError(View view, StatusClickListener listener) {
        if (isNetworkAvailable(view.getContext())) {
            showLayout(view, R.mipmap.icon_hint_request, R.string.hint_layout_error_request, listener);
        } else {
            showLayout(view, R.mipmap.icon_hint_nerwork, R.string.hint_layout_error_network, listener);
        }
    }


    /**
     * 显示自定义 状态页
     */
    public void showLayout(View view, @DrawableRes int icon, @StringRes int message) {
        // Resource ids are resolved through the view's Resources, so an id that is not found
        // throws there before any state changes.
        showLayout(view, view.getResources().getDrawable(icon), view.getResources().getString(message));
    }


    /**
     * 显示自定义 状态页
     */
    public void showLayout(View view, @DrawableRes int icon, @StringRes int message, StatusClickListener listener) {
        showLayout(view, view.getResources().getDrawable(icon), view.getResources().getString(message), listener);
    }


    /**
     * 显示自定义 状态页
     *
     * @param view      视图对象
     * @param drawable  图标
     * @param hintText  文本描述
     */
    public void showLayout(View view, Drawable drawable, CharSequence hintText) {
        // Closing the loading dialog first keeps it from covering the status page.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }

        // Lookup happens only while nothing is cached: the view itself if it is a HintLayout,
        // otherwise its descendants; a plain View leaves it null.
        if (mHintLayout == null) {
            if (view instanceof HintLayout) {
                mHintLayout = (HintLayout) view;

            } else if (view instanceof ViewGroup) {
                mHintLayout = findHintLayout((ViewGroup) view);
            }

            if (mHintLayout == null) {
                // With no HintLayout found the call does nothing, and the lookup runs again on the
                // next call.
                return;
            }
        }
        mHintLayout.show();
        mHintLayout.setIcon(drawable);
        mHintLayout.setHint(hintText);
        // Clears any listener set by the listener overload, so a page shown without a callback
        // cannot fire an old one.
        mHintLayout.setOnClickListener(null);
        mHintLayout.setClickable(false);

    }


    public void showLayout(View view, Drawable drawable, CharSequence hintText, StatusClickListener clickListener) {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        if (mHintLayout == null) {
            if (view instanceof HintLayout) {
                mHintLayout = (HintLayout) view;

            } else if (view instanceof ViewGroup) {
                mHintLayout = findHintLayout((ViewGroup) view);
            }

            if (mHintLayout == null) {
                return;
            }
        }

        mHintLayout.show();
        mHintLayout.setIcon(drawable);
        mHintLayout.setHint(hintText);
        // A null listener gives the same non-clickable page as the three-argument overload.
        if (clickListener != null) {
            mHintLayout.setClickable(true);
            // Each call replaces the previous listener with one that wraps this call's callback.
            mHintLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onHintLayoutClick();
                }
            });
        } else {
            mHintLayout.setOnClickListener(null);
            mHintLayout.setClickable(false);
        }
    }
}
