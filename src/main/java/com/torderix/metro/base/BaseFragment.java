/*
 * Fragment counterpart of the activity base: it implements the BaseView helpers through the host
 * activity and posts the same banner CommBizEvent on creation. The UI helpers other than
 * setStatusBarColor check getActivity() first and do nothing while the fragment is detached. The
 * loading dialog is held in mLoadingDialog, replaced on each show and dismissed when the view is
 * destroyed.
 */
package com.torderix.metro.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.torderix.R;
import com.torderix.metro.base.mvp.BaseView;
import com.torderix.metro.base.systemattr.StatusBarUtil;
import com.torderix.metro.sharedata.event.CommBizEvent;
import com.torderix.metro.tools.KeyBoardUtil;
import com.torderix.metro.tools.ToastUtil;
import com.torderix.metro.uikit.dialog.BwtAlertDialog;
import com.torderix.metro.uikit.dialog.BwtLoadingDialog;
import com.torderix.modulemanager.BwtAutoModuleRegister;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragment extends Fragment implements BaseView {

    private Dialog mLoadingDialog;
    /**
     * The default is red translucent on every API level, unlike the activity's API-dependent
     * default.
     */
    private int mStatusColor = R.color.base_red_translucent;
    /**
     * True only when the module config's debug value is exactly the string "true"; read once per
     * fragment instance.
     */
    public boolean debug = "true".equals(BwtAutoModuleRegister.getInstance().getConfig().get("debug"));

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().post(new CommBizEvent("BWTPopBanner",getClass().getName()));
    }

    @Override
    public void setStatusBarColor(int statusColor) {
        mStatusColor = statusColor;
        // Unlike the activity version, this also applies dark mode 3 to the host window on each
        // call.
        StatusBarUtil.setStatusBarColor(getActivity(), mStatusColor);
        StatusBarUtil.StatusBarDarkMode(getActivity(), 3);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The dialog goes with the view, so a fragment whose view is torn down while the fragment
        // itself is still alive also loses its dialog.
        dismissLoadingDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void showLoadingDialog(CharSequence title, CharSequence msg) {
        showLoadingDialog(title, msg, false);
    }

    @Override
    public void showLoadingDialog(CharSequence title, CharSequence msg, boolean cancelable) {
        if (getActivity() == null) {
            return;
        }
        // Any earlier dialog is closed first, so at most one is held.
        dismissLoadingDialog();
        mLoadingDialog = new BwtLoadingDialog(getActivity()).setLoadingMessage(msg);
        mLoadingDialog.setCancelable(cancelable);
        mLoadingDialog.show();
    }

    @Override
    public void dismissLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    @Override
    public void toastMessage(String msg) {
        if (getActivity() != null) {
            ToastUtil.showMessage(getActivity(), msg);
        }
    }

    @Override
    public void showAlertDialog(CharSequence title, CharSequence content, CharSequence[] actions, final OnAlertDialogCallback alertDialogCallback) {
        if (getActivity() == null) {
            return;
        }
        new BwtAlertDialog.Builder(getActivity()).setTitle(title)
                .setMessage(content)
                .setButtons(actions, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (alertDialogCallback != null) {
                            // getActivity() is read at click time, so the callback receives the
                            // current host, which is null if the fragment has been detached by
                            // then.
                            alertDialogCallback.onClick(getActivity(), which);
                        }
                    }
                })
                .create()
                .show();
    }

    @Override
    public void closeCurrPage() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void hideSoftKeyboard() {
        if (getActivity() != null) {
            KeyBoardUtil.hideKeyboard(getActivity());
        }
    }

    @Override
    public void showSoftKeyboard() {
        if (getActivity() != null) {
            KeyBoardUtil.openKeyboard(getActivity());
        }
    }

    /**
     * Empty by default; subclasses override it to name the page.
     */
    protected String getPageName(){
        return "";
    }
}
