/*
 * Builds the "more" menu screen: onCreate inflates the layout, wires the title bar's back action
 * and calls initView, which attaches one click listener per menu entry. Most entries start an
 * activity with an Intent, often the shared web activity given a target URL and a screen title as
 * extras; three navigate through the router by URL string instead. The bus entry first checks
 * location permissions and may request them with code 9502, whose answer comes back through
 * onRequestPermissionsResult. A denial there leads to showGoSetPermissionDialog, which offers this
 * app's system details settings page.
 */
package com.torderix.metro.homepage.more;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import com.torderix.metro.R;
import com.torderix.metro.lanuch.StartUpManager;
import com.torderix.metro.mine.changchun.invoice.InvoiceMenuActivity;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.uikit.dialog.BwtAlertDialog;
import com.torderix.metro.uikit.dialog.StigCheckBoxAlertDialog;
import com.torderix.router.IAppBaseConfig;
import com.torderix.router.Router;
import com.google.gson.Gson;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.lansalix.metrolib.common.BaseActivity;
import com.lansalix.metrolib.jltcard.JLTCardMenuActivity;
import com.lansalix.metrolib.main.NoticeActivity;
import com.lansalix.metrolib.model.JsonDialogModel;
import com.lansalix.metrolib.smartcard.SmartCardMenuActivity;
import com.lansalix.metrolib.station.StationListActivity;
import com.lansalix.metrolib.studentcard.StudentCardMenuActivity;
import com.lansalix.metrolib.utils.LogUtils;
import com.lansalix.metrolib.webbrowser.X5WebActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：更多界面
 */

public class MoreMenuActivity extends BaseActivity implements OnTitleBarListener {

    /**
     * Holds this activity as a Context for the anonymous listeners, where a plain this would mean
     * the listener; it is assigned in onCreate before initView wires any of them.
     */
    private Context mContext;
    private TitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or those calls return null
        // and setOnClickListener throws.
        setContentView(R.layout.activity_more_menu);

        mContext = this;
        // The title bar id comes from the library module's R class, not this app's, though the
        // view lives inside this layout.
        titleBar = (TitleBar) findViewById(com.lansalix.metrolib.R.id.titlebar);
        titleBar.setOnTitleBarListener(this);

