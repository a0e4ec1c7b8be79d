/*
 * Card view that inflates scene_card_view and shows a site's main image from a SiteViewInfo. When
 * mClickable is false, a tap on the image routes to the web view page with the site's jump link,
 * if one is set. setViewData must run before the image can be tapped, because the click handler
 * reads mViewInfo.
 */
package com.torderix.metro.scene.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.torderix.metro.scene.R;
import com.torderix.metro.scene.entity.SiteViewInfo;
import com.torderix.metro.tools.StringUtil;
import com.torderix.router.Router;
import com.facebook.drawee.view.SimpleDraweeView;

public class CardView extends RelativeLayout {
    private Context mContext;
    private SiteViewInfo mViewInfo;
    private SimpleDraweeView mIvCardView;
    /**
     * Nothing in this class changes it, so the web view branch of the click handler is the one
     * taken.
     */
    private boolean mClickable = false;

    public CardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    /**
     * The one- and two-argument constructors both delegate to the three-argument one, so init runs
     * exactly once per instance.
     */
    public CardView(Context context) {
        this(context, null);
    }

    public CardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.scene_card_view, this);
        mIvCardView = (SimpleDraweeView) findViewById(R.id.hp_iv_cardview);
        mIvCardView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mClickable) {
                    // An empty jump link makes the tap do nothing.
                    if (!StringUtil.isEmpty(mViewInfo.getJumpLink())) {
                        Router.getInstance().buildWithUrl("msx://m.torderix.com/webview")
                                .withString("url", mViewInfo.getJumpLink())
                                .navigation(mContext);
                    }
                } else {
                    try {
                        Double.parseDouble(mViewInfo.getLatitude());//纬度
                        Double.parseDouble(mViewInfo.getLongitude());//经度
                    } catch (Exception e) {

                    }
                }
            }
        });
    }

    public void setViewData(SiteViewInfo viewInfo) {
        mViewInfo = viewInfo;
        if (!StringUtil.isEmpty(viewInfo.getMainImageUrl())) {
            mIvCardView.setImageURI(viewInfo.getMainImageUrl());
        } else {
            // An empty URI clears any image left from an earlier setViewData call, so a reused
            // card does not keep the old picture.
            mIvCardView.setImageURI("");
        }
    }
}
