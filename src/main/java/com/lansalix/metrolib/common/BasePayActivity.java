/*
 * Base activity for the payment screens, which subclasses extend and complete with
 * `doStartUnionPayPlugin`. On creation it styles the status bar, and it offers a login check that
 * can redirect to the login route. `nfcA` classifies a tapped NFC-A tag and records its ID in
 * `cardID`. Helpers format card numbers, money amounts and dp sizes. The `StigCheckBoxAlertDialog`
 * prompts share the `stig_dialog` field, and each one cancels any showing dialog before replacing
 * it, so only one is tracked at a time.
 */
package com.lansalix.metrolib.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.nfc.Tag;
import android.nfc.tech.NfcA;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.torderix.R;
import com.torderix.metro.base.systemattr.StatusBarUtil;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.uikit.dialog.StigCheckBoxAlertDialog;
import com.torderix.modulemanager.BwtAutoModuleRegister;
import com.torderix.router.IAppBaseConfig;
import com.torderix.router.Router;
import com.lansalix.metrolib.constant.IIntentConstant;
import com.lansalix.metrolib.nfc.AByteArray;
import com.lansalix.metrolib.smartcard.AddSmartCardActivity;
import com.lansalix.metrolib.smartcard.MySmartCardActivity;
import com.lansalix.metrolib.utils.LogUtils;

import java.text.DecimalFormat;

/**
 * Describe: 支付Pay的父类
 */
public abstract class BasePayActivity extends Activity implements IIntentConstant, IAppBaseConfig {
    /**
     * Public and non-final, so a subclass can reassign the log tag that `nfcA` uses.
     */
    public String TAG = BasePayActivity.class.getSimpleName();

    /**
     * UPPay插件没安装
     */
    public static final int PLUGIN_NOT_INSTALLED = -1;
    /**
     * 插件可用
     */
    public static final int PLUGIN_VALID = 0;
    /**
     * 当前APP需要升级才支持跳转。
     */
    public static final int PLUGIN_NEED_UPGRADE = 2;
    /**
     * 环境标识  “00”-生产环境    “01”-测试环境
     */
    protected final String mMode = "00";
    protected final String mModeDebug = "01";
    private Context mContext = null;
    /**
     * 所选卡卡号
     */
    public String cardID = "";
    /**
     * 支付类型
     */
    public int payType = 0;
    /**
     * 是否调试模式
     */
    public boolean debug = "true".equals(BwtAutoModuleRegister.getInstance().getConfig().get("debug"));
    /**
     * 状态栏颜色
     */
    private int mStatusColor = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
            ? R.color.base_red_translucent : R.color.base_black_translucent;

    /**
     * 启动银联支付插件
     *
     * @param context
     * @param mode
     * @param spData
     */
    public abstract void doStartUnionPayPlugin(Activity context, String mode, String spData);

