/*
 * Receives Getui push callbacks. For pass-through messages it acknowledges receipt, parses the
 * JSON payload into type, title, content and an optional customInfo, posts EventBus events, and
 * shows a notification whose tap target depends on the message. A router_url inside customInfo
 * takes priority and skips all other handling; otherwise the type selects return-bike, QR consume,
 * trip, NFC, station-ad or message-list handling. Every notification path ends in
 * showNotification, which turns Router route info into explicit activity Intents wrapped in
 * PendingIntents. The client id delivered by Getui is stored as the push token.
 */
package com.torderix.metro.push;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.torderix.R;
import com.torderix.metro.base.BaseModule;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.push.entity.CustomInfo;
import com.torderix.metro.sharedata.event.CommBizEvent;
import com.torderix.metro.sharedata.event.PushEvent;
import com.torderix.metro.sharedata.sp.SharePreference;
import com.torderix.metro.tools.NotificationUtil;
import com.torderix.metro.tools.StringUtil;
import com.torderix.router.IAppBaseConfig;
import com.torderix.router.RouteConsts;
import com.torderix.router.Router;
import com.torderix.router.entity.RouteInfo;
import com.google.gson.Gson;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import java.net.URLDecoder;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 继承 GTIntentService 接收来自个推的消息, 所有消息在线程中回调, 如果注册了该服务, 则务必要在 AndroidManifest中声明, 否则无法接受消息<br>
 * onReceiveMessageData 处理透传消息<br> onReceiveClientId 接收 cid <br>onReceiveOnlineState cid
 * 离线上线通知 <br> onReceiveCommandResult 各种事件处理回执<br>
 */
public class BwtIntentService extends GTIntentService {
    private static final String TAG = "GeTuiService";

