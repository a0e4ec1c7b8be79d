/*
 * Displays a splash advert with an optional skip label, acting as the view side of a splash
 * presenter. setSpaceId asks the presenter for adverts with a skip value and a listener for moving
 * on. The presenter then calls back showSingleImg and showSkipView. Clicks on the image and on the
 * skip label are forwarded to the presenter.
 */
package com.torderix.metro.bwtadui.cycleview;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torderix.metro.bwtadui.R;
import com.torderix.metro.bwtadui.business.splash.SplashContract;
import com.torderix.metro.bwtadui.business.splash.SplashPresenter;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;


public class SplashView extends LinearLayout implements SplashContract.View {
    private RelativeLayout mRlSingleLay;
    private SimpleDraweeView mSdv;
    private String mSpaceCode = "";
    private TextView mSkipView;
    /**
     * Handed to the presenter in setSpaceId; still null while init runs.
     */
    private OnGoToNextListener mListener;
    private GenericDraweeHierarchyBuilder mBuilder;
    private Context mContext;

    private SplashPresenter mPresenter;

    public SplashView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public SplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    private void init() {
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.bwtad_splash_view, this);
        mRlSingleLay = (RelativeLayout) view.findViewById(R.id.rl_adview);
        mSdv = (SimpleDraweeView) view.findViewById(R.id.sdv_main);
        mSkipView = (TextView) view.findViewById(R.id.tv_skip);
        mSkipView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != mPresenter) {
                    mPresenter.toNext();
                }
            }
        });

        if (mPresenter == null) {
            mPresenter = new SplashPresenter(mContext);
            mPresenter.attachView(this);
        }
        // mSpaceCode is still empty when this runs from a constructor, so the fetch is skipped
        // there.
        if (mPresenter != null && !TextUtils.isEmpty(mSpaceCode)) {
            mPresenter.getAdverts(mSpaceCode, 1, mListener);
        }
    }

    /**
     * onResume and onPause call the presenter without a null check, so they must not run after
     * onDestroy clears it.
     */
    public void onResume() {
        mPresenter.onResume();
    }

    public void onPause() {
        mPresenter.onPause();
    }

    public void onDestroy() {
        if (mPresenter != null) {
            mPresenter.detachView();
            mPresenter = null;
        }
    }

    /**
     * Recreates the presenter if onDestroy cleared it, then always fetches, even for an empty
     * space code.
     */
    public void setSpaceId(String spaceCode, int skip, OnGoToNextListener listener) {
        mSpaceCode = spaceCode;
        mListener = listener;
        if (mPresenter == null) {
            mPresenter = new SplashPresenter(mContext);
            mPresenter.attachView(this);
        }
        mPresenter.getAdverts(spaceCode, skip, mListener);
    }

    /**
     * Ignores ids of 0 or less; the image is shown with center crop.
     */
    @Override
    public void showSingleImg(int resId) {
        if (resId <= 0)
            return;
        mRlSingleLay.setVisibility(View.VISIBLE);
        mSdv.setImageResource(resId);
        mSdv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mSdv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mPresenter) {
                    mPresenter.onClick();
                }
            }
        });
    }

    @Override
    public void showSingleImg(String url, String queryTime) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        mRlSingleLay.setVisibility(View.VISIBLE);
        mSdv.setImageURI(Uri.parse(url));
        // Only URLs containing the app package name get a new CENTER_INSIDE hierarchy; other URLs
        // keep the view's current one.
        if (url.contains(mContext.getPackageName())) {
            mSdv.setHierarchy(getHierarchy());
        }
        mSdv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mPresenter) {
                    mPresenter.onClick();
                }
            }
        });

    }

    @Override
    public void showSkipView(String skip) {
        mSkipView.setVisibility(View.VISIBLE);
        mSkipView.setText(skip);
    }

    /**
     * Reuses one builder, so settings made on it carry over into every hierarchy it builds.
     */
    public GenericDraweeHierarchy getHierarchy() {
        if (mBuilder == null) {
            mBuilder = new GenericDraweeHierarchyBuilder(getResources());
        }
        GenericDraweeHierarchy hierarchy = mBuilder.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE)
                .build();
        return hierarchy;
    }

    /**
     * Callback handed to the presenter in setSpaceId.
     */
    public interface OnGoToNextListener {
        void toNext();
    }
}
