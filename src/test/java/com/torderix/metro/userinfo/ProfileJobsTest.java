/*
 * Runs the profile page's jobs against the stub server. setUp signs in a new account, opens the
 * page through its router URL, and builds the activity from the intent the router started. Each
 * test drives views, then checks both the server-side account and the local UserManager or the
 * page's text. Network answers come back asynchronously, so results are checked with await polling
 * rather than read at once. The avatar tests play the camera, album and cropper by writing the
 * image files themselves and delivering activity results with the same request intents the app
 * started.
 */
package com.torderix.metro.userinfo;

import static com.torderix.metro.mine.SettingJobsTest.text;
import static com.torderix.metro.lanuch.AppBoot.await;
import static com.torderix.metro.usermanager.SignInJobsTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.torderix.metro.lanuch.AppBoot;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.userinfo.business.views.ChengGuiUserInfoActivity;
import com.torderix.metro.userinfo.business.views.ModifyMobileActivity;
import com.torderix.metro.userinfo.business.views.ModifyNicknameActivity;
import com.torderix.metro.usermanager.SignInJobsTest;
import com.torderix.photoalbum.TorderixAlbum;
import com.torderix.photoalbum.album.BwtPicSelectActivity;
import com.torderix.router.Router;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.State;
import server.StubServer;

