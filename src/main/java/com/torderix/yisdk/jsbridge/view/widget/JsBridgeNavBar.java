/*
 * Builds a web container's navigation bar from an inflated layout: a back button, left items, a
 * title block with an optional subtitle and arrow, and two right-hand action slots that each show
 * either an icon or a text. Callers set it up through setTitleInfo, setActionItem and
 * showShareButton, and onClick sends each click, chosen by view id, to the ViewListener set with
 * setNavClickListener. Icons are given as URLs and fetched through BitmapCache. When a bitmap is
 * not cached, the target view is parked in imageCache and filled in on the main thread once
 * imageHandler receives the bitmap. loadUrl, sendEvent and reportResult reach the hosting page
 * only when the bar's context is a JsContainer.
 */
package com.torderix.yisdk.jsbridge.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.torderix.sdk.support.BitmapCache;
import com.torderix.yisdk.R;
import com.torderix.yisdk.jsbridge.JsBridgeHost.ViewListener;
import com.torderix.yisdk.jsbridge.JsContainer;
import com.torderix.yisdk.jsbridge.dispatch.JsCallback;
import com.torderix.yisdk.jsbridge.view.BwtWebView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class JsBridgeNavBar extends FrameLayout implements View.OnClickListener {
    /**
     * Public, so it can be set directly or through setNavClickListener; while it is null, onClick
     * returns at once and every click is ignored.
     */
    public ViewListener navClickListener;
    private ImageView backButton, leftIcon;
    private TextView leftText1, leftText2, titleView, subtitleView;
    private LinearLayout titleLayout;
    private FrameLayout contentLayout;
    private ImageView arrowView;
    private TextView rightText2, rightText1;
    private ImageView rightIcon2, rightIcon1;
    private View lastLeftView, lastRightView;
    private Context context;
    /**
     * A non-empty value makes a click on the first right icon call prepareShare instead of the
     * listener; showShareButton sets it and setActionItem with position 0 clears it.
     */
    private String shareContent;
    private BitmapCache loader;

    public JsBridgeNavBar(Context context) {
        this(context, null);
    }

    public JsBridgeNavBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The one- and two-argument constructors delegate here. The field initializers for imageCache
     * and imageHandler run after super returns and before initView, so imageHandler already exists
     * when initView passes it to BitmapCache.
     */
    public JsBridgeNavBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void prepareShare() {
        String sharePlatform = getResources().getString(R.string.jsbridge_default_share_content);

        if (TextUtils.isEmpty(titleView.getText().toString()))
            return;

        String title = titleView.getText().toString();
    }

    private void initView(Context context) {
        this.context = context;
        setBackgroundResource(R.color.jsbridge_nav_background_color);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Because the root is this bar, the layout's views are attached to the bar and the
        // returned navView is the bar itself.
        View navView = inflater.inflate(R.layout.yxsdk_jsbridge_nav_layout, this);

        backButton = navView.findViewById(R.id.jsbridge_nav_iv_back);

        leftIcon = navView.findViewById(R.id.jsbridge_nav_iv_left);
        leftText1 = navView.findViewById(R.id.jsbridge_nav_tv_left1);
        leftText2 = navView.findViewById(R.id.jsbridge_nav_tv_left2);

        contentLayout = navView.findViewById(R.id.jsbridge_nav_layout_content);
        titleLayout = navView.findViewById(R.id.jsbridge_nav_layout_title);
        titleView = navView.findViewById(R.id.jsbridge_nav_tv_title);
        subtitleView = navView.findViewById(R.id.jsbridge_nav_tv_subtitle);
        arrowView = navView.findViewById(R.id.jsbridge_nav_iv_arrow);

        rightText2 = navView.findViewById(R.id.jsbridge_nav_tv_right2);
        rightText1 = navView.findViewById(R.id.jsbridge_nav_tv_right1);
        rightIcon2 = navView.findViewById(R.id.jsbridge_nav_iv_right2);
        rightIcon1 = navView.findViewById(R.id.jsbridge_nav_iv_right1);

        backButton.setOnClickListener(this);
        leftIcon.setOnClickListener(this);
        leftText1.setOnClickListener(this);
        leftText2.setOnClickListener(this);
        titleLayout.setOnClickListener(this);
        // setOnClickListener makes a view clickable, so this call must come after it; the title
        // stays inert until setTitleInfo passes canClick as true.
        titleLayout.setClickable(false);
        rightText2.setOnClickListener(this);
        rightText1.setOnClickListener(this);
        rightIcon2.setOnClickListener(this);
        rightIcon1.setOnClickListener(this);


        loader = new BitmapCache(getContext(),imageHandler);
    }

    /**
     * A cached bitmap is shown at once. Otherwise the view is stored under the URL, and the
     * handler below looks it up by its message's "tag" string; a second call with the same URL
     * before delivery replaces the first view, so only the last one gets the image.
     */
    private void loadImage(@NonNull ImageView target, @NonNull String url) {
        Bitmap storedImage = loader.getBitmap(url);
        if (storedImage == null) {
            // not cached yet: remember the target until the handler delivers the bitmap
            imageCache.put(url, new WeakReference<ImageView>(target));
        } else {
            target.setImageBitmap(storedImage);
        }

    }


    /**
     * The share icon takes the first right slot and hides its text; because shareContent is now
     * set, clicks on that icon go to prepareShare.
     */
    public void showShareButton(String shareContent) {
        this.shareContent = shareContent;
        rightIcon1.setImageResource(R.mipmap.jsbridge_ic_nav_share);
        rightIcon1.setVisibility(VISIBLE);
        rightText1.setVisibility(GONE);
    }

    /**
     * The arrow points down only for "bottom"; "top", null or any other value gives the up arrow.
     * It is visible only when canClick is true, and the title block replaces contentLayout.
     */
    public void setTitleInfo(String titleName, String subTitle, boolean canClick, String arrowDirection) {
        titleView.setText(TextUtils.isEmpty(titleName) ? "" : titleName);

        if (TextUtils.isEmpty(subTitle)) {
            subtitleView.setText("");
            subtitleView.setVisibility(GONE);
        } else {
            subtitleView.setText(subTitle);
            subtitleView.setVisibility(VISIBLE);
        }

        titleLayout.setClickable(canClick);
        arrowView.setImageResource(TextUtils.equals("bottom", arrowDirection)
                ? R.mipmap.jsbrige_ic_arrow_black_down : R.mipmap.jsbrige_ic_arrow_black_up);
        arrowView.setVisibility(canClick ? VISIBLE : GONE);

        contentLayout.setVisibility(GONE);
        titleLayout.setVisibility(VISIBLE);
    }

    /**
     * Position 0 selects the first right slot and any other value, such as 1 or -1, selects the
     * second. A non-empty icon wins over title: with both given, only the icon is shown and
     * loaded.
     */
    public void setActionItem(boolean isShow, int position, String icon, String title) {
        if (position == 0) { // first right item
            // Clearing the share content returns clicks on the first right icon to the listener.
            shareContent = null;

            if (!isShow) {
                rightIcon1.setVisibility(GONE);
                rightText1.setVisibility(GONE);
            } else {
                // Only the chosen view is made visible; the other view of the slot keeps whatever
                // visibility it had.
                if (!TextUtils.isEmpty(icon)) {
                    lastLeftView = rightIcon1;
                    rightIcon1.setVisibility(VISIBLE);
                } else {
                    lastLeftView = rightText1;
                    rightText1.setVisibility(VISIBLE);
                }
            }

            // The image is loaded, or the text set, even when isShow is false, so a hidden slot is
            // already filled when it is shown later.
            if (!TextUtils.isEmpty(icon)) {
                loadImage(rightIcon1,icon);
            }else if(!TextUtils.isEmpty(title)){
                rightText1.setText(title);
            }

        } else {  // second right item
            if (!isShow) {
                rightIcon2.setVisibility(GONE);
                rightText2.setVisibility(GONE);
            } else {
                if (!TextUtils.isEmpty(icon)) {
                    lastRightView = rightIcon2;
                    rightIcon2.setVisibility(VISIBLE);
                } else {
                    lastRightView = rightText2;
                    rightText2.setVisibility(VISIBLE);
                }
            }

            if (!TextUtils.isEmpty(icon)) {
                loadImage(rightIcon2,icon);
            }else if(!TextUtils.isEmpty(title)) {
                rightText2.setText(title);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Ids map to listener calls: back goes to onReady, the left icon or second left text to
        // onViewProgress(view, 1), the first left text to onViewProgress(view, 0), the title to
        // onViewAttached, the second right slot to onViewChanged(view, 1) and the first right slot
        // to onViewChanged(view, 0).
        if (navClickListener == null) return;

        int id = view.getId();
        if (id == R.id.jsbridge_nav_iv_back) {
            navClickListener.onReady();
        } else if (id == R.id.jsbridge_nav_iv_left || id == R.id.jsbridge_nav_tv_left2) {
            navClickListener.onViewProgress(view, 1);
        } else if (id == R.id.jsbridge_nav_tv_left1) {
            navClickListener.onViewProgress(view, 0);
        } else if (id == R.id.jsbridge_nav_layout_title) {
            navClickListener.onViewAttached(view);
        } else if (id == R.id.jsbridge_nav_tv_right2 || id == R.id.jsbridge_nav_iv_right2) {
            navClickListener.onViewChanged(view, 1);
        } else if (id == R.id.jsbridge_nav_tv_right1) {
            navClickListener.onViewChanged(view, 0);
        } else if (id == R.id.jsbridge_nav_iv_right1) {
            // With share content set, this click is handled here and the listener is not called.
            if (!TextUtils.isEmpty(shareContent)) {
                prepareShare();
            } else {
                navClickListener.onViewChanged(view, 0);
            }
        }
    }

    /** The page of the YX container this bar heads (its activity), or null. */
    private BwtWebView page() {
        return context instanceof JsContainer ? ((JsContainer) context).getWebView() : null;
    }

    /**
     * Does nothing when the context is not itself a JsContainer, for example when the bar was
     * built with a wrapping context.
     */
    public void loadUrl(String url) {
        BwtWebView webView = page();
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    /** Answers the page's listener of an event (its callback id) with the event's data. */
    public void sendEvent(String event, String params, boolean keepCallback, String callbackId) {
        new JsCallback(callbackId, page()).success(params);
    }

    /**
     * A failure code is sent as text: a code of 404 becomes "404", along with message.
     */
    public void reportResult(boolean ok, int code, String message, String callbackId) {
        JsCallback callback = new JsCallback(callbackId, page());
        if (ok) {
            callback.success();
        } else {
            callback.fail(String.valueOf(code), message);
        }
    }

    public void setNavClickListener(ViewListener navClickListener) {
        this.navClickListener = navClickListener;
    }
    /**
     * Weak references let a removed ImageView be collected while its image is still on the way.
     */
    private Map<String, WeakReference<ImageView>> imageCache = new HashMap<>();
    /**
     * Bound to the main looper, so setImageBitmap runs on the UI thread whatever thread sends the
     * message.
     */
    private Handler imageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only messages with this what value are handled; any other message is ignored.
            if (msg.what == 111) {
                Bitmap value = (Bitmap) msg.obj;
                Bundle bundle = msg.getData();
                final String tag = bundle.getString("tag");
                WeakReference<ImageView> ref = imageCache.get(tag);
                // Nothing happens if no view was stored for the tag, if the bitmap is null, or if
                // the stored view has since been collected.
                if (ref != null && value != null) {
                    ImageView item = ref.get();
                    if (item != null) {
                        item.setImageBitmap(value);
                    }
                    Log.i("tag", "从网络中获取图片");
                }
            }
        }

    };
}
