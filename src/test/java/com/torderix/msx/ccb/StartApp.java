package com.torderix.msx.ccb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.soloader.SoLoader;
import com.torderix.modulemanager.BwtAutoModuleRegister;
import com.torderix.router.Router;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.StubServer;

/**
 * The start command (README "Start the app"): `mvn test -Dtest=StartApp [-Droute=<page name or url>]`.
 * Starts the stand-in server, boots App from the manifest, launches the launcher activity, agrees to
 * the privacy dialog and follows the activities the app starts (consent, intro, main tabs, each tab tapped), printing
 * each screen's visible texts and saving it as target/screens/NN-Name.png. With -Droute it then opens
 * that route from the running app through the Router, as the app's own code does.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private static final File SCREENS = new File("target/screens");
    private int screen;

    @BeforeClass
    public static void startServer() {
        try {
            // This fails early with a pointer to the README instead of a later class-loading error
            // from the manifest.
            Class.forName("com.torderix.msx.ccb.App");
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("App is not in the build yet: see README, Out of the build");
        }
        // no native libraries on the host JVM: Fresco's loader runs in its test mode
        SoLoader.setInTestMode();
        StubServer server = StubServer.start();
        // the web pages' fixed http hosts (IAppBaseConfig) reach the stand-in server as their proxy
        System.setProperty("http.proxyHost", "127.0.0.1");
        // The proxy port is the stub server's own port.
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        System.setProperty("http.nonProxyHosts", ""); // loopback too goes through the proxy
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void start() throws Exception {
        // mkdirs' result is ignored; if the folder cannot be made, the first PNG write fails
        // instead.
        SCREENS.mkdirs();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // the emulated device's id (a real device always has one)
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f2c0a9e7b1d4c3a");
        System.out.println("app: " + RuntimeEnvironment.getApplication().getClass().getName());
        // metrolib's client takes no proxy: its calls go to the domain bwtconfig.json names, here the server's own port
        BwtAutoModuleRegister.getInstance().setInterceptorDomain(StubServer.start().baseUrl());
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        // The launcher activity is opened the way the system would open it.
        Activity current = open(launch);

        Dialog consent = ShadowDialog.getLatestDialog();
        // The dialog may be absent or already closed. Only a showing one is captured and agreed
        // to.
        if (consent != null && consent.isShowing()) {
            show("privacy-dialog", consent.getWindow().getDecorView());
            click(consent.getWindow().getDecorView(), "tv_agree");
        }
        // follow what the app starts: splash, intro (skipped), main tabs
        for (int step = 0; step < 6; step++) {
            idle();
            Intent next = shadowOf(current).getNextStartedActivity();
            // When nothing new has started, tap a visible skip button if there is one; otherwise
            // the walk is over.
            if (next == null) {
                View skip = find(current.getWindow().getDecorView(), "skip", "tv_skip", "btn_skip", "iv_skip");
                if (skip == null) {
                    break;
                }
                skip.performClick();
                continue;
            }
            current = open(next);
        }
        // tap the main tabs' other tabs, as a user does, and show each page
        View indicator = find(current.getWindow().getDecorView(), "tab_indicator");
        List<View> tabs = new ArrayList<>();
        if (indicator != null) {
            // A clickable view is taken without looking inside it, so each tab is counted once.
            collectClickable(indicator, tabs);
        }
        // The loop starts at 1 because tab 0 is the page already captured when the main activity
        // opened.
        for (int i = 1; i < tabs.size(); i++) {
            tabs.get(i).performClick();
            idle();
            show(current.getClass().getSimpleName() + "-tab" + i, current.getWindow().getDecorView());
        }
        // Tab 0 is selected again so the route starts from the main tab, as it would for a user.
        if (!tabs.isEmpty()) {
            tabs.get(0).performClick();
            idle();
        }
        String route = System.getProperty("route");
        if (route != null && !route.isEmpty()) {
            System.out.println("== route " + route);
            // Navigating from the current activity lets its next started activity be picked up
            // just below.
            Router.getInstance().buildWithUrl(route).navigation(current);
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next != null) {
                open(next);
            }
        }
    }

    /**
     * This builds the activity through create, start and resume, runs its posted work, and
     * captures it under its class's simple name.
     */
    private Activity open(Intent intent) throws Exception {
        ComponentName component = intent.getComponent();
        // A component that is not an Activity fails here with ClassCastException.
        Class<? extends Activity> cls = Class.forName(component.getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        idle();
        Activity activity = controller.get();
        show(cls.getSimpleName(), activity.getWindow().getDecorView());
        return activity;
    }

    private static void idle() {
        // This advances the main looper's clock 10 s, so delayed tasks such as splash timers up to
        // that long run now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    private void show(String name, View root) throws Exception {
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("== screen " + (++screen) + ": " + name);
        for (String text : texts) {
            System.out.println("   " + text);
        }
        // Before layout the root may measure 0, so 480 by 800 is used instead.
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A new ARGB_8888 bitmap is transparent, and white keeps transparent views readable in the
        // PNG.
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        // The number is incremented in the println above, so the third screen of "Foo" is saved as
        // "03-Foo.png".
        File file = new File(SCREENS, String.format("%02d-%s.png", screen, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   [" + file.getPath() + "]");
    }

    private static void collectTexts(View view, List<String> texts) {
        // Invisible and gone subtrees are left out entirely, children included.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Whitespace-only texts are skipped, and the rest are stored trimmed.
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    private static void collectClickable(View view, List<View> found) {
        // Only views with a listener count, and their children are not searched.
        if (view.hasOnClickListeners()) {
            found.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectClickable(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    private static void click(View root, String idName) {
        View view = find(root, idName);
        if (view != null) {
            view.performClick();
        }
    }

    private static View find(View root, String... idNames) {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // the emulated device's id (a real device always has one)
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f2c0a9e7b1d4c3a");
        for (String idName : idNames) {
            // getIdentifier returns 0 for a name that has no id in the app's package. That name is
            // then skipped, not looked up.
            int id = root.getResources().getIdentifier(idName, "id", pkg);
            View view = id == 0 ? null : root.findViewById(id);
            // Names are tried in the given order, and the first one that is on screen wins.
            if (view != null && view.isShown()) {
                return view;
            }
        }
        return null;
    }
}
