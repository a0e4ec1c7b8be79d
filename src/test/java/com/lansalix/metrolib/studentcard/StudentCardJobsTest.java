/*
 * Exercises the student-card screens under Robolectric against a stub server that is started once
 * for the class. Each test signs in a fresh account and seeds the server's student-card table with
 * one card, so lists start with that card without a bind step. The menu is built from server data,
 * and its rows open the my-cards and loss pages. Card pages run in the X5 web screen, and the test
 * calls its JavaScript interface directly to reach the NFC screens. Card reads are scripted on
 * FakeCard, and NFC screens are built with ActivityController so that a tag can arrive as a new
 * intent.
 */
package com.lansalix.metrolib.studentcard;

import static com.torderix.metro.lanuch.AppBoot.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansalix.metrolib.R;
import com.lansalix.metrolib.nfc.FakeCard;
import com.lansalix.metrolib.studentcard.bind.StudentCardBindActivity;
import com.lansalix.metrolib.studentcard.detech.StudentCardDetectActivity;
import com.lansalix.metrolib.studentcard.loss.StudentLossManagerActivity;
import com.lansalix.metrolib.studentcard.manager.StudentManagerActivity;
import com.lansalix.metrolib.webbrowser.JavaScriptInterface.StudentCardInterface;
import com.lansalix.metrolib.webbrowser.X5WebActivity;
import com.torderix.metro.lanuch.AppBoot;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.model.BwtUserInfo;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.Response;
import server.State;
import server.StubServer;

