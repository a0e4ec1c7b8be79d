/*
 * Loads the ride SDK's city list for the logged-in user and shows it in a list; tapping a city
 * opens that SDK's QR-code page for the city's first service entry. onCreate binds the views,
 * registers the activity as its title-bar listener, then asks the SDK for cities with the user's
 * id and mobile number. On failure an empty-state hint covers the root view. On success an adapter
 * and a click listener share the same returned list, and a successful page launch closes this
 * activity.
 */
package com.torderix.metro.ridecodebysdk;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.ridecodebysdk.business_v2.changzhou.RideCodeEasyrunCityAdapter;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.tools.ToastUtil;
import com.torderix.yisdk.BwtYiiSdk;
import com.torderix.yisdk.yientity.YXCityInfo;
import com.torderix.yisdk.yientity.YXOnGetCityCallBack;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.lansalix.metrolib.common.StatusManager;
import com.lansalix.metrolib.utils.LogUtils;

import java.util.List;

public class EasyRunActivity extends BaseActivity implements OnTitleBarListener {

    /**
     * Used only by the city-list failure path, which shows the empty-state hint over easyRootView.
     */
    private StatusManager mStatusManager = new StatusManager();
    private View easyRootView;
    private ListView listView;
    private TitleBar titleBar;

    @Override
    public int getLayoutId() {
        return R.layout.activity_easy_run;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK callbacks read easyRootView and listView, so these lookups have to happen before
        // getCityList is called.
        easyRootView = findViewById(R.id.easy_rootview);
        listView = (ListView) findViewById(R.id.data_list_view);
        titleBar = (TitleBar) findViewById(R.id.titlebar);
        titleBar.setOnTitleBarListener(this);

        BwtYiiSdk.getInstance().getCityList(
                UserManager.getInstance(this).getUserInfo().getUserId(),
                UserManager.getInstance(this).getUserInfo().getMobile(),
                new YXOnGetCityCallBack() {
                    @Override
                    public void onFail(String code, String msg) {
                        // On failure the list gets no adapter. The code and message from the SDK
                        // go only to the log, not to the user.
                        mStatusManager.showEmpty(easyRootView , R.string.ride_code_hint_easy_run);
                        LogUtils.e("S:"+code);
                        LogUtils.e("S1:"+msg);

                    }

                    @Override
                    public void onSuccess(final List<YXCityInfo> list) {
                        // The adapter and the click handler hold the same final list, so a row
                        // position is used directly as an index into it.
                        RideCodeEasyrunCityAdapter adapter = new RideCodeEasyrunCityAdapter(EasyRunActivity.this, list);
                        listView.setAdapter(adapter);
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                YXCityInfo info = list.get(position);
                                // The cache is cleared before every launch attempt, whether or not
                                // the launch then succeeds.
                                BwtYiiSdk.getInstance().clearCache();
                                // Only the first entry of the city's service list is passed, so
                                // get(0) needs that list to hold at least one entry. The user id
                                // and mobile are read again here, at click time.
                                String startResult = BwtYiiSdk.getInstance().loadQRCodePage(EasyRunActivity.this, UserManager.getInstance(EasyRunActivity.this).getUserInfo().getUserId(),
                                        UserManager.getInstance(EasyRunActivity.this).getUserInfo().getMobile(),
                                        info.getCityCode(),
                                        info.getCityName(), info.getServiceList().get(0).getCardId(),
                                        info.getServiceList().get(0).getCardName(),
                                        info.getServiceList().get(0).getServiceScope(),
                                        info.getServiceList().get(0).getCardEnName());
                                // equals is called on the constant, so a null startResult counts
                                // as a failure instead of throwing.
                                if (!RideCodeConstants.RIDE_SDK_ERR_CODE.SUCCESS.equals(startResult)) {
                                    ToastUtil.showMessage(EasyRunActivity.this, " 请求失败");
                                    Logger.d("RideCodeYiSDKActivity", "-->易行SDK启动失败:" + startResult);

                                } else {
                                    // The activity finishes only after a successful launch, so
                                    // after a failure the user stays on the list and can pick
                                    // again.
                                    finish();
                                }
                            }
                        });

                    }
                });

    }

    /**
     * The left title-bar button behaves like the system back action.
     */
    @Override
    public void onLeftClick(View view) {
        onBackPressed();

    }

    @Override
    public String getPageTitle() {
        return "城轨互通码";
    }

    /**
     * Title clicks and right-button clicks are ignored; only the left button is handled.
     */
    @Override
    public void onTitleClick(View view) {

    }

    @Override
    public void onRightClick(View view) {

    }
}
