/*
 * Binds ModuleInfo entries to settings rows, each with a title, an optional icon, a content text
 * and a divider sized by module template. The change-phone row shows the logged-in user's masked
 * mobile number. The fingerprint row swaps the arrow for a switch, whose state is read from a
 * per-mobile stored flag. Tapping that switch opens an enable or disable dialog, or the login page
 * when no user is logged in. The host can dismiss a dialog that is still open through closeDialog.
 */
package com.torderix.metro.mine.common.business.views;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.torderix.metro.R;
import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.torderix.metro.basebiz.dialog.DefaultFingerPrintDialog;
import com.torderix.metro.mine.common.MineConstants;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.tools.DensityUtil;
import com.torderix.metro.tools.FingerPrintSpHelper;
import com.torderix.metro.tools.StringUtil;
import com.torderix.metro.uikit.dialog.BwtFingerPrintDialog;
import com.torderix.router.RouteConsts;
import com.torderix.router.Router;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.List;

public class MineSettingMenuAdapter extends BaseQuickAdapter<ModuleInfo, BaseViewHolder> {

    /**
     * Holds the most recently created fingerprint dialog so closeDialog can dismiss it.
     */
    private DefaultFingerPrintDialog mFingerPrintDialog;

    public MineSettingMenuAdapter(List<ModuleInfo> data) {
        super(R.layout.mine_item_mine_setting_menu, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ModuleInfo item) {
        // This adapter applies no header offset; the adapter position is used directly as the data
        // index.
        int position = helper.getAdapterPosition();

        if (getData() != null && position < getData().size()) {
            helper.setText(R.id.tv_mine_setting_title, item.getModule_name());
            helper.getView(R.id.view_setting_divider).setVisibility(position < getData().size() ? View.VISIBLE : View.INVISIBLE);
            // Only the row with this code shows the logged-in user's mobile number with stars;
            // other rows get empty content text.
            if(item.getModule_code().equals(MineConstants.CHANGE_PHONE) && UserManager.getInstance(mContext).isLogin()){
                helper.setText(R.id.iv_mine_setting_content, StringUtil.hideMobileWithStar(UserManager.getInstance(mContext).getUserInfo().getMobile()));
            } else {
                helper.setText(R.id.iv_mine_setting_content, "");
            }

            //指纹开关处理
            if (TextUtils.equals(item.getModule_code(), MineConstants.FINGER_PRINT_LOGIN)) {
                // The fingerprint row is made invisible, still taking its space, when no user is
                // logged in, and its row view is disabled so only the switch responds.
                helper.getConvertView().setVisibility(UserManager.getInstance(mContext).isLogin() ? View.VISIBLE : View.INVISIBLE);
                helper.getConvertView().setEnabled(false);
                helper.setVisible(R.id.sb_mine_setting, true);
                helper.setVisible(R.id.iv_mine_setting_arrow, false);
                helper.setVisible(R.id.iv_mine_setting_content, false);

                SwitchButton switchButton = helper.getView(R.id.sb_mine_setting);
                // The switch shows the stored fingerprint flag for the current user's mobile, read
                // again on each bind, so it catches up after the dialog changes that flag.
                switchButton.setChecked(FingerPrintSpHelper.isFingerPrintEnable(mContext, UserManager.getInstance(mContext).getUserInfo().getMobile()));
                switchButton.setOnClickListener(v -> showFingerPrint());

            } else {
                // Holders are recycled between row kinds, so every other row resets visibility,
                // enabled state, switch, arrow and content.
                helper.getConvertView().setVisibility(View.VISIBLE);
                helper.getConvertView().setEnabled(true);
                helper.setVisible(R.id.sb_mine_setting, false);
                helper.setVisible(R.id.iv_mine_setting_arrow, true);
                helper.setVisible(R.id.iv_mine_setting_content, true);
            }

            // Rows without an icon URL hide the icon with GONE, so it takes no space.
            if (TextUtils.isEmpty(item.getModule_icon())) {
                helper.getView(R.id.iv_mine_setting_icon).setVisibility(View.GONE);

            } else {
                helper.getView(R.id.iv_mine_setting_icon).setVisibility(View.VISIBLE);
                ((SimpleDraweeView) helper.getView(R.id.iv_mine_setting_icon)).setImageURI(Uri.parse(item.getModule_icon()));
            }
            // The last row gets a full-width 10dp divider; the others compare their template with
            // the next row's, using a 1dp line with a 15dp left inset inside a group and a 5dp bar
            // between groups.
            if(position == getData().size() - 1 ){
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,DensityUtil.dp2px(mContext, 10));
                params.leftMargin = 0;
                params.rightMargin = 0;
                helper.getView(R.id.view_setting_divider).setLayoutParams(params);
            }else {
                if (getData().get(position).getModule_template().equals(getData().get(position + 1).getModule_template())) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(mContext, 1));
                    params.leftMargin = DensityUtil.dp2px(mContext, 15);
                    params.rightMargin = 0;
                    helper.getView(R.id.view_setting_divider).setLayoutParams(params);
                } else {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(mContext, 5));
                    params.leftMargin = 0;
                    params.rightMargin = 0;
                    helper.getView(R.id.view_setting_divider).setLayoutParams(params);
                }
            }
        } else {
            helper.setText(R.id.tv_mine_setting_title, "");
        }
    }

    private void showFingerPrint() {
        // With no logged-in user it routes to the login page and shows no dialog.
        if (!UserManager.getInstance(mContext).isLogin()) {
            Router.getInstance().buildWithUrl(RouteConsts.URL_LOGIN).navigation(mContext);
            return;
        }
        String mobile = UserManager.getInstance(mContext).getUserInfo().getMobile();
        boolean enable = FingerPrintSpHelper.isFingerPrintEnable(mContext, mobile);
        // The dialog type is the opposite of the stored state: an enabled flag opens a DISABLE
        // dialog, otherwise an ENABLE one.
        mFingerPrintDialog = new DefaultFingerPrintDialog.Builder(mContext)
                .setType(enable ? BwtFingerPrintDialog.DialogType.DISABLE : BwtFingerPrintDialog.DialogType.ENABLE)
                .setMobile(mobile)
                .create();
        mFingerPrintDialog.show();

    }

    /**
     * Dismisses only a dialog that exists and is showing, so it can be called at any time.
     */
    public void closeDialog() {
        if (mFingerPrintDialog != null && mFingerPrintDialog.isShowing()) {
            mFingerPrintDialog.dismiss();
        }

    }


}