/** Student cards, from the menu the server sends: my cards (add by NFC, unbind), loss report, unlock / release by NFC. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FakeCard.Shadow.class)
public class StudentCardJobsTest {

    /**
     * The card seeded in setUp; the scripted card gives it as a 20-character field, a 0 followed
     * by this number.
     */
    private static final String CARD = "3104890031234567890";
    private static StubServer server;
    private String userId;

    @BeforeClass
    public static void startServer() {
        server = AppBoot.startServer();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Before
    public void signInWithOneStudentCard() {
        Context app = AppBoot.device(false);
        // The phone number is "136" plus the nanosecond clock modulo 10^8, so each test most
        // likely gets a new account.
        State.Account account = server.state().accountOrNew("136" + System.nanoTime() % 100000000L);
        UserManager.getInstance(app).setTokenAndLoginStatus(server.state().issueToken(account), true);
        BwtUserInfo user = new BwtUserInfo();
        user.setUserId(account.userId);
        UserManager.getInstance(app).updateOrSaveUserInfo(user);
        userId = account.userId;
        // bound on the bind page (H5)
        List<Map<String, Object>> cards = new ArrayList<>();
        cards.add(Response.obj("studCardNo", CARD, "studName", "张三", "cardStatus", "2", "violationStatus", "1",
                "deadlineList", java.util.Collections.singletonList(Response.obj("note", "有效期至2027-08-31", "color", "#1E88E5"))));
        // The table is keyed by user id, so each test's account sees only its own one-card list.
        server.state().<List<Map<String, Object>>>table("metrolib.studentCards").put(userId, cards);
    }

    /**
     * Waits until the server's menu is laid out as four rows. getChildCount counts only laid-out
     * views, so a set adapter alone is not enough.
     */
    private static StudentCardMenuActivity menu() throws InterruptedException {
        StudentCardMenuActivity menu = AppBoot.open(StudentCardMenuActivity.class,
                new Intent(AppBoot.device(false), StudentCardMenuActivity.class));
        RecyclerView items = menu.findViewById(R.id.menus);
        await(() -> items.getAdapter() != null && items.getChildCount() == 4);
        return menu;
    }

    /**
     * Reads the title text of laid-out row i, counting from the top.
     */
    private static String title(RecyclerView items, int i) {
        return ((TextView) items.getChildAt(i).findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void menuFromTheServerOpensMyCards() throws Exception {
        StudentCardMenuActivity menu = menu();
        RecyclerView items = menu.findViewById(R.id.menus);
        // ordered by group, then by sort
        assertEquals("我的学生卡 挂失 自助解锁 畅行卡查询",
                title(items, 0) + " " + title(items, 1) + " " + title(items, 2) + " " + title(items, 3));
        // The first row is expected to open the my-cards screen; AppBoot.next reports what the
        // menu started, compared by class name.
        items.getChildAt(0).performClick();
        assertEquals(StudentManagerActivity.class.getName(), AppBoot.next(menu));
    }

    @Test
    public void lossReportOpensTheLossPageOfTheCard() throws Exception {
        StudentCardMenuActivity menu = menu();
        ((RecyclerView) menu.findViewById(R.id.menus)).getChildAt(1).performClick();
        // The second row is the loss report. The loss page lists the seeded card, and clicking it
        // opens the H5 loss page with that card as cid.
        Intent opened = shadowOf(menu).getNextStartedActivity();
        StudentLossManagerActivity loss = AppBoot.open(StudentLossManagerActivity.class, opened);
        RecyclerView cards = loss.findViewById(R.id.cardList);
        await(() -> cards.getAdapter() != null && cards.getChildCount() > 0);
        cards.getChildAt(0).performClick();
        Intent page = shadowOf(loss).getNextStartedActivity();
        assertEquals(X5WebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("STIG_targetURL").endsWith("/studCardMobile#/card-loss?cid=" + CARD));
    }

    @Test
    public void releaseByNfcFromTheCardPage() throws Exception {
        // FakeCard is reset, and the read is scripted with "0" + CARD as the number field, the
        // same card the release is asked for; tags 61 and 62 carry zero-length values.
        FakeCard.reset();
        FakeCard.answer(FakeCard.selectWallet(), "6F0A8408" + FakeCard.WALLET_AID + "9000");
        FakeCard.answer("00B0950000", "0109241000000000" + "0100" + "0" + CARD + "20240901" + "20270831" + "9000");
        FakeCard.answer("00B2012C00", "0001" + "0087" + "0000" + "9000");
        FakeCard.answer("00B0870000", "87" + "20240901" + "00000001" + "6100" + "6200" + "6306E5BCA0E4B889" + "9000");
        StudentManagerActivity mine = AppBoot.open(StudentManagerActivity.class, new Intent());
        RecyclerView cards = mine.findViewById(R.id.cardList);
        await(() -> cards.getAdapter() != null && cards.getChildCount() > 0);
        cards.getChildAt(0).performClick();
        // the card page (H5) asks the app to release the card through its "studentCard" object
        X5WebActivity web = AppBoot.open(X5WebActivity.class, shadowOf(mine).getNextStartedActivity());
        // The X5 WebView wraps a platform WebView. Its getView returns that view, whose shadow
        // holds the JavaScript interfaces the page can call.
        WebView view = (WebView) ((com.tencent.smtt.sdk.WebView) web.findViewById(R.id.wv_web_view)).getView();
        ((StudentCardInterface) shadowOf(view).getJavascriptInterface("studentCard")).naviReleaseCard(CARD);
        // naviReleaseCard is expected to start the NFC detect screen.
        Intent detect = shadowOf(web).getNextStartedActivity();
        assertEquals(StudentCardDetectActivity.class.getName(), detect.getComponent().getClassName());

        // An ActivityController is used so the tag can be delivered with newIntent, as when a card
        // is held to the phone while the screen is in front.
        ActivityController<StudentCardDetectActivity> controller = Robolectric.buildActivity(StudentCardDetectActivity.class, detect).setup();
        controller.newIntent(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, FakeCard.tag("04A1B2C3")));
        await(() -> controller.get().findViewById(R.id.text_status) != null);
        // The status "处理成功" must appear, and the server must hold a recorded operation for the
        // card.
        assertEquals("处理成功", ((TextView) controller.get().findViewById(R.id.text_status)).getText().toString());
        Map<String, Map<String, Object>> ops = server.state().table("metrolib.studentOps");
        assertTrue(ops.values().stream().anyMatch(op -> CARD.equals(op.get("studCardNo"))));
    }

    @Test
    public void addByNfcThenUnbind() throws Exception {
        FakeCard.reset();
        FakeCard.answer(FakeCard.selectWallet(), "6F0A8408" + FakeCard.WALLET_AID + "9000");
        // The held card's number differs from the seeded one but has the same leading 0 in its
        // 20-character field.
        FakeCard.answer("00B0950000", "0109241000000000" + "0100" + "0" + "3104890039876543210" + "20240901" + "20270831" + "9000");
        FakeCard.answer("00B2012C00", "0001" + "0087" + "0000" + "9000");
        FakeCard.answer("00B0870000", "87" + "20240901" + "00000001" + "6100" + "6200" + "6306E5BCA0E4B889" + "9000");
        StudentManagerActivity mine = AppBoot.open(StudentManagerActivity.class, new Intent());
        RecyclerView cards = mine.findViewById(R.id.cardList);
        // Only the seeded card is listed before the add.
        await(() -> cards.getAdapter() != null && cards.getChildCount() == 1);

        // add: the NFC channel, then the card held to the phone opens the bind page (H5) with its number
        mine.findViewById(R.id.layout_add).performClick();
        // The add button opens a dialog of channels, and choosing NFC starts the bind screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.channel_nfc).performClick();
        Intent bind = shadowOf(mine).getNextStartedActivity();
        ActivityController<StudentCardBindActivity> reader = Robolectric.buildActivity(StudentCardBindActivity.class, bind).setup();
        reader.newIntent(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, FakeCard.tag("04A1B2C3")));
        // peekNextStartedActivity leaves the intent queued, so the wait does not consume what
        // getNextStartedActivity reads next.
        await(() -> shadowOf(reader.get()).peekNextStartedActivity() != null);
        Intent page = shadowOf(reader.get()).getNextStartedActivity();
        assertEquals(X5WebActivity.class.getName(), page.getComponent().getClassName());
        // The bind page URL carries the number read from the card as cid, followed by further
        // parameters.
        assertTrue(page.getStringExtra("STIG_targetURL").contains("/studCardMobile#/bind-card/nfc?cid=3104890039876543210&"));

        // unbind the card on the list, after the confirmation
        cards.getChildAt(0).findViewById(R.id.unbind).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The bind itself happens on the H5 page, which this test does not drive, so the row
        // unbound is the seeded card. After confirming, both the list and the server table for
        // this user are expected to be empty.
        await(() -> cards.getChildCount() == 0);
        assertTrue(server.state().<List<Map<String, Object>>>table("metrolib.studentCards").get(userId).isEmpty());
    }
}