    @Override
    public void onReceiveServicePid(Context context, int pid) {
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        log("receive message data...");
        // Feedback is sent before the payload is inspected, so receipt is acknowledged even for
        // null or empty payloads.
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        // 第三方回执调用接口，参数：taskId、messageId
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
        log("send feedback result : " + result);
        if (payload == null) {
            log("receive payload = null");
        } else {
            // The payload bytes are decoded with the platform default charset.
            String data = new String(payload);
            if (TextUtils.isEmpty(data)) {
                return;
            }
            log("receive payload = \n" + data);
            // These defaults survive a parse failure: a malformed payload keeps type 0 with empty
            // title and content, still posts a PushEvent, and falls to the message-list branch,
            // where showNotification drops it for empty text.
            int msgType = 0;
            String title = "";

            String content = "";
            // 路由跳转
            String router_url = null;
            // 是否点击通知跳转
            boolean forwardAd = false;
            CustomInfo info = null;
            // 解析MsgType、title、content
            try {

                JSONObject jsObj = new JSONObject(data);

                Logger.e("stig", "jsObj----->" + jsObj.toString());

                // customInfo is itself a JSON string. A router_url inside it wins, and only
                // without one is it parsed into CustomInfo with Gson, so router_url and info are
                // never both set.
                if (jsObj.has("customInfo")) {
                    try {
                        // 路由跳转
                        String router_url_info = jsObj.getString("customInfo");
                        if (!StringUtil.isEmpty(router_url_info)) {
                            JSONObject jsObj_router_url = new JSONObject(router_url_info);
                            if (jsObj_router_url.has("router_url")) {
                                router_url = jsObj_router_url.getString("router_url");
                            } else {
                                info = new Gson().fromJson(router_url_info, CustomInfo.class);
                                if (info != null) {
                                    forwardAd = info.isForwarAd();
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Errors inside customInfo are swallowed here, so type, title and content
                        // are still read.
                        e.printStackTrace();
                    }
                }
                // Each key is optional. A non-numeric type makes getInt throw to the outer catch,
                // which also leaves title and content unread.
                if (jsObj.has("type")) {
                    msgType = jsObj.getInt("type");
                }
                if (jsObj.has("title")) {
                    title = jsObj.getString("title");
                }
                if (jsObj.has("content")) {
                    content = jsObj.getString("content");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            log("msgType = " + msgType + ", title = " + title + ", content = " + content);
            // A router_url bypasses every EventBus post and all type handling; only a notification
            // is shown.
            if (!TextUtils.isEmpty(router_url)) {
                showNotificationJumpByRouter(title, content, router_url);
                return;
            }

            // The ad event carries the raw payload string and is posted only while
            // BaseModule.IS_ACTIVE is true.
            if (info != null && forwardAd && BaseModule.IS_ACTIVE) {
                EventBus.getDefault().post(new CommBizEvent("PushAdEvent", data));
            }
            // Posted for every payload that reaches this point, whatever its type.
            PushEvent event = new PushEvent(msgType, title, content);
            EventBus.getDefault().post(event);
            // 归还单车推送消息 单独处理
            if (msgType == PushConstants.RETURN_BIKE) {
                try {
                    // The route is resolved from a fixed URL. If the class cannot be loaded, the
                    // catch falls back to the message list and BWTReturnBicyclePush is not posted.
                    String activityClass = Router.getInstance().buildWithUrl("msx://m.torderix.com/bicycle/return").getRouteClass().activityClass;
                    Intent intent = new Intent(context, Class.forName(activityClass));
                    showNotification(title, content, intent);
                    EventBus.getDefault().post(new CommBizEvent("BWTReturnBicyclePush", ""));
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    showNotificationJumpToMessageList(msgType, title, content);
                }

            } else if (msgType == PushConstants.CONSUME_QRCODE_QRCONSUME) {
                // Content must be a JSON object with its own type key; empty content, or content
                // without that key, shows nothing. For example, {"type":3,"tips":"Paid"} shows a
                // notification with the push title and the text Paid.
                if (TextUtils.isEmpty(content)) {
                    return;
                }

                try {
                    JSONObject object = new JSONObject(content);
                    if (object.has("type")) {
                        int messageType = object.getInt("type");
                        String tips = content;
                        if (object.has("tips")) {
                            tips = object.getString("tips");
                        }

                        // 类型10不提示
                        if (messageType == 10) {
                            return;
                        }

                        showNotificationJumpToTradeList(title, tips);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // 行程消息推送
            } else if (msgType == PushConstants.STIG_MSG_TRIP) {
                try {
                    // Any exception while building or showing the trip notification falls back to
                    // the message-list notification.
                    showNotification(title, content, routerUrlIntent(IAppBaseConfig.MINE_MYTRIP_VIEW_URL));
                } catch (Exception e) {
                    e.printStackTrace();
                    showNotificationJumpToMessageList(msgType, title, content);
                }

            } else if (msgType == PushConstants.STIG_MSG_NFC_SUSPICIOUS) {
                try {
                    // Same fallback as the trip branch if the route cannot produce a notification.
                    showNotification(title, content, routerUrlIntent("msx://m.lansalix.com/message/nfc"));
                } catch (Exception e) {
                    e.printStackTrace();
                    showNotificationJumpToMessageList(msgType, title, content);
                }
            } else if (info != null && forwardAd) {
                // 界面没有激活的情况下跳转
                if (!NotificationUtil.equalTopActivity(context)) {
                    showNotificationJumpToAd(msgType, title, content, info);
                }
            } else {
                // Every other type, including RIDE, ANNOUNCEMENT and the default 0, opens the
                // message-list route with msgType as an extra.
                showNotificationJumpToMessageList(msgType, title, content);
            }
        }
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.d(TAG, "onReceiveClientId -> " + "clientid = " + clientid);
        // Stores the client id through the same setPushToken call that PushModule.initGT uses.
        SharePreference.getInstance().setPushToken(clientid);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {

    }

    /**
     * Logs only when PushModule.DEBUG is true, which initGT sets from the module config.
     */
    private void log(String text) {
        if (PushModule.DEBUG) {
            Log.d(TAG, text);
        }
    }

    private void showNotification(final String title, final String content, Intent intent) {
        // Both title and content are required; if either is empty, no notification is shown, even
        // on fallback paths.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
            return;
        }

        final Context applicationContext = this.getApplicationContext();
        final int largeIconResId = R.drawable.push_large_logo;
        final int smallIconResId = R.drawable.push_small_logo;
        final String titleStr = title;
        // SINGLE_TOP reuses the target activity if it is already on top; NEW_TASK is needed to
        // start an activity from a service context.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        final Intent pushIntent = intent;
        PendingIntent activity = PendingIntent
                .getActivity(applicationContext, (int) System.currentTimeMillis(), pushIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationUtil.createNotification(applicationContext, title, content, titleStr, smallIconResId, largeIconResId, activity);
    }

    /**
     * This wrapper and the two below only log when their Intent cannot be built, and show nothing.
     */
    private void showNotificationJumpToMessageList(int msgType, String title, String content) {
        Intent intent = queryMessageListPageIntent(msgType);
        if (intent != null) {
            showNotification(title, content, intent);
        } else {
            log("--------消息列表Intent无法构建，需要集成该功能---------");
        }
    }

    private void showNotificationJumpToAd(int msgType, String title, String content, CustomInfo info) {
        Intent intent = inOrOutStationIntent(info, content);
        if (intent != null) {
            showNotification(title, content, intent);
        } else {
            log("--------消息列表Intent无法构建，需要集成该功能---------");
        }
    }

    private void showNotificationJumpByRouter(String title, String content, String router_url) {
        Intent intent = routerUrlIntent(router_url);
        if (intent != null) {
            showNotification(title, content, intent);
        } else {
            log("--------消息列表Intent无法构建，需要集成该功能---------");
        }
    }

    private Intent queryMessageListPageIntent(int msgType) {
        Intent intent = generateIntent(Router.getInstance().buildWithUrl(PushConstants.URL_MESSAGE_LIST));

        if (intent != null) {
            // msgType travels as a String extra; for example, type 2 becomes "2".
            intent.putExtra("msgtype", msgType + "");
        }
        return intent;
    }

    private Intent routerUrlIntent(String url) {
        return generateIntent(Router.getInstance().buildWithUrl(url));
    }

    /**
     * Returns null when the route has no class, the class name is empty, or the class cannot be
     * loaded. Otherwise it copies each bundle-map pair with a non-empty key and value as String
     * extras; a non-String key or value throws in the cast and is caught, also giving null.
     */
    private Intent generateIntent(RouteInfo info) {
        if (info.getRouteClass() != null) {
            String activityClass = info.getRouteClass().activityClass;
            if (TextUtils.isEmpty(activityClass)) {
                return null;
            }
            try {
                Intent intent = new Intent(getApplicationContext(), Class.forName(activityClass));
                Map<?, ?> bundleMaps = info.getBundleMaps();
                for (Map.Entry<?, ?> entry : bundleMaps.entrySet()) {
                    if (entry != null) {
                        if (!TextUtils.isEmpty((CharSequence) entry.getKey()) && !TextUtils.isEmpty((CharSequence) entry.getValue())) {
                            intent.putExtra((String) entry.getKey() + "", (String) entry.getValue() + "");
                        }
                    }
                }
                return intent;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    private Intent inOrOutStationIntent(CustomInfo info, String content) {
        if (info == null) {
            return null;
        }
        RouteInfo routeInfo;
        // An in_out of 0 picks the in-station route; any other value picks the out-station route.
        if (info.getInOut() == 0) {//入站广告
            routeInfo = Router.getInstance().buildWithName("BWTInStationADPush");
        } else {
            routeInfo = Router.getInstance().buildWithName("BWTOutStationADPush");
        }
        if (routeInfo.getRouteClass() != null) {
            String activityClass = routeInfo.getRouteClass().activityClass;
            if (TextUtils.isEmpty(activityClass)) {
                return null;
            }
            try {
                String uriStr = routeInfo.getUri().toString();

                // Keeps everything after the first '=' of the route URI; for example,
                // x?url=abc%2Fd gives abc%2Fd, which is decoded to abc/d. With no '=', indexOf
                // returns -1 and the whole URI is kept.
                uriStr = uriStr.substring(uriStr.indexOf("=") + 1, uriStr.length());

                // Appends content, the CustomInfo fields and the configured application type as
                // query parameters; single-argument URLDecoder.decode uses the platform default
                // charset.
                String url = URLDecoder.decode(uriStr) + "?content=" + content + "&in_out=" + info.getInOut() + "&trip_no=" + info.getTripNo() + "&station_id=" + info.getStationId()
                        + "&station_no=" + info.getStationNo() + "&city_id=" + info.getCityId() + "&application_type=" + PushConstants.getApplicationType();

                Intent intent = new Intent(getApplicationContext(), Class.forName(activityClass));
                intent.putExtra("url", url);
                intent.putExtra("hidenavigationbar", "1");
                return intent;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        return null;
    }

    private void showNotificationJumpToTradeList(String title, String content) {
        Intent intent = queryTradeListPageIntent(title);
        if (intent != null) {
            showNotification(title, content, intent);
        } else {
            log("--------交易明细列表Intent无法构建，需要集成该功能---------");
        }
    }

    private Intent queryTradeListPageIntent(String title) {

        // Opens the webview route with the push title as the page title, and loads the url extra
        // taken from the route named RouteConsts.URL_MY_TRIP.
        RouteInfo routeInfo = Router.getInstance().buildWithUrl(PushConstants.URL_WEBVIEW);
        if (routeInfo.getRouteClass() != null) {
            String activityClass = routeInfo.getRouteClass().activityClass;
            if (TextUtils.isEmpty(activityClass)) {
                return null;
            }
            try {
                Intent intent = new Intent(getApplicationContext(), Class.forName(activityClass));
                intent.putExtra("title", title);
                intent.putExtra("url", Router.getInstance().buildWithName(RouteConsts.URL_MY_TRIP).getExtras().getString("url"));
                return intent;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }
}
