/*
 * Shows the electronic invoice menu: a link to the user notice, an entry to the invoiced-history
 * screen, and a list of invoice app entries loaded from the server. onCreate wires the fixed click
 * handlers and the title bar, then initMenu fetches the app list on a background task and caches a
 * non-empty response in the shared MetroLib.APPTypeInfo. Back on the UI thread, initMenu builds
 * one row per cached entry through addMyItem and sets the hint text. Each row carries its model as
 * the view tag, and its click handler reads that tag to pick the target screen, with a login check
 * for most entries.
 */
package com.torderix.metro.mine.changchun.invoice;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.torderix.metro.R;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.router.IAppBaseConfig;
import com.torderix.router.Router;
import com.google.gson.Gson;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.lansalix.metrolib.MetroLib;
import com.lansalix.metrolib.common.BaseActivity;
import com.lansalix.metrolib.model.TypeInfoModel;
import com.lansalix.metrolib.smartcard.MySmartCardActivity;
import com.lansalix.metrolib.utils.webrequest.WebServiceUtils;
import com.lansalix.metrolib.webbrowser.X5WebActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 开电子发票 activity
 */
public class InvoiceMenuActivity extends BaseActivity implements OnTitleBarListener{
    protected RelativeLayout rl_invoice;
    private TitleBar titleBar;

    /**
     * Container for the app rows; initMenu clears it before adding rows, so it never mixes old and
     * new entries.
     */
    private LinearLayout myMenuLayout;// 其它应用的菜单布局
    /**
     * Recreated on each initMenu call and filled on the UI thread from MetroLib.APPTypeInfo, not
     * from the raw response.
     */
    private List<TypeInfoModel.TypeInfoAPP> appinfo;

