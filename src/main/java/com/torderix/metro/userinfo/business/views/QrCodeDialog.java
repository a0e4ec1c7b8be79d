/*
 * Dialog that shows a user's phone number, nickname, avatar, a QR code bitmap and an optional
 * hint. The constructor inflates the layout and caches the five views, and showQrCode fills them
 * in. showQrCode does not open the dialog, so callers still need to show it.
 */
package com.torderix.metro.userinfo.business.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torderix.metro.uikit.dialog.BaseDialog;
import com.torderix.metro.userinfo.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class QrCodeDialog extends BaseDialog {
    private SimpleDraweeView mIvAvatar;
    private TextView mTvPhone;
    private TextView mTvNickname;
    private ImageView mIvQrCode;
    private TextView mTvHint;

    public QrCodeDialog(Context context) {
        super(context);
        setContentView(R.layout.userinfo_dialog_invite);
        mTvPhone = findViewById(R.id.tv_phone);
        mTvNickname = findViewById(R.id.tv_metro);
        mIvAvatar = findViewById(R.id.sdv);
        mIvQrCode = findViewById(R.id.iv_scan);
        mTvHint = findViewById(R.id.tv_scan_hint);
    }

    public void showQrCode(String mobileNo, String nickname, String avatarUrl, Bitmap qrCode,String centerMsg) {
        mTvPhone.setText(mobileNo);
        mTvNickname.setText(nickname);
        // Uri.parse rejects null, so avatarUrl must be non-null even when there is no avatar.
        mIvAvatar.setImageURI(Uri.parse(avatarUrl));
        mIvQrCode.setImageBitmap(qrCode);
        mTvHint.setText(centerMsg);
        // The hint is hidden when centerMsg is null or empty, so it takes no space in the layout.
        mTvHint.setVisibility(TextUtils.isEmpty(centerMsg) ? View.GONE : View.VISIBLE);
    }

}
