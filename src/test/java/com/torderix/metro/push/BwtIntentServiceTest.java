package com.torderix.metro.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.message.GTTransmitMessage;
import com.torderix.metro.sharedata.ShareDataModule;
import com.torderix.router.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.List;

/** A push message becomes a notification that opens the page its route or its type names. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BwtIntentServiceTest {

    private static Intent push(Application app, String payload) {
        BwtIntentService service = Robolectric.setupService(BwtIntentService.class);
        service.onReceiveMessageData(app, new GTTransmitMessage("task", "msg", payload.getBytes(StandardCharsets.UTF_8)));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        return shadowOf(all.get(all.size() - 1).contentIntent).getSavedIntent();
    }

    @Test
    public void messagesOpenTheirPages() {
        Application app = RuntimeEnvironment.getApplication();
        new ShareDataModule().init(app);
        Router.init(app);

        Intent routed = push(app, "{\"type\":1,\"title\":\"到站\",\"content\":\"人民广场到了\",\"customInfo\":"
                + "\"{\\\"router_url\\\":\\\"msx://m.torderix.com/webview/ui?url=https%3A%2F%2Fh5.example%2Fn.html\\\"}\"}");
        assertEquals("com.torderix.metro.base.webview.BwtWebviewActivity", routed.getComponent().getClassName());
        assertEquals("https://h5.example/n.html", routed.getStringExtra("url"));

        Intent trip = push(app, "{\"type\":" + PushConstants.STIG_MSG_TRIP + ",\"title\":\"行程\",\"content\":\"行程已结束\"}");
        assertEquals("com.torderix.metro.base.webview.BwtWebviewActivity", trip.getComponent().getClassName());
        assertEquals(true, trip.getStringExtra("url").endsWith("/api_h5/msx-v2/h5BaseBiz2/#/travelList"));

        // A ride paid with the code: the notification opens the trip list page, by its URL.
        Intent consumed = push(app, "{\"type\":" + PushConstants.CONSUME_QRCODE_QRCONSUME + ",\"title\":\"扣款\","
                + "\"content\":\"{\\\"type\\\":1,\\\"tips\\\":\\\"扣款2元\\\"}\"}");
        assertEquals("https://www.city-transit.example/api_h5/msx-v2/h5BaseBiz2/#/travelList", consumed.getStringExtra("url"));
    }
}
