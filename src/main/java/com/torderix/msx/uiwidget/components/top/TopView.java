/*
 * Header view for a user profile screen that switches between a logged-out and a logged-in layout
 * and sends taps to other screens through the Router. After inflation, init looks up every child
 * view and registers this view as the click listener for seven of them. showUserInfo sets
 * visibility and fills in the avatar and masked phone from a user record, and showTopImage stores
 * a module item, sets the container background and sets the slogan text. onClick checks the login
 * state on each tap, so taps on the message icon or the logged-in avatar send a logged-out user to
 * the login route. The green icon opens the URL of the item last passed to showTopImage.
 */
package com.torderix.msx.uiwidget.components.top;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.torderix.metro.basebiz.api.entity.ModuleItemV3;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.model.BwtUserInfo;
import com.torderix.metro.tools.StringUtil;
import com.torderix.msx.uiwidget.R;
import com.torderix.msx.uiwidget.components.toolbar.MessageIconView;
import com.torderix.router.Router;

/**
 * 我的页面TOP View
 */

public class TopView extends FrameLayout implements View.OnClickListener {

    private View mContainer;
    private ImageView mIvSetting;
    private MessageIconView mIvMessage;
    private ImageView mIvUnloginAvatar;
    private TextView mTvUnlogin;
    private ImageView mIvLoginAvatar;
    private TextView mTvPhone;
    private TextView mTvSlogan;
    private ImageView mIvAuthid;
    private ImageView mIvGreen;

    /**
     * Set by showTopImage and read by onClick for the green icon; until showTopImage runs it is
     * null and the green icon routes with an empty URL.
     */
    private ModuleItemV3 mItemData;

    public TopView(@NonNull Context context) {
        this(context, null);
    }

    public TopView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors all delegate here, so each instance inflates its layout and attaches
     * its listeners once.
     */
    public TopView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflating with this view as root attaches the layout's children directly, which lets the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.uibiz_top_view, this);
        mContainer = findViewById(R.id.mine_newui_top_container);
        mIvSetting = findViewById(R.id.mine_iv_top_setting);
        mIvMessage = findViewById(R.id.mine_iv_top_message);
        mIvUnloginAvatar = findViewById(R.id.mine_iv_top_unlogin_avatar);
        mTvUnlogin = findViewById(R.id.mine_tv_top_unlogin);
        mIvLoginAvatar = findViewById(R.id.mine_iv_top_login_avatar);
        mTvPhone = findViewById(R.id.mine_tv_top_phone);
        mTvSlogan = findViewById(R.id.mine_tv_top_slogan);
        mIvAuthid = findViewById(R.id.mine_iv_top_authid);
        mIvGreen = findViewById(R.id.mine_iv_top_green);

