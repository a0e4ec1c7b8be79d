/*
 * Drives feedback end to end. A signed-in user opens the form from the help centre, adds two
 * photos through the camera flow, types text and submits. The test then reads what the stub server
 * stored. The suggestions entry must carry the user's id and content, and each photo URL must name
 * an upload holding exactly the bytes the camera wrote, in order. Resuming the help centre must
 * then list the feedback. Sign-out and clearing TorderixAlbum's static picture list run before and
 * after each test, so no photos or login carry over.
 */
package com.torderix.metro.mine;

import static com.torderix.metro.lanuch.AppBoot.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torderix.metro.R;
import com.torderix.metro.lanuch.AppBoot;
import com.torderix.metro.mine.changchun.helpcenter.HelpCenterMainActivity;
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

/** Feedback from the help centre of the Mine tab: text and two photos from the camera reach the server, and the help centre lists it. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackJobTest {

    private static StubServer server;
    private Context app;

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
        TorderixAlbum.getPics().clear();
    }

    @After
    public void signOut() {
        UserManager.getInstance(app).logout();
        TorderixAlbum.getPics().clear();
    }

    /** The grid's "add" cell, the sheet's camera button, and the camera app answering with a photo. */
    private static void takePhoto(FeedbackActivity page, byte[] jpeg) throws Exception {
        GridView grid = page.findViewById(R.id.gv_choosepic);
        // The add cell is the adapter's last position, after any photos already added, so the same
        // code works for both the first and the second photo.
        grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid).performClick();
        // The sheet's camera button is found by its text, resolved from the app context's
        // resources.
        SettingJobsTest.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app(page).getString(R.string.mine_take_photo)).performClick();
        // The camera intent is taken from the activity's started-for-result list. It is passed
        // back below, so the result reaches the matching request.
        Intent camera = shadowOf((Activity) page).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The file at the page's photo path is written before the result is delivered, so it
        // exists when the page handles RESULT_OK.
        try (FileOutputStream out = new FileOutputStream(TorderixAlbum.getTakePhotoPath(page))) {
            out.write(jpeg);
        }
        // The empty data intent carries no image; the photo is the file just written.
        shadowOf((Activity) page).receiveResult(camera, Activity.RESULT_OK, new Intent());
        AppBoot.idle();
    }

    private static Context app(Activity page) {
        return page.getApplicationContext();
    }

    @Test
    public void feedbackWithPhotosReachesTheServer() throws Exception {
        // signIn logs in against this server and returns the account whose userId the stored
        // feedback must carry.
        State.Account account = SignInJobsTest.signIn(server);
        org.robolectric.android.controller.ActivityController<HelpCenterMainActivity> helpPage =
                org.robolectric.Robolectric.buildActivity(HelpCenterMainActivity.class, new Intent(app, HelpCenterMainActivity.class)).setup();
        HelpCenterMainActivity help = helpPage.get();
        help.findViewById(R.id.help_center_feedback).performClick();
        Intent form = shadowOf((Activity) help).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), form.getComponent().getClassName());
        FeedbackActivity page = AppBoot.open(FeedbackActivity.class, form);

        // The two arrays differ in length and content, so each upload can be matched to the photo
        // it came from.
        byte[] first = {(byte) 0xFF, (byte) 0xD8, 1, 2, (byte) 0xFF, (byte) 0xD9};
        byte[] second = {(byte) 0xFF, (byte) 0xD8, 3, 4, 5, (byte) 0xFF, (byte) 0xD9};
        takePhoto(page, first);
        takePhoto(page, second);
        assertEquals(2, TorderixAlbum.getPics().size());

        ((EditText) page.findViewById(R.id.et_content)).setText("闸机不识别乘车码");
        page.findViewById(R.id.bt_confrim).performClick();
        Map<String, Map<String, Object>> suggestions = server.state().table("suggestions");
        // The first await waits for the server to record the suggestion, the second for the page
        // to close. The server answers on other threads, so both poll the main looper.
        await(() -> !suggestions.isEmpty());
        await(page::isFinishing);

        // Only one suggestion was sent, so the first value is the one checked.
        Map<String, Object> sent = suggestions.values().iterator().next();
        assertEquals(account.userId, sent.get("user_id"));
        JsonObject fields = JsonParser.parseString((String) sent.get("fields")).getAsJsonObject();
        assertEquals("闸机不识别乘车码", fields.get("suggestionContent").getAsString());
        assertEquals("0", fields.get("suggestionType").getAsString());
        List<byte[]> photos = new ArrayList<>();
        // picFileNames is a comma-separated list of URLs. The last path segment of each is its key
        // in the uploads table; for example, …/minio/file/abc gives abc.
        for (String url : fields.get("picFileNames").getAsString().split(",")) {
            assertTrue(url, url.contains("/micro/other/api/minio/file/"));
            photos.add(server.state().<byte[]>table("uploads").get(url.substring(url.lastIndexOf('/') + 1)));
        }
        assertEquals(2, photos.size());
        // The uploads must come back in the order the photos were taken.
        assertArrayEquals(first, photos.get(0));
        assertArrayEquals(second, photos.get(1));

        // back on the help centre, the feedback is listed
        helpPage.pause().resume();
        ListView records = help.findViewById(R.id.help_center_records);
        await(() -> records.getAdapter().getCount() == 1);
        // text returns the view showing that text, or null, so a non-null result means the row
        // shows the submitted content.
        assertNotNull(SettingJobsTest.text(records.getAdapter().getView(0, null, records), "闸机不识别乘车码"));
    }
}
