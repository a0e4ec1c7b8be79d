package com.torderix.metro.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torderix.metro.R;
import com.torderix.metro.city.business.views.CityListActivity;
import com.torderix.metro.lanuch.AppBoot;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.sharedata.event.CityChangedEvent;
import com.torderix.router.Router;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import server.HomeHandler;
import server.StubServer;

/** City picker from its route: the server's opened cities (else open_cities.json); choosing one switches CityManager's city and tells the app. */
@RunWith(RobolectricTestRunner.class)
public class CityPickerTest {

    private Context app;

    @BeforeClass
    public static void startServer() {
        AppBoot.startServer();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Before
    public void setUp() {
        app = AppBoot.device(false);
    }

    public static class Listener {
        CityChangedEvent event;

        @Subscribe
        public void onCity(CityChangedEvent e) {
            event = e;
        }
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the picker through its route and waits until its city list shows the given city. */
    private CityListActivity open(String city) throws InterruptedException {
        Router.getInstance().buildWithUrl("msx://m.torderix.com/city/list").navigation(app);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CityListActivity page = AppBoot.open(CityListActivity.class, intent);
        RecyclerView list = page.findViewById(R.id.lv_city_list);
        for (int i = 0; i < 500 && find(list, city) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no " + city + " shown", find(list, city) != null);
        return page;
    }

    @Test
    public void serverCitiesThenChoosingOneSwitchesTheCity() throws Exception {
        CityListActivity page = open("吉林");
        RecyclerView list = page.findViewById(R.id.lv_city_list);
        assertEquals(2, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());

        Listener listener = new Listener();
        EventBus.getDefault().register(listener);
        try {
            View city = find(list, "吉林");
            while (!city.hasOnClickListeners()) {
                city = (View) city.getParent();
            }
            city.performClick();
        } finally {
            EventBus.getDefault().unregister(listener);
        }
        assertEquals(2202, CityManager.getCurrCityId());
        assertEquals(2202, listener.event.cityId);
        assertTrue(page.isFinishing());
    }

    @Test
    public void withoutServerCitiesTheBundledListIsShown() throws Exception {
        Map<String, List<?>> home = StubServer.start().state().table(HomeHandler.HOME);
        List<?> cities = home.remove("cities");
        try {
            CityListActivity page = open("长春");
            assertEquals(1, ((BaseQuickAdapter<?, ?>) ((RecyclerView) page.findViewById(R.id.lv_city_list)).getAdapter()).getData().size());
        } finally {
            home.put("cities", cities);
        }
    }
}
