/*
 * Fixes the set-up order of each fragment: onCreateView inflates the subclass layout and hands it
 * to initView, and only once the view exists does initData run, so data code can rely on bound
 * views. Unlike BaseActivity, the loading indicator here goes through the fragment's own
 * StatusManager, which needs the host activity. Status pages target the fragment's root view.
 */
package com.lansalix.metrolib.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.torderix.router.IAppBaseConfig;

/**
 * Base of this library's fragments: inflates getLayoutId(), hands the view to initView, then
 * calls initData; shows the loading dialog and the status pages of its own view.
 */
public abstract class BaseFragment extends Fragment implements IAppBaseConfig {

    private final StatusManager mStatusManager = new StatusManager();

    protected abstract int getLayoutId();

    protected abstract void initView(View rootView);

    protected abstract void initData();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(getLayoutId(), container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData runs after initView has finished and the view is created, never before.
        initData();
    }

    public void showLoadingDialog() {
        // getActivity is null before attach or after detach; the loading call is then skipped.
        if (getActivity() != null) {
            mStatusManager.showLoading(getActivity());
        }
    }

    public void dismissDialog() {
        // Dismissing and completing are the same StatusManager call here.
        mStatusManager.showComplete();
    }

    public void showComplete() {
        mStatusManager.showComplete();
    }

    public void showEmpty() {
        // getView is null before onCreateView returns or after the view is destroyed; status calls
        // are then ignored.
        if (getView() != null) {
            mStatusManager.showEmpty(getView());
        }
    }

    public void showEmpty(@StringRes int res) {
        if (getView() != null) {
            mStatusManager.showEmpty(getView(), res);
        }
    }

    public void showError() {
        if (getView() != null) {
            mStatusManager.showError(getView());
        }
    }
}