    /**
     * 当前显示的Dialog
     */
    public StigCheckBoxAlertDialog stig_dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Runs after `super.onCreate` so the window and decor view already exist when the status
        // bar is styled.
        setStatusBarStyle();    //设置状态栏
    }

    /**
     * 整体置灰
     */
    protected void setGrayTheme() {
        View contentView = getWindow().getDecorView();
        ColorMatrix cm = new ColorMatrix();
        // With saturation 0 every colour maps to its grey level.
        cm.setSaturation(0);//饱和度 0为灰色
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        // Setting the filter on the decor view's software layer greys the whole window, including
        // every child view.
        contentView.setLayerType(View.LAYER_TYPE_SOFTWARE, paint);
    }

    /**
     * 获取登录状态
     *
     * @return 是否登录
     */
    public boolean getLoginStatus() {
        return UserManager.getInstance(this).isLogin();
    }

    /**
     * 判断当前的登录状态 未登录时跳转登录界面
     *
     * @param jumpLogin 是否跳转登录界面
     * @return
     */
    public boolean checkLoginStatus(boolean jumpLogin) {
        // With `jumpLogin` false this only reports the status and has no side effects.
        if (!jumpLogin){
            return getLoginStatus();
        }
        if (!UserManager.getInstance(this).isLogin()) {
            // When not logged in, it opens the login route and finishes this activity, so callers
            // should stop work on a false result.
            Router.getInstance().buildWithUrl("msx://m.torderix.com/login/code").navigation(this);
            finish();
            return false;
        } else {
            return true;
        }
    }

    /**
     * 将银行卡号以四位间隔显示
     *
     * @param cardNoText
     * @return
     */
    public String cardNoFormat(String cardNoText) {
        // Null or empty input is returned unchanged.
        if (TextUtils.isEmpty(cardNoText))
            return cardNoText;
        try {
            // Existing spaces are stripped first, so formatting an already formatted number gives
            // the same result.
            StringBuilder buffer = new StringBuilder(cardNoText.replace(" ", ""));
            int subLength = 4, tmp = 0;
            // `tmp` is the number of spaces to insert. For 19 digits, 19/4 = 4 with remainder 3,
            // so 4 spaces. For 16 digits the remainder is 0, so `tmp` drops to 3 and no space is
            // left trailing.
            tmp = buffer.length() / subLength;
            if (buffer.length() % subLength == 0) {
                tmp--;
            }
            // Inserting at the highest offset first keeps the lower offsets valid. Nineteen digits
            // become groups 4-4-4-4-3, for example "6222 0212 3456 7890 123".
            for (int i = tmp; i > 0; i--) {
                buffer = buffer.insert(i * 4, " ");
            }
            cardNoText = buffer.toString();
        } catch (Exception e) {
        }
        return cardNoText;
    }

    /**
     * Versions up to 21 keep the default bar. `mStatusColor` is red translucent on 23 and above
     * and black translucent otherwise.
     */
    private void setStatusBarStyle() {
        //21及以下的版本不修改statsBar状态
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        //状态栏浅色模式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // This replaces all system UI visibility flags with only the light-status-bar flag.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        //修改状态栏颜色
        StatusBarUtil.setStatusBarColor(this, mStatusColor);
        //修改字体颜色，黑色
        StatusBarUtil.StatusBarDarkMode(this, 0x03);
    }

    public boolean nfcA(Tag tag) {
        if (tag == null) {
            return false;
        }
        try {
            // `NfcA.get` returns null for a tag that does not support NFC-A, which leads to the
            // else branch.
            NfcA nfcA = NfcA.get(tag);
            if (nfcA != null) {
                String ATQA = AByteArray.byteToHexString(nfcA.getAtqa());
                // The test below groups as (ATQA "0400" and SAK 32) or ATQA "0800". SAK is
                // compared in decimal, so 32 is the 20 hex noted, and ATQA "0800" matches whatever
                // the SAK.
                short SAK = nfcA.getSak();
                //ATQA = 0400 , SAK = 20.
                if (ATQA.equals("0400") && SAK == 32 || ATQA.equals("0800")) {
                    LogUtils.i(TAG, "卡类型：CPU卡（ATQA--->" + ATQA + "  SAK--->" + SAK + "）");
                    // `cardID` is written only on a match; on any false return it keeps its
                    // previous value.
                    cardID = AByteArray.byteToHexString(tag.getId());
                    return true;
                } else {
                    LogUtils.i(TAG, "卡类型：未知");
                    return false;
                }
            } else {
                LogUtils.i(TAG, "nfcA--------->" + nfcA);
                return false;
            }
        } catch (Exception e) {
            // Any exception while reading the tag is reported as a non-matching tag.
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 将dip或dp值转换为px值，保证尺寸大小不变
     *
     * @param dipValue
     * @return
     */
    public int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds positive results to the nearest pixel. For example, 10 dp at density
        // 2.75 gives 27.5 + 0.5, which is 28 px.
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * 没NFC弹出dialog
     */
    public void showPhoneDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(BasePayActivity.this);
        builder.setTitle("提示");
        builder.setMessage("您的手机不支持NFC，无法继续操作！");
        builder.setPositiveButton("离开", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });

        AlertDialog dialog = builder.create();
        // Outside taps and back are both disabled, so the user can only leave through the button,
        // which finishes the activity.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 弹出提示框让去设置开启NFC
     */
    public void showOpenNfcDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(BasePayActivity.this);
        builder.setTitle(getString(com.lansalix.metrolib.R.string.stig_dialog_tips));
        builder.setMessage(getString(com.lansalix.metrolib.R.string.stig_dialog_nfc_open));
        builder.setPositiveButton(getString(com.lansalix.metrolib.R.string.stig_dialog_nfc_goto_settings), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_NFC_SETTINGS);
                // Opening NFC settings does not finish this activity, so the user comes back to it
                // after enabling NFC.
                startActivity(intent);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getString(com.lansalix.metrolib.R.string.stig_dialog_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Cancel closes the screen, since it cannot continue without NFC.
                finish();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 显示单按钮提示框：标题、内容、按钮文字
     *
     * @param strings
     */
    public void showDialog(String... strings) {
        // Cancelling first keeps a new prompt from stacking on an earlier one.
        if (stig_dialog != null && stig_dialog.isShowing())
            stig_dialog.cancel();
        StigCheckBoxAlertDialog.Builder builder = new StigCheckBoxAlertDialog.Builder(this);
        // Needs at least three strings (title, message, button text), or the array access throws.
        builder.setTitle(strings[0]);
        builder.setMessage(strings[1]);
        String[] arr = {strings[2]};
        builder.setButtons(arr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        stig_dialog = builder.create();
        stig_dialog.show();
    }

    /**
     * 绑卡申领 dialog
     *
     * @param message
     */
    public void bindCardShowDialog(final String message) {
        if (stig_dialog != null && stig_dialog.isShowing())
            stig_dialog.cancel();
        StigCheckBoxAlertDialog.Builder builder = new StigCheckBoxAlertDialog.Builder(this);
        builder.setTitle(getString(com.lansalix.metrolib.R.string.stig_dialog_tips));
        builder.setMessage(message);
        String[] arr = {getString(com.lansalix.metrolib.R.string.stig_dialog_cancel), getString(com.lansalix.metrolib.R.string.stig_bind_card)};
        builder.setButtons(arr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // `which` is the button index in `arr`, so 1 is the bind-card button and 0,
                // cancel, does nothing extra.
                if (1 == which) {
                    Intent addIntent = new Intent(BasePayActivity.this, AddSmartCardActivity.class);
                    addIntent.putExtra("from","pay");
                    // The result returns through `onActivityResult` with request code 8802. The
                    // "from" extra tells the add-card screen it was opened from payment.
                    startActivityForResult(addIntent, 8802);
                }
            }
        });
        stig_dialog = builder.create();
        stig_dialog.show();
    }

    /**
     * 充值支付  失败
     *
     * @param message
     */
    public void payErrorShowDialog(String message) {
        if (stig_dialog != null && stig_dialog.isShowing())
            stig_dialog.cancel();
        StigCheckBoxAlertDialog.Builder builder = new StigCheckBoxAlertDialog.Builder(this);
        builder.setTitle(getString(com.lansalix.metrolib.R.string.stig_dialog_tips));

        // The whole message is rendered by `Html.fromHtml`, so markup in the caller's text is
        // interpreted too. The appended note appears in red on a new line.
        message += "<br/><font color='#E60611'>注：离开后支付金额稍后退回原账户,请耐心等待！</font> ";
        builder.setMessage(Html.fromHtml(message));
        String[] arr = {getString(com.lansalix.metrolib.R.string.stig_dialog_out)};
        builder.setButtons(arr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Leaving always goes to the smart-card list and closes this screen.
                startActivity(new Intent(BasePayActivity.this, MySmartCardActivity.class));
                finish();
            }
        });
        stig_dialog = builder.create();
        stig_dialog.show();
    }

    /**
     * 支付数额格式化
     *
     * @param money
     * @return
     */
    public String getMoneyFormat(double money) {
        // Always two decimals, using the default locale's symbols: 3.5 gives "3.50" and 0 gives
        // "0.00".
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        return decimalFormat.format(money);
    }


}
