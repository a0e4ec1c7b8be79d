/*
 * Follows an e-invoice from a paid trip to its history. setUp adds a metro app to the server's
 * home data. The test signs in, seeds one paid trip, opens the invoice menu from the Mine tab,
 * invoices the trip and checks the PDF URL shown. It then opens the invoiced history and the
 * detail of its one row. The app is removed again in tearDown, so the shared home table ends each
 * test as it began. The invoice number is read from the trip map after the invoice is issued.
 */
package com.torderix.metro.mine;

import static com.torderix.metro.lanuch.AppBoot.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lansalix.metrolib.MetroLib;
import com.lansalix.metrolib.webbrowser.X5WebActivity;
import com.torderix.metro.R;
import com.torderix.metro.lanuch.AppBoot;
import com.torderix.metro.mine.changchun.invoice.InvoiceActivity;
import com.torderix.metro.mine.changchun.invoice.InvoiceInfoActivity;
import com.torderix.metro.mine.changchun.invoice.InvoiceMenuActivity;
import com.torderix.metro.mine.changchun.invoice.InvoicedHistoryActivity;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.tabindicator.business.MainTabActivity;
import com.torderix.metro.tabindicator.widget.TabPageIndicatorBigIcon;
import com.torderix.metro.usermanager.SignInJobsTest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.HomeHandler;
import server.PayHandler;
import server.Response;
import server.State;
import server.StubServer;

/** E-invoices from the Mine tab (InvoiceMenuActivity): a paid metro trip invoiced through the metro app's entry, then found in the invoiced history. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceJobsTest {

    private static StubServer server;
    private Context app;
    /**
     * Kept as the same object, so tearDown removes exactly this entry from the home apps list.
     */
    private Map<String, Object> metroApp;

    @BeforeClass
    public static void startServer() {
        server = AppBoot.startServer();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Before
    public void setUp() {
        app = AppBoot.device(false);
        UserManager.getInstance(app).logout();
        // This id is the value the invoice page later receives as its ID extra.
        metroApp = Response.obj("id", "N220120190100010", "name", "长春地铁", "iconUrl", "", "vdescribe", "地铁行程开票");
        server.state().<List<Map<String, Object>>>table(HomeHandler.HOME).get("apps").add(metroApp);
    }

    @After
    public void tearDown() {
        UserManager.getInstance(app).logout();
        server.state().<List<Map<String, Object>>>table(HomeHandler.HOME).get("apps").remove(metroApp);
    }

    /** The page this one started next. */
    private static Intent next(Activity from) throws InterruptedException {
        // The one-element array lets the lambda keep what it found. Once set, the || stops further
        // polls. getNextStartedActivity removes each intent it returns, so a second call would
        // lose it.
        Intent[] found = new Intent[1];
        await(() -> found[0] != null || (found[0] = shadowOf(from).getNextStartedActivity()) != null);
        return found[0];
    }

    private static ListView list(View root) {
        return root.findViewById(R.id.data_list_view);
    }

    @Test
    public void paidTripIsInvoicedAndListedInTheHistory() throws Exception {
        State.Account account = SignInJobsTest.signIn(server);
        // A HashMap copy is needed because Map.of is immutable, and the invoice number is later
        // read back from this map. A payAmount of 300 shows as 3.00 below.
        Map<String, Object> trip = new HashMap<>(Map.of("travelId", "T88", "state", 2, "payAmount", 300,
                "inStationName", "长春站", "outStationName", "人民广场", "inTime", "2026-12-12 08:00:00", "outTime", "2026-12-12 08:20:00"));
        PayHandler.travels(account).add(trip);

        // the home tab reads the city's apps at the start; the Mine tab's invoice row opens the menu of them
        MainTabActivity main = AppBoot.open(MainTabActivity.class, new Intent());
        // Waits until the apps read at start number two, one of them the metro app added in setUp.
        await(() -> MetroLib.APPTypeInfo != null && MetroLib.APPTypeInfo.getData().size() == 2);
        ((TabPageIndicatorBigIcon) main.findViewById(com.torderix.R.id.tab_indicator)).getTabContentView(2).performClick();
        AppBoot.idle();
        // Drains the intents the tabs started on their own, so the next intent checked is the one
        // from the row click.
        while (AppBoot.next(main) != null) {
            // pages the tabs opened by themselves
        }
        main.findViewById(R.id.card_item_6).performClick();
        Intent menuIntent = next(main);
        assertEquals(InvoiceMenuActivity.class.getName(), menuIntent.getComponent().getClassName());
        InvoiceMenuActivity menu = AppBoot.open(InvoiceMenuActivity.class, menuIntent);

        ((View) SettingJobsTest.text(menu.getWindow().getDecorView(), "长春地铁").getParent()).performClick();
        Intent invoiceIntent = next(menu);
        assertEquals(InvoiceActivity.class.getName(), invoiceIntent.getComponent().getClassName());
        assertEquals("N220120190100010", invoiceIntent.getStringExtra("ID"));
        InvoiceActivity invoice = AppBoot.open(InvoiceActivity.class, invoiceIntent);
        // The trip list lives in the invoice page's first fragment.
        View trips = invoice.getSupportFragmentManager().getFragments().get(0).getView();
        await(() -> list(trips).getAdapter() != null && list(trips).getAdapter().getCount() == 1);
        trips.findViewById(R.id.sel_all_view).performClick();
        // One trip of 300 gives a total of 3.00, that is 300 / 100.
        assertEquals("1个行程，共3.00元", ((TextView) trips.findViewById(R.id.total_info)).getText().toString());
        trips.findViewById(R.id.confirm_btn).performClick();
        Intent shown = next(invoice);
        assertEquals(X5WebActivity.class.getName(), shown.getComponent().getClassName());
        String invoiceNo = (String) trip.get("invoiceOrderNo");
        // The PDF URL embeds the invoice number found in the trip map.
        assertEquals("http://127.0.0.1/invoice/" + invoiceNo + ".pdf", shown.getStringExtra("STIG_targetURL"));

        // The history row is on the menu page opened earlier, which is still reachable after the
        // invoice flow.
        menu.findViewById(R.id.rl_invoice).performClick();
        Intent historyIntent = next(menu);
        assertEquals(InvoicedHistoryActivity.class.getName(), historyIntent.getComponent().getClassName());
        InvoicedHistoryActivity history = AppBoot.open(InvoicedHistoryActivity.class, historyIntent);
        View root = history.getWindow().getDecorView();
        await(() -> list(root).getAdapter() != null && list(root).getAdapter().getCount() == 1);
        ListView rows = list(root);
        View row = rows.getAdapter().getView(0, null, rows);
        // performItemClick with position 0 fires the list's item listener as a tap on the first
        // row would.
        rows.performItemClick(row, 0, 0);
        Intent info = next(history);
        assertEquals(InvoiceInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(invoiceNo, info.getStringExtra("orderId"));
        // The amount is passed as text: 3.00 for the 300 paid.
        assertEquals("3.00", info.getStringExtra("money"));
    }
}