/** The profile page (user/center): nickname, the sex / birthday / job pickers, change phone by code, avatar by camera. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    private static StubServer server;
    private Context app;
    /**
     * The server-side record of the signed-in user; tests read nickName, phone and extra to see
     * what the app sent.
     */
    private State.Account account;
    private ChengGuiUserInfoActivity profile;

    @BeforeClass
    public static void startServer() {
        server = AppBoot.startServer();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Before
    public void setUp() throws Exception {
        app = AppBoot.device(false);
        SignInJobsTest.endCountdowns();
        account = SignInJobsTest.signIn(server);
        // The page is reached through the router, as in the app; started then returns the intent
        // the router fired, and AppBoot.open builds the activity from it.
        Router.getInstance().buildWithUrl("msx://m.torderix.com/user/center").navigation();
        profile = AppBoot.open(ChengGuiUserInfoActivity.class, started(ChengGuiUserInfoActivity.class));
    }

    @After
    public void signOut() {
        // Logging out after each case means the next setUp signs in from no user.
        UserManager.getInstance(app).logout();
    }

    /**
     * Depth-first walk that adds every NumberPicker under root to out in view-tree order; pick
     * relies on this order matching the order of its values, such as year, month and day for the
     * birthday.
     */
    private static List<NumberPicker> wheels(View root, List<NumberPicker> out) {
        if (root instanceof NumberPicker) {
            out.add((NumberPicker) root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                wheels(((ViewGroup) root).getChildAt(i), out);
            }
        }
        return out;
    }

    /** Turns the picker's wheels as a finger would (the change is reported), then confirms. */
    private void pick(int row, int... values) throws Exception {
        profile.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = wheels(dialog.getWindow().getDecorView(), new ArrayList<>());
        // setValueInternal is private; called with notify true it fires the picker's
        // OnValueChangeListener as a swipe would, which the public setValue does not do.
        Method turn = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        turn.setAccessible(true);
        // Extra wheels beyond the values are left as they are; more values than wheels throws an
        // IndexOutOfBoundsException.
        for (int i = 0; i < values.length; i++) {
            turn.invoke(wheels.get(i), values[i], true);
        }
        // The confirm button is found by its label in the dialog's view tree.
        text(dialog.getWindow().getDecorView(), "确定").performClick();
        // Idling runs the save request queued by the confirm, so the awaits that follow only wait
        // for the answer.
        AppBoot.idle();
    }

    @Test
    public void nicknameIsSavedAndShown() throws Exception {
        profile.findViewById(R.id.ll_name).performClick();
        ModifyNicknameActivity page = AppBoot.open(ModifyNicknameActivity.class, started(ModifyNicknameActivity.class));
        ((EditText) page.findViewById(R.id.et_name)).setText("早班乘客");
        page.findViewById(R.id.dl_btn_save).performClick();
        // The page finishes only after its save returns, so the server already has the nickname
        // when the asserts run.
        await(page::isFinishing);
        assertEquals("早班乘客", account.nickName);
        assertEquals("早班乘客", ((TextView) profile.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void sexBirthdayAndJobPickersSaveThroughTheServer() throws Exception {
        // Value 1 on the sex wheel reaches the server as the string "1" and shows as the male
        // label.
        pick(R.id.ll_sex, 1);
        await(() -> "1".equals(account.extra.get("sex")));
        await(() -> app.getString(R.string.userinfo_male).contentEquals(((TextView) profile.findViewById(R.id.tv_sex)).getText()));

        // Year 1990, month 5 and day 17 are saved as "1990-05-17": the month is not zero-based and
        // is padded to two digits.
        pick(R.id.ll_birthday, 1990, 5, 17);
        await(() -> "1990-05-17".equals(account.extra.get("birthday")));
        await(() -> "1990-05-17".equals(UserManager.getInstance(app).getUserInfo().getBirthday()));

        // Value 3 on the job wheel is saved as the profession text checked below, on the server
        // and on the page's row.
        pick(R.id.ll_job, 3);
        await(() -> "程序员".equals(account.extra.get("profession")));
        await(() -> "程序员".equals(((TextView) profile.findViewById(R.id.tv_job)).getText().toString()));
    }

    @Test
    public void phoneIsChangedWithTheCodeSentToTheNewNumber() throws Exception {
        profile.findViewById(R.id.ll_phone).performClick();
        ModifyMobileActivity page = AppBoot.open(ModifyMobileActivity.class, started(ModifyMobileActivity.class));
        String phone = SignInJobsTest.newPhone();
        ((EditText) page.findViewById(R.id.et_phone)).setText(phone);
        page.findViewById(R.id.btn_get_code).performClick();
        // The server keeps each code it sends in sms_codes under the phone plus "|4"; once that
        // key appears, the request has reached it.
        await(() -> server.state().table("sms_codes").get(phone + "|4") != null);
        ((EditText) page.findViewById(R.id.et_code)).setText(server.state().<String>table("sms_codes").get(phone + "|4"));
        page.findViewById(R.id.btn_submit).performClick();
        await(page::isFinishing);
        assertEquals(phone, account.phone);
        assertEquals(phone, UserManager.getInstance(app).getUserInfo().getMobile());
        // The row masks the number: the first 3 digits, four stars, then the digits from index 7
        // on; 13812345678 shows as 138****5678.
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), ((TextView) profile.findViewById(R.id.tv_phone)).getText().toString());
    }

    /** The camera and the cropper are the device's apps: the test answers for them. */
    @Test
    public void avatarFromTheCameraIsCroppedAndUploaded() throws Exception {
        profile.findViewById(R.id.rl_pic).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        text(sheet.getWindow().getDecorView(), "拍照").performClick();
        // The request intent is kept so receiveResult can answer that same request.
        Intent camera = shadowOf((Activity) profile).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The bytes begin with the JPEG start and APP0 markers and end with the end marker; the
        // upload is compared byte for byte, so their content is enough.
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        // The photo is written where the app reads the camera's output, since the result intent
        // below carries no data.
        try (FileOutputStream out = new FileOutputStream(TorderixAlbum.getTakePhotoPath(app))) {
            out.write(jpeg);
        }
        shadowOf((Activity) profile).receiveResult(camera, Activity.RESULT_OK, new Intent());
        // The camera's OK result makes the profile start the crop request next.
        Intent crop = shadowOf((Activity) profile).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        try (FileOutputStream out = new FileOutputStream(new File(TorderixAlbum.getCropPicPath(app)))) {
            out.write(jpeg);
        }
        shadowOf((Activity) profile).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // The cropped file's bytes must reach the server unchanged.
        assertUploaded(jpeg);
    }

    /** The album page lists the media store's pictures; a tap hands the picture to the cropper, whose result comes to the profile. */
    @Test
    public void avatarFromTheAlbumIsCroppedAndUploaded() throws Exception {
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 4, 5, 6, (byte) 0xFF, (byte) 0xD9};
        File pic = savePicture("album.jpg", jpeg);
        // Without this permission the album page could not query the media store for the picture.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        profile.findViewById(R.id.rl_pic).performClick();
        text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "相册").performClick();
        Intent album = shadowOf((Activity) profile).getNextStartedActivityForResult().intent;
        BwtPicSelectActivity picker = AppBoot.open(BwtPicSelectActivity.class, album);
        GridView grid = picker.findViewById(com.torderix.R.id.gv_main); 
        // One cell, for the single picture saved above.
        await(() -> grid.getAdapter().getCount() == 1);
        grid.getAdapter().getView(0, null, grid).performClick();
        Intent crop = shadowOf((Activity) picker).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The chosen picture's path is kept in TorderixAlbum for the cropper.
        assertEquals(pic.getPath(), TorderixAlbum.getSinglePath());
        // The picker finishes itself after starting the cropper, which is why the crop result is
        // delivered to the profile.
        assertTrue(picker.isFinishing());
        try (FileOutputStream out = new FileOutputStream(new File(TorderixAlbum.getCropPicPath(app)))) {
            out.write(jpeg);
        }
        // Answering with the album request's own intent makes the profile handle it as that
        // request's result.
        shadowOf((Activity) profile).receiveResult(album, Activity.RESULT_OK, new Intent()); // the cropper's result, forwarded
        assertUploaded(jpeg);
    }

    /** Opened again with the scan cached, the album list keeps one "all photos" row and gains no blank one. */
    @Test
    public void albumOpenedAgainListsTheSameAlbums() throws Exception {
        TorderixAlbum.onDestroy(); // no scan cached from an earlier case
        savePicture("again.jpg", new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent album = new Intent(app, BwtPicSelectActivity.class).putExtra("action", BwtPicSelectActivity.ACTION_HEAD_IMG);
        int rows = albumRows(album);
        assertEquals(2, rows); // "all photos" and the picture's folder
        // The second open uses the cached scan and must list the same number of rows.
        assertEquals(rows, albumRows(album));
    }

    /** A picture saved on the device: its media store row and its file. */
    private File savePicture(String name, byte[] jpeg) throws Exception {
        android.content.ContentValues row = new android.content.ContentValues();
        row.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // The media store gives the inserted row a file path, which the query below reads back
        // from its DATA column.
        android.net.Uri saved = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        File pic;
        try (android.database.Cursor c = app.getContentResolver().query(saved, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            pic = new File(c.getString(0));
        }
        // The folder of that path may not exist yet, and the picture file cannot be written
        // without it.
        pic.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(pic)) {
            out.write(jpeg);
        }
        return pic;
    }

    private static int albumRows(Intent album) throws Exception {
        BwtPicSelectActivity picker = AppBoot.open(BwtPicSelectActivity.class, album);
        GridView grid = picker.findViewById(com.torderix.R.id.gv_main);
        // Waiting for the grid first means the folder list is opened only after the scan has
        // finished.
        await(() -> grid.getAdapter().getCount() == 1);
        picker.findViewById(com.torderix.R.id.tv_album).performClick();
        // The folder list is shown in a popup window, so it is found from the latest popup rather
        // than from the page.
        android.widget.ListView dirs = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(com.torderix.R.id.id_list_dir);
        int rows = dirs.getAdapter().getCount();
        // The picker is finished so that a second call opens a new one.
        picker.finish();
        return rows;
    }

    private void assertUploaded(byte[] jpeg) throws Exception {
        // The server sets user_image_path once the upload is saved.
        await(() -> account.extra.get("user_image_path") != null);
        String url = (String) account.extra.get("user_image_path");
        // The key in uploads is the URL's last path segment; for ".../a.jpg" it is "a.jpg".
        byte[] stored = server.state().<byte[]>table("uploads").get(url.substring(url.lastIndexOf('/') + 1));
        assertNotNull(stored);
        assertTrue(java.util.Arrays.equals(jpeg, stored));
        // The local user info must take the same URL, not only the server.
        await(() -> url.equals(UserManager.getInstance(app).getUserInfo().getImagePath()));
    }
}
