package com.torderix.metro.bwtadui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.torderix.metro.bwtadui.business.popup.PopDialogFixActivity;
import com.torderix.metro.bwtadui.data.BwtAdvertDataHelper;
import com.torderix.metro.bwtadui.api.entity.UpdateAdvert;
import com.torderix.metro.bwtadui.data.BwtAdvertSpUtil;
import com.torderix.metro.bwtadui.data.db.DataHelper;
import com.torderix.metro.bwtadui.newui.AdBanner;
import com.torderix.metro.lanuch.AppBoot;
import com.torderix.metro.lanuch.LanuchActivity;
import com.torderix.metro.tabindicator.business.MainTabActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import server.HomeHandler;
import server.StubServer;

/**
 * Ads from the start: the launch refreshes the banner spaces, the main tabs the splash, the home tab shows the
 * server's banner; a click and an impression are stored and go up when the app goes to the background.
 */
@RunWith(RobolectricTestRunner.class)
public class AdJobTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = AppBoot.startServer();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View clickable(View view) {
        if (view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickable(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void serverAdsShowAndTheirLogsGoUp() throws Exception {
        Context app = AppBoot.device(false);
        AppBoot.open(LanuchActivity.class, AppBoot.launcher());
        waitFor(() -> BwtAdvertSpUtil.getCacheAllBannerTime(app, "2201") > 0);
        assertTrue(BwtAdvertSpUtil.getCacheAllBannerTime(app, "2201") > 0);

        ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class, new Intent()).setup();
        waitFor(() -> BwtAdvertDataHelper.getSplashAdvert(app, "MSX_KP_00001") != null);
        assertEquals("801", BwtAdvertDataHelper.getSplashAdvert(app, "MSX_KP_00001").getAdvertisementId());

        View root = main.get().getWindow().getDecorView();
        waitFor(() -> find(root, AdBanner.class) != null && clickable(find(root, AdBanner.class)) != null);
        AdBanner banner = find(root, AdBanner.class);
        assertNotNull(banner);
        clickable(banner).performClick();
        AppBoot.idle();
        assertEquals("com.torderix.metro.city.business.views.CityListActivity", AppBoot.next(main.get()));

        // ten minutes after the last upload window, going to the background sends what was stored
        BwtAdvertSpUtil.saveUpdateAdvertsCacheTime(app, System.currentTimeMillis() - 11 * 60 * 1000);
        Thread.sleep(300);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED; // the user left the app
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(process));
        main.pause().stop();
        Map<String, Map<String, Object>> events = server.state().table(HomeHandler.AD_EVENTS);
        waitFor(() -> events.size() >= 2);
        Set<String> types = new HashSet<>();
        for (Map<String, Object> e : events.values()) {
            types.add(e.get("event_type") + ":" + e.get("advertisement_id"));
        }
        main.destroy(); // its presenters leave the EventBus
        assertTrue(types.contains("2:802"));
        assertTrue(types.contains("1:802"));
    }

    /** The stored logs of an upload that failed (no network) go up with the next upload, which then deletes what it sent. */
    @Test
    public void logsOfAFailedUploadGoUpWithTheNextOne() throws Exception {
        Context app = AppBoot.device(false);
        // a store of its own: an earlier test's upload answer may have been dropped with the main looper, leaving the shared one busy
        DataHelper logs = new DataHelper();
        int offline;
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            offline = socket.getLocalPort();
        }
        StubServer.stop();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(offline)); // nothing answers there
        logs.addEvent(app, impression("901"));
        uploadAfterTenMinutes(app, logs);

        server = AppBoot.startServer(); // back online
        logs.addEvent(app, impression("902"));
        uploadAfterTenMinutes(app, logs);
        Set<String> sent = new HashSet<>();
        Map<String, Map<String, Object>> events = server.state().table(HomeHandler.AD_EVENTS);
        for (Map<String, Object> e : events.values()) {
            sent.add((String) e.get("advertisement_id"));
        }
        assertTrue(sent.contains("902"));
        assertTrue(sent.contains("901"));
    }

    /** An impression of an ad, as TorderixAdManager.addLogs stores it. */
    private static UpdateAdvert impression(String advertisementId) {
        UpdateAdvert advert = new UpdateAdvert();
        advert.setAdMateriel_id(1);
        advert.setAdspace_code("MSX_BN_00001");
        advert.setAdvertisement_id(advertisementId);
        advert.setEvent_time(System.currentTimeMillis());
        advert.setEvent_type("2");
        advert.setState(0);
        return advert;
    }

    /** Once the stored logs are in, the upload window has passed and the app goes to the background: the check, and its answer. */
    private static void uploadAfterTenMinutes(Context app, DataHelper logs) throws Exception {
        java.lang.reflect.Field worker = logs.getClass().getDeclaredField("mSingleThreadExecutor");
        worker.setAccessible(true);
        java.util.concurrent.ExecutorService executor = (java.util.concurrent.ExecutorService) worker.get(logs);
        executor.submit(() -> { }).get(30, java.util.concurrent.TimeUnit.SECONDS);
        BwtAdvertSpUtil.saveUpdateAdvertsCacheTime(app, System.currentTimeMillis() - 11 * 60 * 1000);
        logs.checkUpload(app);
        executor.submit(() -> { }).get(30, java.util.concurrent.TimeUnit.SECONDS);
        waitFor(() -> !uploading(logs));
    }

    private static boolean uploading(DataHelper logs) {
        try {
            java.lang.reflect.Field f = logs.getClass().getDeclaredField("mUploading");
            f.setAccessible(true);
            return f.getBoolean(logs);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The main tabs ask for their popup space's ad, load its picture and, once Fresco has decoded it, open the popup. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // Fresco decodes into a pooled bitmap (inBitmap), which only the real BitmapFactory honours
    public void theMainTabsOpenTheServersPopupOnceItsPictureIsDecoded() throws Exception {
        Context app = AppBoot.device(false);
        Activity launch = AppBoot.open(LanuchActivity.class, AppBoot.launcher()); // sets the city
        while (AppBoot.next(launch) != null) {
            // the launch's own next pages
        }
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, MainTabActivity.class);
        task.baseActivity = task.topActivity;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
        Map<String, Integer> sent = server.state().table(HomeHandler.IMAGES_SENT);
        sent.remove("ad_popup.png");
        ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class, new Intent()).setup();
        AppBoot.await(() -> PopDialogFixActivity.class.getName().equals(AppBoot.next(main.get())));
        main.pause().stop().destroy();
        assertTrue(sent.containsKey("ad_popup.png"));
    }
}