    /**
     * Server-supplied hint; when it is null or empty, a built-in warning text is shown instead.
     */
    private String hint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_menu);
        titleBar = findViewById(com.lansalix.metrolib.R.id.titlebar);
        myMenuLayout = (LinearLayout) findViewById(R.id.stig_ll_menu);
        findViewById(R.id.user_explain_tv).setOnClickListener(view -> {
            Intent userExplain = new Intent(InvoiceMenuActivity.this, X5WebActivity.class);
            // The web screen reads its page address and title from these two extras.
            userExplain.putExtra("STIG_targetURL",HTML_NOTICE_EINVOICE_URL);
            userExplain.putExtra("STIG_screenTitle","电子发票用户须知");
            startActivity(userExplain);
        });

        findViewById(R.id.rl_invoice).setOnClickListener(view -> {
            // Viewing history needs a logged-in user; otherwise the login route opens and this
            // screen stays underneath.
            if (!UserManager.getInstance(InvoiceMenuActivity.this).isLogin()) {
                Router.getInstance()
                        .buildWithUrl("msx://m.torderix.com/login/code")
                        .navigation(InvoiceMenuActivity.this);
                return;
            }


            startActivity(new Intent(InvoiceMenuActivity.this, InvoicedHistoryActivity.class));
        });

        titleBar.setOnTitleBarListener(this);
        initMenu();
    }

    @Override
    public void onLeftClick(View v) {
        finish();
    }

    @Override
    public void onTitleClick(View v) {

    }

    @Override
    public void onRightClick(View v) {

    }
    private void initMenu() {
        // A fresh list for each load keeps entries from an earlier load from being appended a
        // second time.
        appinfo=new ArrayList<>();
        new AsyncTask<Void, Void, Void>(){

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    // If the request returns null or anything throws, the exception is swallowed
                    // and MetroLib.APPTypeInfo keeps its previous value, so onPostExecute may
                    // still draw rows cached by an earlier load.
                    String result = WebServiceUtils.get(IAppBaseConfig.APP_INFO_LIST);
                    if (result != null) {
                        TypeInfoModel bean = new Gson().fromJson(result, TypeInfoModel.class);

                        // Only a response with at least one entry replaces the shared cache; an
                        // empty list leaves the old cache in place.
                        if (bean != null && bean.getData() != null && bean.getData().size() > 0) {
                            MetroLib.APPTypeInfo = bean;
                        }
                    }
                }catch (Exception e){}

                return null;
            }
            @Override
            protected void onPostExecute(Void done) {
                super.onPostExecute(done);
                // The task can finish after the user has left, so views of a closing or destroyed
                // activity are not touched.
                if (InvoiceMenuActivity.this.isFinishing() || InvoiceMenuActivity.this.isDestroyed()) {
                    return;
                }

                if (MetroLib.APPTypeInfo!=null) {

                    if (MetroLib.APPTypeInfo.getData()!=null && MetroLib.APPTypeInfo.getData().size()>0) {
                        appinfo.addAll(MetroLib.APPTypeInfo.getData());
                    }
                    // The hint is taken even when the cached data list is empty, but it is only
                    // shown if there are rows.
                    hint= MetroLib.APPTypeInfo.getHint();
                }

                // With no entries the menu layout and hint text stay as the layout file defines
                // them.
                if(appinfo!=null && appinfo.size()>0) {

                    myMenuLayout.removeAllViews();
                    for(int index=0; index<appinfo.size(); index++) {
                        // Only the last row hides its divider; with 3 entries, rows 0 and 1 show
                        // the line and row 2 does not.
                        if(index==appinfo.size()-1){
                            addMyItem(appinfo.get(index), false);
                        }
                        else {
                            addMyItem(appinfo.get(index), true);
                        }
                    }


                    if(TextUtils.isEmpty(hint)){
                        ((TextView) findViewById(R.id.tv_invoice_hint)).setText("提示：请勿重复开票或盗开他人发票，违者自行承担一切责任。");
                    }else{
                        ((TextView) findViewById(R.id.tv_invoice_hint)).setText(hint);
                    }
                }
            }
        }.execute();
    }

    @SuppressLint("InflateParams")
    private void addMyItem(TypeInfoModel.TypeInfoAPP info, boolean isShowLine) {
        // Inflated without a parent, so the row gets the menu layout's default layout params when
        // addView attaches it.
        final View itemView = LayoutInflater.from(this).inflate(R.layout.stig_item_invoice_menu, null);
        // The model is kept as the tag so the click handler can read the entry's ID and name
        // later.
        itemView.setTag(info);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.uibiz_iv_icon);
        TextView textView = (TextView) itemView.findViewById(R.id.item_text);
        TextView tv_data=(TextView)itemView.findViewById(R.id.item_vdescribe);
        View lineView = itemView.findViewById(R.id.item_bottom_line);

        if (isShowLine) {
            lineView.setVisibility(View.VISIBLE);
        }
        else {
            lineView.setVisibility(View.GONE);
        }

        // The placeholder icon shows until Glide loads the entry's icon URL, and stays if that
        // load fails.
        Glide.with(this).load(info.getIconUrl()).apply( RequestOptions.placeholderOf(R.mipmap.bill_need_icon)).into(imageView);
        textView.setText(info.getName());
        tv_data.setText(info.getVdescribe());

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String appId = ((TypeInfoModel.TypeInfoAPP)itemView.getTag()).getId();
                final String title = ((TypeInfoModel.TypeInfoAPP)itemView.getTag()).getName();

                final Intent intent;

                // One fixed app ID opens the smart card screen with no login check; every other ID
                // needs login and opens InvoiceActivity.
                if(appId.equals("N220120190100020")) {
                    intent = new Intent(InvoiceMenuActivity.this, MySmartCardActivity.class);
                }
                else {
                    if (!UserManager.getInstance(InvoiceMenuActivity.this).isLogin()) {
                        Router.getInstance()
                                .buildWithUrl("msx://m.torderix.com/login/code")
                                .navigation(InvoiceMenuActivity.this);
                        return;
                    }
                    intent = new Intent(InvoiceMenuActivity.this, InvoiceActivity.class);
                }

                // Both target screens get the same three extras: a fixed pay type, the app ID and
                // the row title.
                intent.putExtra("payType", "other");
                intent.putExtra("ID", appId);
                intent.putExtra("Title", title);

                startActivity(intent);
            }
        });

        // Rows are appended in the order initMenu passes them, which is the server's list order.
        myMenuLayout.addView(itemView);
    }
}
