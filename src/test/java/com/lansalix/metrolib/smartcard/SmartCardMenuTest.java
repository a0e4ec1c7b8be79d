package com.lansalix.metrolib.smartcard;

import com.facebook.soloader.SoLoader;
import org.junit.BeforeClass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;

import com.lansalix.metrolib.R;
import com.lansalix.metrolib.smartcard.manager.SmartCardWsManager;
import com.torderix.metro.base.BaseApplication;
import com.torderix.metro.network.HttpReqManager;
import com.torderix.metro.network.HttpRequestConfig;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.model.BwtUserInfo;
import com.torderix.modulemanager.BwtAutoModuleRegister;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

import server.State;
import server.StubServer;

/** Smart-card menu: "my cards" lists the user's bound cards, and a card can be unbound there. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SmartCardMenuTest {

    @BeforeClass
    public static void hostHasNoNativeLibraries() {
        SoLoader.setInTestMode(); // Fresco's loader on the host JVM, before App starts
    }

    private String userId;

    @Before
    public void setUp() throws Exception {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f1e2d3c4b5a6978");
        if (System.getProperty("stub.port") == null) {
            System.setProperty("stub.port", "0");
        }
        StubServer server = StubServer.start();
        BwtAutoModuleRegister.getInstance().setInterceptorDomain(server.baseUrl());
        HttpReqManager.init(new HttpRequestConfig.Builder(app).setAppId("msx-ccb-local")
                .setBaseUrl(server.baseUrl() + "api/").setCityId("2201").build());
        State.Account account = server.state().accountOrNew("137" + System.nanoTime() % 100000000L);
        UserManager.getInstance(app).setTokenAndLoginStatus(server.state().issueToken(account), true);
        BwtUserInfo user = new BwtUserInfo();
        user.setUserId(account.userId);
        UserManager.getInstance(app).updateOrSaveUserInfo(user);
        userId = account.userId;
        assertTrue(SmartCardWsManager.getInstance().bindCard(userId, "31048900123456789012", "通勤卡").isSuccess());
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void myCardsListAndUnbind() throws Exception {
        SmartCardMenuActivity menu = Robolectric.buildActivity(SmartCardMenuActivity.class).setup().get();
        menu.findViewById(R.id.menu_1).performClick();
        Intent opened = shadowOf(menu).getNextStartedActivity();
        assertEquals(MySmartCardActivity.class.getName(), opened.getComponent().getClassName());

        MySmartCardActivity cards = Robolectric.buildActivity(MySmartCardActivity.class, opened).setup().get();
        ListView list = cards.findViewById(R.id.data_list_view);
        await(() -> list.getAdapter().getCount() == 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.unbind).performClick();
        await(() -> list.getAdapter().getCount() == 0);
        assertEquals(0, SmartCardWsManager.getInstance().reqCardList(userId).size());
    }
}
