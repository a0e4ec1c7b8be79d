/*
 * Feeds push payloads straight into the app's message service and reads the intent held by the
 * newest notification, to see which page each kind of message leads to. push builds the service
 * with Robolectric, passes the payload as bytes, and takes the last notification posted to the
 * shadow NotificationManager. It then unwraps the intent saved in that notification's
 * PendingIntent. The test checks a routed web page, the in-station ad, trip and ride-payment
 * messages and a card alert, each by the component or the extras of that intent. The stub server
 * runs once for the whole class.
 */
package com.torderix.metro.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.igexin.sdk.message.GTTransmitMessage;
import com.torderix.metro.base.webview.BwtWebviewActivity;
import com.torderix.metro.lanuch.AppBoot;
import com.torderix.metro.webview.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.List;

import server.StubServer;

/** On the App: a push message becomes a notification that opens the page its route, its ad or its type names. */
@RunWith(RobolectricTestRunner.class)
public class BwtIntentServiceTest {

    @BeforeClass
    public static void up() {
        AppBoot.startServer();
    }

    @AfterClass
    public static void down() {
        StubServer.stop();
    }

    /** The message as Getui hands it to the app's service; the intent its notification opens. */
    private static Intent push(Context app, String payload) {
        // A new service per message; setupService runs its create step before it receives
        // anything.
        BwtIntentService service = Robolectric.setupService(BwtIntentService.class);
        service.onReceiveMessageData(app, new GTTransmitMessage("task", "msg", payload.getBytes(StandardCharsets.UTF_8)));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        // The newest notification is last in the list, so notifications from earlier messages in
        // the same test do not interfere.
        return shadowOf(all.get(all.size() - 1).contentIntent).getSavedIntent();
    }

    @Test
    public void messagesOpenTheirPages() {
        Context app = AppBoot.device(false);

        // customInfo is a JSON string nested inside the payload JSON, hence the double escaping;
        // its router_url holds a percent-encoded web address.
        Intent routed = push(app, "{\"type\":1,\"title\":\"到站\",\"content\":\"人民广场到了\",\"customInfo\":"
                + "\"{\\\"router_url\\\":\\\"msx://m.torderix.com/webview/ui?url=https%3A%2F%2Fh5.example%2Fn.html\\\"}\"}");
        // Building the web activity from the routed intent checks the route end to end: the
        // WebView must load the decoded address.
        BwtWebviewActivity page = Robolectric.buildActivity(BwtWebviewActivity.class, routed).create().get();
        // The WebView is taken as the first child of the page's container frame.
        WebView webView = (WebView) ((FrameLayout) page.findViewById(R.id.fl_webview_container)).getChildAt(0);
        assertEquals("https://h5.example/n.html", shadowOf(webView).getLastLoadedUrl());

        // The in-station ad, while the app is not in front: its page with the trip's station.
        Intent ad = push(app, "{\"type\":" + PushConstants.SYSTEM + ",\"title\":\"进站\",\"content\":\"欢迎\",\"customInfo\":\"{\\\"forwarAd\\\":true,"
                + "\\\"inOut\\\":0,\\\"tripNo\\\":\\\"T9\\\",\\\"stationId\\\":\\\"s1\\\",\\\"stationNo\\\":\\\"01\\\",\\\"cityId\\\":\\\"2201\\\"}\"}");
        assertEquals(BwtWebviewActivity.class.getName(), ad.getComponent().getClassName());
        String adUrl = ad.getStringExtra("url");
        // Content and trip fields appear as query parameters in this order. Only the prefix is
        // compared, so any parameters after station_id are not checked.
        assertTrue(adUrl, adUrl.startsWith("https://www.city-transit.example/api_h5/station/in.html?content=欢迎&in_out=0&trip_no=T9&station_id=s1"));
        // The ad intent carries the hidenavigationbar extra as the string "1".
        assertEquals("1", ad.getStringExtra("hidenavigationbar"));

        Intent trip = push(app, "{\"type\":" + PushConstants.STIG_MSG_TRIP + ",\"title\":\"行程\",\"content\":\"行程已结束\"}");
        assertEquals(BwtWebviewActivity.class.getName(), trip.getComponent().getClassName());
        // Only the ending is checked, so the host part of the travel-list address is left free.
        assertTrue(trip.getStringExtra("url").endsWith("/api_h5/msx-v2/h5BaseBiz2/#/travelList"));

        // A ride paid with the code: the notification opens the trip list page, by its URL.
        Intent consumed = push(app, "{\"type\":" + PushConstants.CONSUME_QRCODE_QRCONSUME + ",\"title\":\"扣款\","
                + "\"content\":\"{\\\"type\\\":1,\\\"tips\\\":\\\"扣款2元\\\"}\"}");
        // Here the content is itself JSON, and the whole URL is compared.
        assertEquals("https://www.city-transit.example/api_h5/msx-v2/h5BaseBiz2/#/travelList", consumed.getStringExtra("url"));

        Intent nfc = push(app, "{\"type\":" + PushConstants.STIG_MSG_NFC_SUSPICIOUS + ",\"title\":\"卡片\",\"content\":\"可疑交易\"}");
        // The card alert opens a native page, not the web view.
        assertEquals("com.lansalix.metrolib.smartcard.RechargeRecordActivity", nfc.getComponent().getClassName());
    }
}
