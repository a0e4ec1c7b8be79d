/*
 * Opens a page's share board on a plain Activity and chooses entries by list position. Outcomes
 * reach the listener as "ok", "error" or "cancel" plus a strategy name. With no share client
 * installed under Robolectric, position 1 ends in an error. Position 3 copies an invitation with
 * the link to the system clipboard, with or without a listener, and showing the board twice on one
 * manager still gives four choices.
 */
package com.torderix.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** A page's share button: the board offers QQ, WeChat, Moments and the link; each choice reaches the page's listener or the clipboard. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareBoardTest {

    @Test
    public void boardChoicesShareOrCopyTheLink() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> outcomes = new ArrayList<>();
        // Each callback appends one tagged string, so the last entry is the latest outcome.
        ShareManager.TordeRixShareListener listener = new ShareManager.TordeRixShareListener() {
            @Override
            public void onResult(String strategy) {
                outcomes.add("ok " + strategy);
            }

            @Override
            public void onError(String strategy, Throwable throwable) {
                outcomes.add("error " + strategy);
            }

            @Override
            public void onCancel(String strategy) {
                outcomes.add("cancel " + strategy);
            }
        };

        new ShareManager(activity).showBwtShareBoard("乘车码", "码上行邀请你", "https://h5.example/s", 0, listener);
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(4, items.getCount());
        items.performItemClick(items, 1, 1);
        // The error reaches the listener only after queued main-thread work runs.
        shadowOf(Looper.getMainLooper()).idle();
        // No WeChat client here: the share ends in an error for WEIXIN.
        assertEquals("error WEIXIN", outcomes.get(outcomes.size() - 1));

        // A fresh board is needed because the first dialog was consumed by the previous choice.
        new ShareManager(activity).showBwtShareBoard("乘车码", "码上行邀请你", "https://h5.example/s", 0, listener);
        items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(items, 3, 3);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard holds ShareConstants.APP_NAME, the invitation words and the link; the
        // title is not included.
        assertEquals(ShareConstants.APP_NAME + "邀请你https://h5.example/s", clipboard.getText().toString());
    }

    @Test
    public void quickBoardWithoutCallbackCopiesUnderTheAppNameAndReopensWithFourChoices() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareManager manager = new ShareManager(activity);
        manager.showBwtShareBoard("乘车码", "码上行邀请你", "https://h5.example/s", 0);
        // Shown a second time on the same manager, the latest dialog still lists four entries, not
        // a duplicated set.
        manager.showBwtShareBoard("乘车码", "码上行邀请你", "https://h5.example/s", 0);
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(4, items.getCount());
        items.performItemClick(items, 3, 3);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(ShareConstants.APP_NAME + "邀请你https://h5.example/s", clipboard.getText().toString());
    }
}
