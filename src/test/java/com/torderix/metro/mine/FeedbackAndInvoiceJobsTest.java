package com.torderix.metro.mine;

import static com.torderix.metro.usermanager.SignInJobsTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.torderix.metro.R;
import com.torderix.metro.lanuch.AppBoot;
import com.torderix.metro.mine.changchun.helpcenter.HelpCenterMainActivity;
import com.torderix.metro.mine.changchun.invoice.InvoiceMenuActivity;
import com.torderix.metro.mine.changchun.invoice.InvoicedHistoryActivity;
import com.torderix.metro.mine.common.business.views.FeedbackActivity;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.usermanager.SignInJobsTest;
import com.torderix.photoalbum.TorderixAlbum;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.State;
import server.StubServer;

/** From the Mine tab's help and invoice entries: feedback with a photo; the e-invoice menu and the invoiced history. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackAndInvoiceJobsTest {

    private static StubServer server;
    private Context app;
    private State.Account account;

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
        account = SignInJobsTest.signIn(server);
    }

    @After
    public void signOut() {
        UserManager.getInstance(app).logout();
    }

    /** The camera is the device's app: the test answers for it. */
    @Test
    public void feedbackWithAPhotoIsUploadedAndSubmitted() throws Exception {
        HelpCenterMainActivity help = AppBoot.open(HelpCenterMainActivity.class, new Intent());
        help.findViewById(R.id.help_center_feedback).performClick();
        FeedbackActivity page = AppBoot.open(FeedbackActivity.class, SignInJobsTest.started(FeedbackActivity.class));
        GridView photos = page.findViewById(R.id.gv_choosepic);
        photos.getAdapter().getView(0, null, photos).performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        ((ViewGroup) choose.findViewById(com.torderix.R.id.bwt_ll_dialog_buttons)).getChildAt(0).performClick();
        Intent camera = shadowOf((Activity) page).getNextStartedActivityForResult().intent;
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, 7, 7, (byte) 0xFF, (byte) 0xD9};
        try (FileOutputStream out = new FileOutputStream(TorderixAlbum.getTakePhotoPath(app))) {
            out.write(jpeg);
        }
        shadowOf((Activity) page).receiveResult(camera, Activity.RESULT_OK, new Intent());
        assertEquals(1, TorderixAlbum.getPics().size());

        ((EditText) page.findViewById(R.id.et_content)).setText("二号线站台的指示牌不亮了");
        page.findViewById(R.id.bt_confrim).performClick();
        Map<String, Object> suggestions = server.state().table("suggestions");
        await(() -> suggestions.size() == 1);
        String fields = String.valueOf(((Map<?, ?>) suggestions.values().iterator().next()).get("fields"));
        assertTrue(fields, fields.contains("二号线站台的指示牌不亮了") && fields.contains("/micro/other/api/minio/file/"));
        await(page::isFinishing);
    }

    @Test
    public void invoiceMenuShowsTheAppsAndTheInvoicedHistory() throws Exception {
        server.state().<List<Map<String, Object>>>table("p8.invoices").put(account.userId, new ArrayList<>(List.of(
                Map.of("invoiceOrderNo", "INV9001", "orderAmount", 300, "createTime", "2026-12-01 08:00:00",
                        "invoiceStatus", 2, "ticketType", 1, "title", "地铁出行", "qrurl", "http://127.0.0.1/invoice/INV9001.pdf"))));
        InvoiceMenuActivity menu = AppBoot.open(InvoiceMenuActivity.class, new Intent());
        ViewGroup apps = menu.findViewById(R.id.stig_ll_menu);
        await(() -> apps.getChildCount() > 0);
        List<?> served = server.state().<List<?>>table("home").get("apps");
        assertEquals(served.size(), apps.getChildCount());

        menu.findViewById(R.id.rl_invoice).performClick();
        InvoicedHistoryActivity history = AppBoot.open(InvoicedHistoryActivity.class,
                SignInJobsTest.started(InvoicedHistoryActivity.class));
        ListView rows = history.findViewById(R.id.data_list_view);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        TextView title = rows.getAdapter().getView(0, null, rows).findViewById(R.id.title_tv);
        assertEquals("  地铁出行", title.getText().toString());
    }
}
