/*
 * Wires the payment module into the app at startup and turns scanned parking codes into a checkout
 * screen. init stores the context, copies the WeChat app id and the API host from the module
 * config into PayConstants, and registers a scan rule. When a scan matches group "bwtpay" and name
 * "YGP", the callback passes the scanned text to queryTicketOrder. That method fetches the ticket
 * order, copies its fields into a ParkOrderEntity, opens the parking payment page with it and then
 * asks the scan page to close. The saved context is used by both callbacks, so init must run
 * before any scan is handled.
 */
package torderix.com.bwtonpay;

import android.content.Context;

import torderix.com.bwtonpay.api.entity.ParkOrderEntity;
import torderix.com.bwtonpay.api.entity.TicketOrderResult;
import torderix.com.bwtonpay.business.parkingpay.ParkingConfirmPayActivity;

import com.torderix.metro.annotations.InitMethod;
import com.torderix.metro.base.mvp.consumer.BaseApiErrorConsumer;
import com.torderix.metro.base.mvp.consumer.BaseApiResultConsumer;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.qrcode.BwtScanCodeManager;
import com.torderix.metro.qrcode.QrScanClosePageEvent;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.tools.StringUtil;
import com.torderix.metro.tools.ToastUtil;
import com.torderix.modulemanager.BwtAutoModuleRegister;
import com.torderix.router.Router;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class CommPayModule {
    /**
     * Set only in init; used later for toasts, the error consumer and router navigation.
     */
    private Context mContext;

    @InitMethod
    public void init(Context context) {
        this.mContext = context;
        Map<String, String> modulesConfig = BwtAutoModuleRegister.getInstance().getConfig();
        PayConstants.setWeixinPayAppId(modulesConfig.get("wxPayAppid"));
        BwtScanCodeManager.getInstance().init(context);
        BwtScanCodeManager.getInstance().addRules("bwtpay", "YGP");
        // The callback checks the same group and name that were just added as a rule, so only
        // those matches start an order lookup.
        BwtScanCodeManager.getInstance().registerRuleCallBack(new BwtScanCodeManager.MatchRuleCallback() {
            @Override
            public void onMatchCodeBack(String group, String name, String content) {
                if ("bwtpay".equals(group) && name.equals("YGP")) {
                    Logger.w("demomain", group+"---"+name+"---"+content);
                    // The whole scanned content is sent as the order lookup key.
                    queryTicketOrder(content);
                }
            }
        });
        String server_host;

        // Only the exact string "true" selects the debug domain; a missing or differently cased
        // value uses the release domain.
        if ("true".equals(modulesConfig.get("debug"))) {
            server_host = modulesConfig.get("apiDomainDebug")+modulesConfig.get("apiServerModulePath");
        } else {
            server_host = modulesConfig.get("apiDomain")+modulesConfig.get("apiServerModulePath");
        }
        server_host = server_host.replace("https://", "").replace("http://", "");
        PayConstants.setServer(server_host.replace("https://", "").replace("api_v3/", ""));

    }

    private void queryTicketOrder(String orderId) {
        PayManager.queryTicketOrder(orderId).subscribe(new BaseApiResultConsumer<BaseResponse<TicketOrderResult>>() {

            @Override
            protected void handleResult(BaseResponse<TicketOrderResult> result) throws Exception {
                super.handleResult(result);
                // A null response only shows a retry toast; no page is opened and the scan page
                // stays open.
                if(result == null) {
                    ToastUtil.showMessage(mContext, "请求失败，请重试或联系客服");
                    return;
                }
                ParkOrderEntity parkOrderEntity = new ParkOrderEntity();
                // Concatenating with "" turns whatever the getter returns into text, so 150
                // becomes "150"; the discount below is converted the same way.
                String amount = result.getResult().getTicket_order().getPayment_amount() + "";
                parkOrderEntity.setAmount(amount);
                parkOrderEntity.setBizTradeNo(result.getResult().getTicket_order().getBiz_trade_no());
                parkOrderEntity.setBusinessType("4");
                parkOrderEntity.setFreeMoney(result.getResult().getTicket_order().getDiscount_amount()+"");
                // Falls back to the merchantId field when merchant_id is null or empty.
                if(StringUtil.isEmpty(result.getResult().getTicket_order().getMerchant_id())) {
                    parkOrderEntity.setMerchantId(result.getResult().getTicket_order().getMerchantId());
                }else {
                    parkOrderEntity.setMerchantId(result.getResult().getTicket_order().getMerchant_id());
                }
                parkOrderEntity.setServiceId(result.getResult().getTicket_order().getService_id());
                parkOrderEntity.setProductName(result.getResult().getTicket_order().getProduct_name());
                parkOrderEntity.setTicketOrderId(result.getResult().getTicket_order().getTicket_order_id());
                parkOrderEntity.setNotifyUrl(result.getResult().getTicket_order().getNotify_url());

                Router.getInstance()
                        .buildWithUrl(PayConstants.PAGE_NAME.PAY_PARKING)
                        .withParcelable(ParkingConfirmPayActivity.DATA_KEY, parkOrderEntity)
                        .navigation(mContext);

                // Posted after navigation has been requested, so the scanner page closes once the
                // payment page is being opened.
                EventBus.getDefault().post(new QrScanClosePageEvent());

            }
        }, new BaseApiErrorConsumer<Throwable>(mContext, null) {
            @Override
            protected void handleError(Throwable throwable, boolean flag) throws Exception {
                super.handleError(throwable, flag);
            }
        });
    }
}
