package com.lansalix.metrolib.station;

import com.facebook.soloader.SoLoader;
import org.junit.BeforeClass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import com.lansalix.metrolib.R;
import com.torderix.metro.base.BaseApplication;
import com.torderix.metro.network.HttpReqManager;
import com.torderix.metro.network.HttpRequestConfig;
import com.torderix.modulemanager.BwtAutoModuleRegister;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

import server.StubServer;

/** Stations: the list from the server, then a station's detail with its first and last trains. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class StationsTest {

    @BeforeClass
    public static void hostHasNoNativeLibraries() {
        SoLoader.setInTestMode(); // Fresco's loader on the host JVM, before App starts
    }

    @Before
    public void setUp() {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f1e2d3c4b5a6978");
        if (System.getProperty("stub.port") == null) {
            System.setProperty("stub.port", "0");
        }
        StubServer server = StubServer.start();
        BwtAutoModuleRegister.getInstance().setInterceptorDomain(server.baseUrl());
        HttpReqManager.init(new HttpRequestConfig.Builder(app).setAppId("msx-ccb-local")
                .setBaseUrl(server.baseUrl() + "api/").setCityId("2201").build());
    }

    private static boolean shows(android.view.View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void listThenDetail() throws Exception {
        StationListActivity list = Robolectric.buildActivity(StationListActivity.class,
                new Intent().putExtra("STIG_Station_from", "main")).setup().get();
        ListView stations = list.findViewById(R.id.data_list_view);
        await(() -> stations.getCount() == 2);
        assertEquals("1号线  南站", stations.getItemAtPosition(1));

        stations.performItemClick(null, 1, 1);
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals("0102", opened.getStringExtra("STIG_Station_Code"));
        StationDetailNewActivity detail = Robolectric.buildActivity(StationDetailNewActivity.class, opened).setup().get();
        TextView times = detail.findViewById(R.id.station_times_tv);
        await(() -> times.getText().length() > 0);
        assertTrue(shows(detail.findViewById(R.id.titlebar), "南站"));
        assertTrue(times.getText().toString().contains("往北站 首 "));
    }
}
