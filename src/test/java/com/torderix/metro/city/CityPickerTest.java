package com.torderix.metro.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import androidx.recyclerview.widget.RecyclerView;

import com.torderix.keymodule.KeyManager;
import com.torderix.metro.wallet.WalletTestSupport;
import com.torderix.metro.city.business.CityListContract;
import com.torderix.metro.city.business.presenter.CityListPresenter;
import com.torderix.metro.city.entity.DownloadCityInfo;
import com.torderix.metro.city.entity.SupportCityInfo;
import com.torderix.metro.network.HttpReqManager;
import com.torderix.metro.network.HttpRequestConfig;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.sharedata.ShareDataModule;
import com.torderix.metro.sharedata.event.CityChangedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import server.HomeHandler;
import server.StubServer;

/** City picker: opened cities come from the server (else open_cities.json), and choosing one switches CityManager's city and tells the app. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CityPickerTest {

    static class Page extends WalletTestSupport.Page implements CityListContract.View {
        List<SupportCityInfo> opened;
        boolean closed;

        public void showUploadCityList(RecyclerView view, List<DownloadCityInfo> list) {
        }

        public void showOpenedCityList(List<SupportCityInfo> list) {
            opened = list;
        }

        public void showLocateCity(String cityName) {
        }

        public void showLocateIcon(int visibility) {
        }

        public void hideBackIcon() {
        }

        public void showGpsSettingHint(int show) {
        }

        public void showLoadingLayout(int visibility) {
        }

        public void showLoadFailLayout(int visibility) {
        }

        @Override
        public void closeCurrPage() {
            closed = true;
        }
    }

    public static class Listener {
        CityChangedEvent event;

        @Subscribe
        public void onCity(CityChangedEvent e) {
            event = e;
        }
    }

    private final CityListPresenter presenter = new CityListPresenter(RuntimeEnvironment.getApplication());

    private Page open() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f1e2d3c4b5a6978");
        StubServer server = StubServer.start();
        new ShareDataModule().init(app);
        HttpReqManager.init(new HttpRequestConfig.Builder(app).setAppId("msx-ccb-local").setBaseUrl(server.baseUrl() + "api/")
                .setPublickKey(KeyManager.getPublicKey(app)).setCityId("2201").build());
        Page page = new Page();
        presenter.attachView(page);
        presenter.loadOpenedCityList();
        for (int i = 0; i < 500 && page.opened == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no city list shown", page.opened != null);
        return page;
    }

    @Test
    public void serverCitiesThenChoosingOneSwitchesTheCity() throws Exception {
        Page page = open();
        assertEquals(2, page.opened.size());
        assertEquals("吉林", page.opened.get(1).getCityName());

        Listener listener = new Listener();
        EventBus.getDefault().register(listener);
        try {
            presenter.onCitySelected(2202, "吉林", "220200");
        } finally {
            EventBus.getDefault().unregister(listener);
        }
        assertEquals(2202, CityManager.getCurrCityId());
        assertEquals(2202, listener.event.cityId);
        assertTrue(page.closed);
    }

    @Test
    public void withoutServerCitiesTheBundledListIsShown() throws Exception {
        java.util.Map<String, List<?>> home = StubServer.start().state().table(HomeHandler.HOME);
        List<?> cities = home.remove("cities");
        try {
            Page page = open();
            assertEquals(1, page.opened.size());
            assertEquals(2201, page.opened.get(0).getCityId());
        } finally {
            home.put("cities", cities);
        }
    }
}
