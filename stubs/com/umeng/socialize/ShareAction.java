// Stand-in for the Umeng share SDK (com.umeng.socialize): not served by any registry (vendor SDK).
// open() shows the added buttons in a plain list dialog and hands the picked one to the board
// callback. share() reaches no platform client (none is installed here): the callback hears onStart,
// then onError.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

public class ShareAction {

    private final Activity mActivity;
    private final List<SnsPlatform> mButtons = new ArrayList<>();
    private ShareBoardlistener mBoardListener;
    private SHARE_MEDIA mPlatform;
    private Object mMedia;
    private UMShareListener mCallback;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    /**
     * The platforms passed here are ignored in this stub, so the board lists only the buttons
     * given to addButton; Umeng's ShareAction shows these platforms on its share board.
     */
    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        mBoardListener = listener;
        return this;
    }

    public ShareAction addButton(String showWord, String keyword, String icon, String grayIcon) {
        SnsPlatform platform = new SnsPlatform();
        platform.mShowWord = showWord;
        platform.mKeyword = keyword;
        platform.mIcon = icon;
        platform.mGrayIcon = grayIcon;
        mButtons.add(platform);
        return this;
    }

    public void open(ShareBoardConfig config) {
        String[] items = new String[mButtons.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = mButtons.get(i).mShowWord;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
                .setItems(items, (dialog, which) -> {
                    if (mBoardListener != null) {
                        mBoardListener.onclick(mButtons.get(which), null);
                    }
                });
        String title = config != null ? config.getTitleText() : "分享";
        if (title != null) {
            builder.setTitle(title);
        }
        String cancel = config != null ? config.getCancelButtonText() : "取消";
        if (cancel != null) {
            builder.setNegativeButton(cancel, null);
        }
        builder.show();
    }

    public ShareAction withMedia(Object media) {
        mMedia = media;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        mCallback = callback;
        return this;
    }

    public void share() {
        // With no callback set, this stub does nothing at all, whereas Umeng's share() still hands
        // the media to the platform.
        if (mCallback == null) {
            return;
        }
        mCallback.onStart(mPlatform);
        mCallback.onError(mPlatform, new Throwable("2008 no " + mPlatform + " client installed to share " + mMedia));
    }
}
