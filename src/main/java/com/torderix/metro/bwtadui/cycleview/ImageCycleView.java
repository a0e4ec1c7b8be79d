/*
 * Shows the adverts for one space code either as a single image or as an auto-cycling banner with
 * indicator dots, acting as the view side of a banner presenter that fetches data, runs the timers
 * and records shows and clicks. The presenter is created in init if absent and checked again when
 * the view is attached to a window. setSpaceId, or attachment, triggers the fetch, and the
 * presenter calls back showSingleView or showCycleView. For cycling, the pager holds n+2 pages: a
 * copy of the last advert in front and a copy of the first advert behind. The page listener snaps
 * from a copy to the real page it mirrors once scrolling stops. Touches, the host's
 * onResume/onPause and the close button all feed back into the presenter's timers and stored close
 * state.
 */
package com.torderix.metro.bwtadui.cycleview;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.torderix.metro.bwtadui.R;
import com.torderix.metro.bwtadui.api.entity.AdvertInfo;
import com.torderix.metro.bwtadui.business.banner.BannerContract;
import com.torderix.metro.bwtadui.business.banner.BannerPresenter;
import com.torderix.metro.bwtadui.data.BwtAdvertSpUtil;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.tools.DensityUtil;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class ImageCycleView extends LinearLayout implements BannerContract.View {
    private ViewPager mAdvPager = null;
    /**
     * Pager pages in display order: n+2 views for n adverts, built in setImageResources.
     */
    private ArrayList<View> mImageViews = new ArrayList<>();
    private LinearLayout mGroup;
    private ImageView mCloseButton;
    /**
     * One dot per real advert; dot i matches mLocalInfos index i and pager page i+1.
     */
    private ImageView[] mIndicators = null;
    private Context mContext;
    /**
     * Pager index of the real page last selected; onPageSelected maps the copy pages 0 and max to
     * max-1 and 1, so after any selection it lies in 1..n.
     */
    private int mCurrentPosition = 0;
    private RelativeLayout mRlSingleLay;
    private SimpleDraweeView mSdv;
    private View mLineView;
    private String mSpaceCode = "";
    /**
     * The list last passed to showCycleView; setImageResources inserts two entries into it so that
     * get(i) gives the advert on pager page i for i from 1 to n.
     */
    private List<AdvertInfo> mAdvertInfos = new ArrayList<>();
    /**
     * Unpadded copy of the adverts, indexed by real position 0..n-1; used for dots, click targets
     * and page images.
     */
    private List<AdvertInfo> mLocalInfos = new ArrayList<>();
    private boolean mNeedAutoClose = false;
    private boolean mLineShow = false;
    private int mLineHeght;
    private int mLineColor;
    private BannerContract.Presenter mPresenter;
    /**
     * Set by setSpaceId once it has asked the presenter for data, so checkAttached on window
     * attach does not fetch the same space again.
     */
    private boolean mGetData;
    private GenericDraweeHierarchyBuilder mBuilder;
    /**
     * True between onPause and onResume; while set, page selections report no show to the
     * presenter.
     */
    private boolean mPause;
    /**
     * Drawable resource id from setDefaultImage(int); while it is 0, getHierarchy returns null and
     * no placeholder is configured.
     */
    private int mDefaultId;
    private AdvertInfo mDefaultInfo;
    private boolean mYuanjiao;
    /**
     * Corner radius in dp, applied only in showSingleView to an already existing hierarchy.
     */
    private int mRadius = 5;

    public ImageCycleView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    /**
     * Inflates the layout into this view and creates the presenter via checkAttached; mSpaceCode
     * is still empty here, so no fetch happens yet.
     */
    private void init() {
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.bwtad_cycle_view, this);
        mLineView = view.findViewById(R.id.v_line);
        mAdvPager = (ViewPager) view.findViewById(R.id.adv_pager);
        mAdvPager.addOnPageChangeListener(new GuidePageChangeListener());
        // Any touch other than release or cancel stops auto cycling, and release or cancel
        // restarts it; returning false lets the pager still handle the swipe.
        mAdvPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (null != mPresenter) {
                            mPresenter.startCycleTimeTask();
                        }
                        break;
                    default:
                        if (null != mPresenter) {
                            mPresenter.stopCycleTimeTask();
                        }
                        break;
                }
                return false;
            }
        });
        mGroup = (LinearLayout) view.findViewById(R.id.viewGroup);
        mRlSingleLay = (RelativeLayout) view.findViewById(R.id.rl_single_sdv);
        mSdv = (SimpleDraweeView) view.findViewById(R.id.im_cycle);
        mCloseButton = view.findViewById(R.id.iv_banner_close);

        mGetData = false;
        mBuilder = new GenericDraweeHierarchyBuilder(getResources());
        checkAttached();

    }

    /**
     * Fetches adverts if a space code was set before attachment and setSpaceId has not already
     * requested them.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        checkAttached();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Records a bottom line that initLine draws on the next show; a color of 0 returns early and
     * leaves any earlier line settings unchanged.
     */
    public void setLine(int lineHeght, int color) {
        if (color == 0) {
            return;
        }
        mLineShow = true;
        mLineHeght = lineHeght;
        mLineColor = color;
    }

    /**
     * With a presenter present, fetches at once and marks mGetData so window attachment does not
     * fetch again; without one, checkAttached fetches on attach.
     */
    public void setSpaceId(String spaceCode) {
        mSpaceCode = spaceCode;
        if (mPresenter != null) {
            mGetData = true;
            mPresenter.getAdverts(spaceCode);
        }
    }


    public void onResume() {
        mPause = false;
        if (mPresenter != null) {
            mPresenter.onResume();
        }
    }

    /**
     * Sets mPause so onPageSelected stops reporting shows until onResume.
     */
    public void onPause() {
        mPause = true;
        if (mPresenter != null) {
            mPresenter.onPause();
        }
    }

    @Override
    public void showCycleView(List<AdvertInfo> infos) {
        // Keeps the caller's list itself, which setImageResources then pads in place.
        mAdvertInfos = infos;
        setImageResources(infos);
    }

    @Override
    public void showSingleView(final AdvertInfo advertInfo) {
        // Switches to the single-image layout before the null and empty-URL checks, so the pager
        // and dots stay hidden even when nothing gets loaded.
        initLine(true);
        mGroup.setVisibility(GONE);
        mAdvPager.setVisibility(GONE);
        mSdv.setVisibility(VISIBLE);

        if (advertInfo == null) {
            return;
        }

        if (TextUtils.isEmpty(advertInfo.getResourceUploadPatch())) {
            return;
        }
        if (null != mPresenter) {
            mPresenter.checkNeedClose(advertInfo);
        }
        // An existing hierarchy only gets rounding of mRadius dp added; otherwise the one from
        // getHierarchy is set, which is null while no default image id exists.
        if (mSdv.getHierarchy() != null) {
            if (mYuanjiao) {
                RoundingParams p = RoundingParams.fromCornersRadius(DensityUtil
                        .dp2px(mContext, mRadius));
                mSdv.getHierarchy().setRoundingParams(p);
            }
        } else {
            mSdv.setHierarchy(getHierarchy(mYuanjiao));
        }
        mSdv.setImageURI(Uri.parse(advertInfo.getResourceUploadPatch()));

        if (null != mPresenter) {
            mPresenter.onShow(advertInfo);
        }
        mSdv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mPresenter) {
                    mPresenter.onClick(advertInfo);
                }
            }
        });

        if (null != mPresenter) {
            mPresenter.startSingleTimeTask();
        }
    }

    /**
     * Shrinks the image area by the line height and pins the line to the bottom. It reads this
     * view's layout params height, so those must already be set with a pixel height. Example:
     * height 300 px and a 1 dp line that dp2px turns into 3 px give an image height of 297.
     */
    private void initLine(boolean single) {
        if (!mLineShow) {
            return;
        }
        int lineH = DensityUtil.dp2px(mContext, mLineHeght);

        int h = this.getLayoutParams().height - lineH;
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h);
        RelativeLayout.LayoutParams lineP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, lineH);
        if (single)
            mSdv.setLayoutParams(p);
        else
            mAdvPager.setLayoutParams(p);
        lineP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mLineView.setLayoutParams(lineP);
        mLineView.setBackgroundColor(mLineColor);
    }

    /**
     * Expects at least one advert, since get(0) on an empty list throws. It also reads
     * mAdvertInfos for the wrap copies, so that field must already hold a list with at least as
     * many entries as infos, as showCycleView arranges.
     */
    public void setImageResources(List<AdvertInfo> infos) {
        initLine(false);
        mLocalInfos = new ArrayList<>();
        mLocalInfos.addAll(infos);
        if (null != mPresenter) {
            mPresenter.checkNeedClose(mLocalInfos.get(0));
        }
        mGroup.setVisibility(VISIBLE);
        mAdvPager.setVisibility(VISIBLE);
        mSdv.setVisibility(GONE);
        mGroup.removeAllViews();
        final int imageCount = mLocalInfos.size();
        mIndicators = new ImageView[imageCount];
        for (int i = 0; i < imageCount; i++) {
            ImageView imageView = new ImageView(mContext);
            // Each dot is 5 dp square with 2 dp side margins; the first starts selected to match
            // page 1.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    DensityUtil.dp2px(mContext, 5.0F),
                    DensityUtil.dp2px(mContext, 5.0F));
            params.setMargins(DensityUtil.dp2px(mContext, 2.0F), 0,
                    DensityUtil.dp2px(mContext, 2.0F), 0);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(params);

            mIndicators[i] = imageView;
            if (i == 0) {
                mIndicators[i]
                        .setBackgroundResource(R.mipmap.bwtad_ic_cycview_choosed);
            } else {
                mIndicators[i]
                        .setBackgroundResource(R.mipmap.bwtad_ic_cycview_unchoosed);
            }
            mGroup.addView(mIndicators[i]);
        }

        AdvertInfo firstAd = mAdvertInfos.get(0);
        AdvertInfo lastAd = mAdvertInfos.get(imageCount - 1);

        // Pages are laid out as [last, 0..n-1, first] so the pager can wrap around
        mImageViews = new ArrayList<>();
        View imageView = ViewFactory.getImageView(mContext,
                mLocalInfos.get(imageCount - 1).getResourceUploadPatch(), getHierarchy(mYuanjiao));
        mImageViews.add(imageView);
        // Pads mAdvertInfos so its index matches the pager page. For [A,B,C], adding C at 2 gives
        // [A,B,C,C], then adding A at 0 gives [A,A,B,C,C], so pages 1, 2 and 3 map to A, B and C.
        // Entries 0 and 4 are never read, because onPageSelected skips the copy pages.
        mAdvertInfos.add(imageCount - 1, lastAd);
        mAdvertInfos.add(0, firstAd);

        for (int i = 0; i < imageCount; i++) {
            imageView = ViewFactory.getImageView(mContext, mLocalInfos.get(i).getResourceUploadPatch(),
                    getHierarchy(mYuanjiao));
            mImageViews.add(imageView);
            final int position = i;
            // Clicks use mLocalInfos with the real index i, so page i+1 reports advert i.
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (position < mLocalInfos.size()) {
                        AdvertInfo mAdvertInfo = mLocalInfos.get(position);
                        if (null != mPresenter) {
                            mPresenter.onClick(mAdvertInfo);
                        }
                    }
                }
            });
        }
        imageView = ViewFactory.getImageView(mContext, mLocalInfos.get(0).getResourceUploadPatch(), getHierarchy(mYuanjiao));
        mImageViews.add(imageView);

        if (null != mPresenter) {
            // The presenter is given the padded count n+2, not the number of adverts.
            mPresenter.setImageSize(mImageViews.size());
        }

        ImageCycleAdapter adapter = new ImageCycleAdapter(mImageViews, mLocalInfos);
        mAdvPager.setAdapter(adapter);
        // Starts on page 1, the first real advert, leaving page 0 as the wrap copy to its left.
        mAdvPager.setCurrentItem(1);
        if (null != mPresenter) {
            mPresenter.startCycleTimeTask();
        }
    }

    @Override
    public void setCurrentItem(int current, boolean isSmooth) {
        mAdvPager.setCurrentItem(current, isSmooth);
    }

    /**
     * Clears every dot, then selects one only when the index is in 0..length-1; an out-of-range
     * index leaves all dots unselected.
     */
    private void setIndicator(int selectItemsIndex) {
        for (int i = 0; i < mIndicators.length; i++) {
            mIndicators[i].setBackgroundResource(R.mipmap.bwtad_ic_cycview_unchoosed);
        }
        if (mIndicators.length <= selectItemsIndex || selectItemsIndex <= -1) {
            return;
        }
        mIndicators[selectItemsIndex]
                .setBackgroundResource(R.mipmap.bwtad_ic_cycview_choosed);
    }

    @Override
    public void showCloseButton(final String spaceCode) {
        setVisibility(View.VISIBLE);
        mCloseButton.setVisibility(View.VISIBLE);
        mCloseButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mRlSingleLay.setVisibility(GONE);
                setVisibility(GONE);
                BwtAdvertSpUtil.addCloseSpaceCode(mContext, CityManager.getCurrCityId(), spaceCode);
            }
        });
    }

    public boolean isNeedAutoClose() {
        return mNeedAutoClose;
    }

    public void setNeedAutoClose(boolean paramBoolean) {
        this.mNeedAutoClose = paramBoolean;
    }

    /**
     * Hides the banner only after setNeedAutoClose(true); otherwise the call does nothing.
     */
    @Override
    public void closeBanner() {
        if (mNeedAutoClose)
            this.setVisibility(View.GONE);
    }

    /**
     * After this, each presenter call in the class is skipped by its null check until
     * checkAttached builds a new presenter.
     */
    private void destory() {
        if (mPresenter != null) {
            mPresenter.detachView();
            mPresenter.onDestory();
            mPresenter = null;
        }
    }

    private void checkAttached() {
        if (mPresenter == null) {
            mPresenter = new BannerPresenter(mContext);
            mPresenter.attachView(this);
        }
        if (mPresenter != null && !TextUtils.isEmpty(mSpaceCode) && !mGetData) {
            mPresenter.getAdverts(mSpaceCode);
        }
        if (mBuilder == null) {
            mBuilder = new GenericDraweeHierarchyBuilder(getResources());
        }
    }

    public void setDefaultImage(int imgId) {
        if (imgId <= 0) return;
        mDefaultInfo = new AdvertInfo();
        mDefaultId = imgId;
        mDefaultInfo.setResourceUploadPatch("res://" + mContext.getPackageName() + "/" + imgId);
        showSingleView(mDefaultInfo);
    }

    public void setDefaultImage(String url) {
        if (TextUtils.isEmpty(url)) return;
        mDefaultInfo = new AdvertInfo();

        if (url.startsWith("http://") || url.startsWith("https://")) {
            mDefaultInfo.setResourceUploadPatch(url);
        } else if (url.startsWith("res")) {
            mDefaultInfo.setResourceUploadPatch(url);
        } else {
            mDefaultInfo.setResourceUploadPatch("http://" + url);
        }
        showSingleView(mDefaultInfo);
    }

    /**
     * Builds from one shared builder, so placeholder and failure settings carry over between
     * calls. The rounding here is a fixed 5 dp, independent of mRadius.
     */
    public GenericDraweeHierarchy getHierarchy(boolean yuanjiao) {
        if (mBuilder == null) {
            mBuilder = new GenericDraweeHierarchyBuilder(getResources());
        }
        if (mDefaultId > 0) {
            GenericDraweeHierarchy hierarchy = mBuilder.setPlaceholderImage(mDefaultId, ScalingUtils.ScaleType.CENTER_CROP)
                    .setFailureImage(mDefaultId, ScalingUtils.ScaleType.CENTER_CROP)
                    .build();
            if (yuanjiao) {
                RoundingParams p = RoundingParams.fromCornersRadius(DensityUtil
                        .dp2px(mContext, 5.0F));
                hierarchy.setRoundingParams(p);
            }
            return hierarchy;
        }
        return null;
    }

    public void setClosedAble(boolean closeAble) {
        if (mPresenter != null) {
            mPresenter.setCloseAble(closeAble);
        }
    }

    public void setIsWheel(boolean isWheel) {
        if (mPresenter != null) {
            mPresenter.setWheel(isWheel);
        }
    }


    /**
     * Read whenever hierarchies are built, so it must be set before adverts are shown to take
     * effect.
     */
    public void setyuanJiao(boolean yuanJiao) {
        mYuanjiao = yuanJiao;
    }

    public void setRadius(int radius) {
        mRadius = radius;
    }

    public void startImageCycle() {
        if (mPresenter != null) {
            mPresenter.startCycleTimeTask();
        }
    }

    public void pushImageCycle() {
        if (null != mPresenter) {
            mPresenter.stopCycleTimeTask();
        }
    }

    /**
     * Without the listener, dragging no longer stops or restarts the cycle timer, though the pager
     * still scrolls.
     */
    public void setNoTouchListener() {
        mAdvPager.setOnTouchListener(null);
    }

    /**
     * Serves the prebuilt page views by index, so getCount is n+2.
     */
    private class ImageCycleAdapter extends PagerAdapter {
        private ArrayList<View> views = new ArrayList<>();
        private List<AdvertInfo> mAdvertInfos = new ArrayList<>();
        private ArrayList<View> mImageViewCacheList;

        public ImageCycleAdapter(ArrayList<View> views, List<AdvertInfo> infos) {
            this.mAdvertInfos = infos;
            this.views = views;
            mImageViewCacheList = new ArrayList<>();
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
            mImageViewCacheList.add(view);
        }

        /**
         * Removes the view first because the same view object returns whenever its page comes
         * back, and adding a view that still has a parent throws.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = views.get(position);
            container.removeView(view);
            container.addView(view);
            return view;
        }
    }

    private final class GuidePageChangeListener implements
            ViewPager.OnPageChangeListener {
        /**
         * State 1 is dragging and state 0 is idle in ViewPager's constants. On idle, the pager
         * jumps without animation to mCurrentPosition, which moves a copy page to the real page it
         * mirrors. Idle and settling both clear the scrolling flag, while dragging returns early.
         */
        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == 1) {
                if (null != mPresenter) {
                    mPresenter.setIsScrolling(true);
                }
                return;
            } else if (state == 0) {
                if (null != mPresenter) {
                    mPresenter.setReleaseTime(System.currentTimeMillis());
                }
                mAdvPager.setCurrentItem(mCurrentPosition, false);
            }
            if (null != mPresenter) {
                mPresenter.setIsScrolling(false);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /**
         * Example with 3 adverts: pages 0..4 and max 4. Selecting 0 sets position 3 (the real last
         * page), selecting 4 sets position 1, and selecting 2 keeps 2; the dot index is the
         * position minus 1.
         */
        @Override
        public void onPageSelected(int index) {
            int max = mImageViews.size() - 1;
            mCurrentPosition = index;
            // The first and last pages are copies; jump to the real page they mirror
            if (index == 0) {
                mCurrentPosition = max - 1;
            } else if (index == max) {
                mCurrentPosition = 1;
            }
            int indexIndicator = mCurrentPosition - 1;
            if (null != mPresenter) {
                mPresenter.setCurrentPosition(mCurrentPosition);
            }
            setIndicator(indexIndicator);

            // Shows are reported only for real pages and only while not paused, using the padded
            // list so the page index maps straight to its advert.
            if (index < max && index > 0 && index < mAdvertInfos.size()) {
                AdvertInfo info = mAdvertInfos.get(index);
                if (!mPause) {
                    if (null != mPresenter) {
                        mPresenter.onShow(info);
                    }
                }
            }
        }
    }
}