        // Runs after mContext is assigned, since every listener built here reads it.
        initView();

    }

    /**
     * The title bar's left button closes this screen, returning to whatever activity opened it.
     */
    @Override
    public void onLeftClick(View v) {

        finish();
    }

    /**
     * Title and right-side taps are ignored; the empty bodies exist only because the listener
     * interface requires them.
     */
    @Override
    public void onTitleClick(View v) {

    }

    @Override
    public void onRightClick(View v) {

    }

    /**
     * Wires every menu entry by id from activity_more_menu; an id missing from that layout would
     * make findViewById return null and this method throw during onCreate.
     */
    private void initView() {
        findViewById(R.id.stig_customer_service_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, X5WebActivity.class);
                // The hint dialog is sent as a JSON string built by Gson from this model, so it
                // travels as a plain String extra under STIG_webBrowserShowDialog.
                JsonDialogModel jsonDialogModel = new JsonDialogModel();
                jsonDialogModel.setTitle("提示");
                jsonDialogModel.setMessage("可通过点击车站查询乘车路线和票价。");
                jsonDialogModel.setButton1("知道了");
                jsonDialogModel.setButton2("不再提示");
                intent.putExtra("STIG_webBrowserShowDialog", new Gson().toJson(jsonDialogModel));
                // This entry's id names customer service, but the page it loads is the subway line
                // URL constant, with the customer-service string as the screen title.
                intent.putExtra("STIG_targetURL", IAppBaseConfig.HTML_STATION_SUBWAY_LINE_URL);
                intent.putExtra("STIG_screenTitle", getResources().getString(R.string.stig_customer_service));
                startActivity(intent);
            }
        });

        findViewById(R.id.stir_hot_map).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, X5WebActivity.class);
                intent.putExtra("STIG_targetURL", IAppBaseConfig.HTML_HOT_MAP_URL);
                intent.putExtra("STIG_screenTitle", getResources().getString(R.string.stig_hot_map));
                startActivity(intent);
            }
        });

        findViewById(R.id.stig_station_info_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, StationListActivity.class);
                intent.putExtra("STIG_Station_from", "main");
                startActivity(intent);
            }
        });

        findViewById(R.id.stig_metro_loveservice_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, X5WebActivity.class);
                intent.putExtra("STIG_targetURL", IAppBaseConfig.LOVE_SERVICE_URL);
                intent.putExtra("STIG_screenTitle", getResources().getString(R.string.stig_love_service));
                startActivity(intent);
            }
        });

        findViewById(R.id.stig_metro_timer_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MoreMenuActivity.this and mContext are the same activity, so this listener
                // behaves like the others; its title is a literal rather than a string resource.
                Intent intent = new Intent(MoreMenuActivity.this, X5WebActivity.class);
                intent.putExtra("STIG_targetURL", IAppBaseConfig.STATION_INFO_URL);
                intent.putExtra("STIG_screenTitle", "列车时刻");
                MoreMenuActivity.this.startActivity(intent);
            }
        });

        findViewById(R.id.stir_bus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects only the location permissions not yet granted; for example, if the
                // array holds two and one is already granted, perms ends up with one entry and
                // only that one is requested.
                final List<String> perms = new ArrayList<String>();
                for (String permission : StartUpManager.getPermissionLocationArray()) {
                    int p = PermissionChecker.checkSelfPermission(mContext, permission);
                    if (PackageManager.PERMISSION_GRANTED != p) {
                        perms.add(permission);
                    }
                }
                // Any missing permission triggers an explanation dialog first; with none missing
                // the bus page opens at once.
                if (perms.size() > 0) {
                    BwtAlertDialog.Builder builder = new BwtAlertDialog.Builder(mContext);
                    builder.setTitle(getString(com.lansalix.metrolib.R.string.stig_dialog_BUS_Permission_title));
                    builder.setMessage(getString(com.lansalix.metrolib.R.string.stig_dialog_BUS_Permission_info));
                    // The labels array is cancel then confirm, so the listener treats which == 1
                    // as confirm.
                    builder.setButtons(new String[]{getString(com.lansalix.metrolib.R.string.dialog_cancel), getString(com.lansalix.metrolib.R.string.dialog_confirm)}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 1) {
                                // Requests just the missing permissions with code 9502; the result
                                // arrives in onRequestPermissionsResult, which only reacts to a
                                // denial and does not itself open the bus page.
                                ActivityCompat.requestPermissions(MoreMenuActivity.this, perms.toArray(new String[perms.size()]), 9502);
                            } else {
                                // Any choice other than confirm still opens the bus page, without
                                // the location permissions.
                                Intent intent = new Intent(mContext, X5WebActivity.class);
                                intent.putExtra("STIG_targetURL", IAppBaseConfig.HTML_BUS_URL);
                                intent.putExtra("STIG_screenTitle", "实时公交");
                                startActivity(intent);
                            }
                        }
                    });
                    builder.create().show();
                } else {
                    // All location permissions are already granted, so the page opens with no
                    // dialog.
                    Intent intent = new Intent(mContext, X5WebActivity.class);
                    intent.putExtra("STIG_targetURL", IAppBaseConfig.HTML_BUS_URL);
                    intent.putExtra("STIG_screenTitle", "实时公交");
                    startActivity(intent);
                }
            }
        });

        findViewById(R.id.stig_bill_mine).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, InvoiceMenuActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.stig_train_position).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, X5WebActivity.class);
                intent.putExtra("STIG_targetURL", IAppBaseConfig.HTML_TRAIN_POSITION_TWO_WAY_URL);
                intent.putExtra("STIG_screenTitle", getResources().getString(R.string.stig_train_position));
                startActivity(intent);
            }
        });
        // This entry's id names a riding hint, but it loads the customer service URL constant,
        // titled with the take-attention string.
        findViewById(R.id.stig_hint_take).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, X5WebActivity.class);
                intent.putExtra("STIG_targetURL", IAppBaseConfig.HTML_CUSTOMER_SERVICE_URL);
                intent.putExtra("STIG_screenTitle", getResources().getString(R.string.stig_take_attention));
                startActivity(intent);
            }
        });

        findViewById(R.id.stig_metro_notice_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, NoticeActivity.class);
                intent.putExtra("STIG_screenTitle",getResources().getString(R.string.title_notice_list));
                startActivity(intent);
            }
        });


        findViewById(R.id.stig_nfc_card_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SmartCardMenuActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.stig_nfc_jlt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, JLTCardMenuActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.stig_studentcard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, StudentCardMenuActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.stig_payment_but).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Payment management needs a logged-in user; otherwise the user is sent to the
                // login route instead.
                if (UserManager.getInstance(mContext).isLogin()) {

                    // Builds the same kind of hint model as the station entry, but passes it
                    // through the router under the key "hint".
                    JsonDialogModel jsonDialogModel = new JsonDialogModel();
                    jsonDialogModel.setTitle("提示");
                    jsonDialogModel.setMessage("开通银联、支付宝、微信签约后，支持轨道与公交乘车码业务。如需解约，请在本APP内进行银联、支付宝、微信支付方式解约。");
                    jsonDialogModel.setButton1("知道了");
                    jsonDialogModel.setButton2("不再提示");

                    // The route is named by a plain path string rather than an IAppBaseConfig
                    // constant.
                    Router.getInstance()
                            .buildWithUrl("BWTPaymentManagement")
                            .withString("hint", new Gson().toJson(jsonDialogModel))
                            .navigation(mContext);
                } else {
                    Router.getInstance()
                            .buildWithUrl("msx://m.torderix.com/login/code")
                            .navigation(mContext);
                }
            }
        });

        findViewById(R.id.stig_route_but).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trip history is reached through the router by URL constant, not by an explicit
                // activity class.
                Router.getInstance()
                        .buildWithUrl(IAppBaseConfig.MINE_MYTRIP_VIEW_URL)
                        .navigation(mContext);
            }
        });

        findViewById(R.id.stig_transaction_detail_but).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Transaction details are reached the same way, by router URL constant.
                Router.getInstance()
                        .buildWithUrl(IAppBaseConfig.MINE_TRANSACTION_DETAILS_VIEW_URL)
                        .navigation(mContext);
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Calls the base class first so BaseActivity still sees the result before this screen's
        // own handling.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtils.e("stig---------onRequestPermissionsResult:requestCode-----" + requestCode);
        // The results array can be empty when the permission interaction was interrupted, so it is
        // checked before index 0 is read.
        if (grantResults.length > 0) {
            LogUtils.e("stig---------grantResults[0]-----" + grantResults[0]);
        }
        switch (requestCode) {
            case 9502:
                if (grantResults.length > 0) {
                    // A result of 0 is PERMISSION_GRANTED; for example [0] shows nothing, while
                    // [0, -1] or [-1] shows the denial dialog, and an empty array shows nothing at
                    // all.
                    if (grantResults[0] != 0 || (grantResults.length > 1 && grantResults[1] != 0)) {
                        showGoSetPermissionDialog(getString(com.lansalix.metrolib.R.string.stig_dialog_BUS_Permission_Errinfo));
                    }
                }
                break;
            case 9503: //扫码使用 拍照权限
                if (grantResults.length > 0) {
                    // Shows the camera-denial message when either of the first two results is not
                    // granted.
                    if (grantResults[0] != 0 || grantResults[1] != 0) {
                        showGoSetPermissionDialog(getString(com.lansalix.metrolib.R.string.stig_dialog_qr_Permission_ErrInfo));
                    }
                }
                break;
            case 9504:
                if (grantResults.length > 0) {
                    // Shows the install-permission message when either of the first two results is
                    // not granted.
                    if (grantResults[0] != 0 || grantResults[1] != 0) {
                        showGoSetPermissionDialog(getString(com.lansalix.metrolib.R.string.stig_dialog_apk_Permission_info));
                    }
                } else {
                    // 没有返回结果时直接打开应用详情设置页
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // The package URI names this app, so the settings page opens on its own
                    // details rather than a list of apps.
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                    startActivity(intent);

                }
                break;
        }
    }

    /**
     * Shared by every permission-result case: shows the given message with cancel and set buttons;
     * cancel only dismisses, while set (which == 1, second in the labels array) opens this app's
     * system details settings page.
     */
    public void showGoSetPermissionDialog(String errStr) {
        StigCheckBoxAlertDialog.Builder builder = new StigCheckBoxAlertDialog.Builder(this);
        builder.setTitle(getString(com.lansalix.metrolib.R.string.stig_dialog_tips));
        builder.setMessage(errStr);
        builder.setButtons(new String[]{getString(com.lansalix.metrolib.R.string.dialog_cancel), getString(com.lansalix.metrolib.R.string.dialog_set)}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 1) {
                    //跳转至系统权限设置界面
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                    // Opening settings does not re-check permissions here; the next tap on an
                    // entry runs its own check again.
                    startActivity(intent);
                }
            }
        });
        builder.create().show();
    }
}