        // mTvSlogan, mIvAuthid and mContainer get no listener, so taps on them are not handled by
        // onClick.
        mIvSetting.setOnClickListener(this);
        mIvMessage.setOnClickListener(this);
        mIvUnloginAvatar.setOnClickListener(this);
        mTvUnlogin.setOnClickListener(this);
        mIvLoginAvatar.setOnClickListener(this);
        mIvGreen.setOnClickListener(this);
        mTvPhone.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Of the registered views, only mTvPhone reaches the final branch, which behaves like the
        // logged-in avatar.
        int id = v.getId();
        if (id == R.id.mine_iv_top_setting) {
            //设置
            Router.getInstance()
                    .buildWithUrl("msx://m.torderix.com/mine/setting")
                    .navigation(getContext());
        } else if (id == R.id.mine_iv_top_message) {
            //消息中心
            if (UserManager.getInstance(getContext()).isLogin()) {
                // Login is checked on each click rather than taken from what showUserInfo last
                // displayed, so routing follows the current login state.
                Router.getInstance()
                        .buildWithUrl("msx://m.torderix.com/message/type")
                        .navigation(getContext());
            } else {
                //跳转到登录
                Router.getInstance()
                        .buildWithUrl("msx://m.torderix.com/login/code")
                        .navigation(getContext());
            }
        } else if (id == R.id.mine_iv_top_unlogin_avatar) {
            //跳转到登录
            Router.getInstance()
                    .buildWithUrl("msx://m.torderix.com/login/code")
                    .navigation(getContext());
        } else if (id == R.id.mine_tv_top_unlogin) {
            //跳转到登录
            Router.getInstance()
                    .buildWithUrl("msx://m.torderix.com/login/code")
                    .navigation(getContext());
        } else if (id == R.id.mine_iv_top_login_avatar) {
            //个人中心
            if (UserManager.getInstance(getContext()).isLogin()) {
                Router.getInstance()
                        .buildWithUrl("msx://m.torderix.com/user/center")
                        .navigation(getContext());
            } else {
                //跳转到登录
                Router.getInstance()
                        .buildWithUrl("msx://m.torderix.com/login/code")
                        .navigation(getContext());
            }
        } else if (id == R.id.mine_iv_top_green) {
            // Without a prior showTopImage call, the URL is empty.
            String url = mItemData == null ? "" : mItemData.getItemUrl();
            //打开绿码
            Router.getInstance()
                    .buildWithUrl(url)
                    .navigation(getContext());
        } else {
            //个人中心
            if (UserManager.getInstance(getContext()).isLogin()) {
                Router.getInstance()
                        .buildWithUrl("msx://m.torderix.com/user/center")
                        .navigation(getContext());
            } else {
                //跳转到登录
                Router.getInstance()
                        .buildWithUrl("msx://m.torderix.com/login/code")
                        .navigation(getContext());
            }
        }
    }

    public void showUserInfo(BwtUserInfo userInfo) {
        // A user counts as logged in only if the record is non-null and has a non-empty user id; a
        // record with a blank id gets the logged-out layout.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getUserId())) {
            //已登录
            mIvMessage.setVisibility(VISIBLE);

            // INVISIBLE rather than GONE keeps these views' space in the layout, so switching
            // state does not shift neighbouring views.
            mIvUnloginAvatar.setVisibility(INVISIBLE);
            mTvUnlogin.setVisibility(INVISIBLE);

            mIvLoginAvatar.setVisibility(VISIBLE);

            // Exceptions thrown while starting the load are printed and swallowed, so the rest of
            // the logged-in layout is still applied.
            try {
                Glide.with(getContext())
                        .load(getUserAvatarUrl(userInfo))
                        .apply(RequestOptions.placeholderOf(R.drawable.uibiz_ic_default_avatar))
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into(mIvLoginAvatar);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            mTvPhone.setVisibility(VISIBLE);
            mTvSlogan.setVisibility(VISIBLE);

            mTvPhone.setText(StringUtil.hideMobileWithStar(userInfo.getMobile()));

            // showUserInfo hides the green icon in both branches.
            mIvGreen.setVisibility(INVISIBLE);
            // The real-name badge shows only when the user record reports real-name
            // authentication.
            mIvAuthid.setVisibility(userInfo.isRealNameAuth() ? VISIBLE : INVISIBLE);
        } else {
            //未登录
            mIvMessage.setVisibility(INVISIBLE);

            mIvUnloginAvatar.setVisibility(VISIBLE);
            mTvUnlogin.setVisibility(VISIBLE);

            mIvLoginAvatar.setVisibility(INVISIBLE);

            mTvPhone.setVisibility(INVISIBLE);
            mTvSlogan.setVisibility(INVISIBLE);
            mIvAuthid.setVisibility(INVISIBLE);
            mIvGreen.setVisibility(INVISIBLE);
        }
    }


    private String getUserAvatarUrl(BwtUserInfo bwtUserInfo) {
        String userAvatarUrl = bwtUserInfo.getImagePath();
        if (!TextUtils.isEmpty(userAvatarUrl)) {
            if (!userAvatarUrl.startsWith("http")) {
                userAvatarUrl = "http://avatar-cdn.example/" + userAvatarUrl;
            }
        } else {
            userAvatarUrl = "res://" + getContext().getPackageName() + "/" + R.drawable.uibiz_ic_default_avatar;
        }

        return userAvatarUrl;
    }

    /**
     * The item must be non-null, since getItemIcon is called on it directly; it is kept in
     * mItemData for later green-icon taps.
     */
    public void showTopImage(ModuleItemV3 itemV3) {
        mItemData = itemV3;
        // With no icon, the default background is set at once; otherwise the default is shown as a
        // placeholder until Glide delivers the loaded drawable.
        if (TextUtils.isEmpty(itemV3.getItemIcon())) {
            mContainer.setBackgroundResource(R.drawable.uibiz_top_default_bg);
        } else {
            Glide.with(getContext())
                    .load(itemV3.getItemIcon())
                    .apply(RequestOptions.placeholderOf(R.drawable.uibiz_top_default_bg))
                    .into(new SimpleTarget<Drawable>() {
                        // A custom target is used because the image becomes the container's
                        // background rather than an ImageView's content.
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable  Transition<? super Drawable> transition) {
                            mContainer.setBackground(resource);
                        }
                    });
        }
        // The slogan text is set here, but its visibility is controlled by showUserInfo, so it
        // only appears in the logged-in layout.
        mTvSlogan.setText(itemV3.getItemName());

        //绿码始终隐藏
        mIvGreen.setVisibility(TextUtils.isEmpty(itemV3.getItemUrl()) ? INVISIBLE : INVISIBLE);
    }

    /**
     * Forwards to the message icon's notify state; the icon itself is INVISIBLE while logged out.
     */
    public void setReddotShow(boolean show) {
        mIvMessage.setNotify(show);
    }
}
