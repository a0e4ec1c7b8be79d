package com.torderix.metro.lanuch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.facebook.soloader.SoLoader;
import com.torderix.jsbridge.util.AppUtils;
import com.torderix.modulemanager.BwtAutoModuleRegister;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import server.StubServer;

/** Shared setup of the start-path tests: the stand-in server, the device id, and opening what the app starts. */
public final class AppBoot {

    private AppBoot() {
    }

    /** Before the class: Fresco in test mode, the server up, the app's fixed http hosts reaching it as their proxy. */
    public static StubServer startServer() {
        SoLoader.setInTestMode();
        // any free port: the app's fixed hosts (assets/bwtconfig.json names 127.0.0.1:18080) reach it as their proxy
        System.setProperty("stub.port", "0");
        StubServer.stop();
        StubServer server = StubServer.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        System.setProperty("http.nonProxyHosts", ""); // loopback too goes through the proxy
        return server;
    }

    /** Before each test: the emulated device's id; with firstLaunch false the privacy dialog was agreed to before. */
    public static Context device(boolean firstLaunch) {
        Context app = RuntimeEnvironment.getApplication();
        // metrolib's own client takes no proxy: its calls go to the register's domain, pointed at this run's server
        BwtAutoModuleRegister.getInstance().setInterceptorDomain(StubServer.start().baseUrl());
        forgetFileProviderRoots();
        enableButterKnifeClicks();
        wakeEventBusMainPoster();
        dropEarlierAppsSubscribers(app);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2c0a9e7b1d4c3a");
        app.getSharedPreferences("stig_first_enter_app_sp", Context.MODE_PRIVATE).edit()
                .putBoolean("STIG_SP_IS_FIRST_ENTER_APP", firstLaunch).commit();
        return app;
    }

    /** Each test has its own cache dirs; FileProvider keeps the first test's roots in a static map. */
    private static void forgetFileProviderRoots() {
        try {
            ((java.util.Map<?, ?>) field(androidx.core.content.FileProvider.class, "sCache").get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * ButterKnife's click listeners take one tap, then ignore taps until the static flag is set again by a post to
     * the main looper; the main looper is emptied after each test, so an earlier test that ended before that post ran
     * leaves every later tap ignored.
     */
    private static void enableButterKnifeClicks() {
        try {
            field(butterknife.internal.DebouncingOnClickListener.class, "enabled").setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The main looper is emptied after each test: EventBus's poster may wait for a message that was dropped, and stop delivering. */
    private static void wakeEventBusMainPoster() {
        try {
            Object poster = field(org.greenrobot.eventbus.EventBus.class, "mainThreadPoster").get(org.greenrobot.eventbus.EventBus.getDefault());
            Object queue = field(poster.getClass(), "queue").get(poster);
            java.lang.reflect.Method poll = queue.getClass().getDeclaredMethod("poll");
            poll.setAccessible(true);
            while (poll.invoke(queue) != null) {
                // drop the earlier test's posts
            }
            field(poster.getClass(), "handlerActive").setBoolean(poster, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Modules and pages of earlier tests' apps stay on the static EventBus and would answer this test's events. */
    private static void dropEarlierAppsSubscribers(Context app) {
        try {
            org.greenrobot.eventbus.EventBus bus = org.greenrobot.eventbus.EventBus.getDefault();
            java.util.Map<?, ?> subscribers = (java.util.Map<?, ?>) field(bus.getClass(), "typesBySubscriber").get(bus);
            for (Object subscriber : new java.util.ArrayList<>(subscribers.keySet())) {
                if (ofAnotherApp(subscriber, app)) {
                    bus.unregister(subscriber);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean ofAnotherApp(Object subscriber, Context app) throws IllegalAccessException {
        if (subscriber instanceof Activity) {
            return ((Activity) subscriber).getApplication() != app;
        }
        if (subscriber instanceof androidx.fragment.app.Fragment) {
            Context host = ((androidx.fragment.app.Fragment) subscriber).getContext();
            return host == null || host.getApplicationContext() != app;
        }
        for (Class<?> c = subscriber.getClass(); c != Object.class; c = c.getSuperclass()) {
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                if (Context.class.isAssignableFrom(f.getType()) && !java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    Context held = (Context) f.get(subscriber);
                    if (held != null && held != app && held.getApplicationContext() != app) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static java.lang.reflect.Field field(Class<?> cls, String name) throws NoSuchFieldException {
        java.lang.reflect.Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    public static Intent launcher() {
        Context app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Runs the main looper until done holds, for up to 30 s (the server answers on other threads). The looper runs
     * before the first check: what a tap posted (ButterKnife's re-enabling of taps) runs even when the server has
     * already done what is awaited.
     */
    public static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 3000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            if (done.getAsBoolean()) {
                return;
            }
        }
        org.junit.Assert.assertTrue("timed out", done.getAsBoolean());
    }

    /** The app goes to the background (no screen left started, though earlier cases leave theirs counted), then a new screen starts. */
    public static void toTheBackgroundAndBack(Activity stopped) {
        for (int i = 0; i < 100; i++) {
            AppUtils.getActivityLifecycle().onActivityStopped(stopped);
        }
        Robolectric.buildActivity(Activity.class).setup();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    /** The class the activity started next, or null. */
    public static String next(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }
}
