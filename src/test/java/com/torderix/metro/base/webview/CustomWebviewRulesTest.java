/*
 * Checks how BwtCommonWebviewActivity and BwtLvMaMaWebviewActivity treat a url that ends in an
 * empty invoiceuserid parameter. A plain Application is configured, so the test sets up
 * ShareDataModule and the Router itself before building any page. loaded creates a page and
 * returns the url its WebView loaded at create. Signed out, both pages load the url as given.
 * Signed in, the LvMaMa page fills in the user id.
 */
package com.torderix.metro.base.webview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.torderix.metro.sharedata.ShareDataModule;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.model.BwtUserInfo;
import com.torderix.metro.webview.R;
import com.torderix.router.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Custom web pages: the url is loaded as given, with the signed-in user's id filled in once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomWebviewRulesTest {

    /**
     * Creates the page and stops there, so the result is the url loaded during create.
     */
    private static String loaded(Class<? extends Activity> page) {
        Application app = RuntimeEnvironment.getApplication();
        // The parameter is left empty so that a filled-in id shows up as its value, such as
        // invoiceuserid=u42.
        Intent intent = new Intent(app, page).putExtra("url", "https://h5.example/partner.html?invoiceuserid=");
        Activity activity = Robolectric.buildActivity(page, intent).create().get();
        WebView webView = (WebView) ((FrameLayout) activity.findViewById(R.id.fl_webview_container)).getChildAt(0);
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void loginDecidesWhetherTheUrlIsBuilt() {
        Application app = RuntimeEnvironment.getApplication();
        // Both modules are set up before the first page is built, since the pages read the user
        // and use the Router.
        new ShareDataModule().init(app);
        Router.init(app);
        assertEquals("https://h5.example/partner.html?invoiceuserid=", loaded(BwtCommonWebviewActivity.class));
        // Neither page fills in an id while no one is signed in.
        assertEquals("https://h5.example/partner.html?invoiceuserid=", loaded(BwtLvMaMaWebviewActivity.class));

        BwtUserInfo user = new BwtUserInfo();
        user.setUserId("u42");
        UserManager.getInstance(app).updateOrSaveUserInfo(user);
        // The user is saved first and then marked as logged in, after which the LvMaMa page
        // appends u42 once.
        UserManager.getInstance(app).setTokenAndLoginStatus("t", true);
        assertEquals("https://h5.example/partner.html?invoiceuserid=u42", loaded(BwtLvMaMaWebviewActivity.class));
    }
}
