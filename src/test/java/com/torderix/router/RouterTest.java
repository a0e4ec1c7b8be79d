/*
 * Checks Router against the route table shipped in assets. setUp re-runs Router.init, so each test
 * starts from a freshly loaded table. tearDown clears the URL, navigation and init interceptors,
 * because the router is a singleton and the init interceptor is static. Resolution by page name,
 * by URL on any host and by full URI is compared through the resolved activity class, and
 * navigation is observed through Robolectric's record of started activities.
 */
package com.torderix.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.torderix.router.entity.RouteClassInfo;
import com.torderix.router.entity.RouteInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

/** The Router's rules over the shipped route table (assets/routerFlie). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RouterTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Re-reading the table per test means no test sees routes or interceptor effects left by
        // another.
        Router.init(app);
    }

    @After
    public void tearDown() {
        // Without these resets an interceptor from one test would rewrite or block routes in the
        // next.
        Router.getInstance().setUrlInterceptor(null);
        Router.getInstance().setInterceptor(null);
        Router.setInitInterceptor(null);
    }

    @Test
    public void namesAndUrlsOfAnyAppHostResolveToTheSamePage() {
        Router router = Router.getInstance();
        String byName = router.buildWithName(RouteConsts.URL_LOGIN).getRouteClass().activityClass;
        assertEquals(byName, router.buildWithUrl(RouteConsts.URL_LOGIN).getRouteClass().activityClass);
        // A different host still resolves by path to the same page, and query parameters become
        // extras ("139" under "phone").
        RouteInfo byUrl = router.buildWithUrl("msx://m.transit.example/login/code?phone=139");
        assertEquals(byName, byUrl.getRouteClass().activityClass);
        assertEquals("139", byUrl.getExtras().getString("phone"));
        // a page name carries the query of the url it stands for
        RouteInfo trip = router.buildWithName(RouteConsts.URL_MY_TRIP);
        // The name's table entry carries a url query parameter that ends in "/#/travelList", and
        // it lands both in the extras and in the bundle map.
        assertTrue(trip.getExtras().getString("url").endsWith("/#/travelList"));
        assertTrue(trip.getBundleMaps().containsKey("url"));
    }

    @Test
    public void fullUriRouteWinsOnlyThroughBuildWithUrlByFullUri() {
        Router router = Router.getInstance();
        // This exact URI, query included, has its own route, separate from the route for its path.
        String wuxi = "msx://m.torderix.com/home/index?city=wuxi";
        String full = router.buildWithUrlByFullUri(wuxi).getRouteClass().activityClass;
        String path = router.buildWithUrl(wuxi).getRouteClass().activityClass;
        assertFalse(full.equals(path));
        // Any other query on the same path falls back to the path's route.
        assertEquals(path, router.buildWithUrlByFullUri("msx://m.torderix.com/home/index?city=x").getRouteClass().activityClass);
    }

    @Test
    public void urlInterceptorRewritesAndEmptyKeeps() {
        Router router = Router.getInstance();
        // Returns a new URL for the login name and an empty string for everything else.
        router.setUrlInterceptor(url -> url.equals(RouteConsts.URL_LOGIN) ? "msx://m.torderix.com/main/tab" : "");
        assertEquals("com.torderix.metro.tabindicator.business.MainTabActivity",
                router.buildWithName(RouteConsts.URL_LOGIN).getRouteClass().activityClass);
        // The empty return keeps the original route: the real-name URL still resolves to
        // /authid/select.
        assertEquals("/authid/select", router.buildWithUrl(RouteConsts.URL_REAL_NAME).getUri().getPath());
    }

    @Test
    public void unknownRouteOpensPageNotFoundAndInterceptorCanStopOrRewrite() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RouteInfo unknown = Router.getInstance().buildWithUrl("msx://m.torderix.com/no/such/page");
        // A URL with no table entry has no route class.
        assertNull(unknown.getRouteClass());

        // An interceptor that returns true stops navigation, so nothing is started.
        Router.getInstance().setInterceptor(routeInfo -> true);
        unknown.navigation(activity);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Returning false lets navigation go on with the rewritten URI; because there is no route
        // class, it goes to the not-found page.
        Router.getInstance().setInterceptor(routeInfo -> {
            routeInfo.setUri(Uri.parse("msx://m.torderix.com/other"));
            return false;
        });
        // With a request code (7) the page starts for a result, which is why
        // getNextStartedActivityForResult is read.
        unknown.navigation(activity, 7);
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RouteConsts.BWT_404_CLASS, started.getComponent().getClassName());
        assertEquals("msx://m.torderix.com/other", started.getStringExtra("url"));

        // without a context: the application context, in a new task
        Router.getInstance().setInterceptor(null);
        // The no-argument overload has no caller context.
        unknown.navigation();
        Intent fromApp = shadowOf(app).getNextStartedActivity();
        assertTrue((fromApp.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void initInterceptorSeesGroupsAndPagesOnEachLoad() {
        // One-element arrays serve as holders the lambda can write into.
        final Map<String, List<RouteClassInfo>>[] groups = new Map[1];
        final Map<String, String>[] pages = new Map[1];
        Router.setInitInterceptor((routeClassInfoMap, routeItemMap) -> {
            groups[0] = routeClassInfoMap;
            pages[0] = routeItemMap;
        });
        // The interceptor registered just above runs during this reload and receives the group map
        // and the page map.
        Router.init(app);
        assertTrue(groups[0].get("login").size() > 0);
        assertEquals("msx://m.torderix.com/login/code", pages[0].get(RouteConsts.URL_LOGIN));
    }

    @Test
    public void whiteListMatchesHostAndSubdomainsOnly() {
        assertTrue(Utils.isInWhiteList(app, Uri.parse("msx://m.torderix.com/main/tab")));
        assertTrue(Utils.isInWhiteList(app, Uri.parse("https://www.city-transit.example/a")));
        // The domain appears only as a suffix without a dot boundary, so this is not a subdomain
        // and is rejected.
        assertFalse(Utils.isInWhiteList(app, Uri.parse("https://badcity-transit.example/a")));
        // An opaque URI has no host and is rejected.
        assertFalse(Utils.isInWhiteList(app, Uri.parse("msx:opaque")));
    }
}
