/*
 * Shows adverts for one ad space either as a single image or as an endlessly wrapping ViewPager
 * carousel with dot indicators, and acts as the view side of a BannerPresenter. The presenter is
 * created on init or attach, fetches adverts for the space code, and calls back showSingleView or
 * showCycleView, while this view reports shows, clicks, scroll state and the selected page back to
 * it. The carousel pads the page list with a copy of the last image in front and of the first at
 * the end. When paging settles on a padding page, it jumps silently to the matching real page.
 * Timers for auto-scroll and auto-close live in the presenter and are started or stopped from
 * here.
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

public class StigImageCycleView extends LinearLayout implements BannerContract.View {

	private Context mContext;
	/**
	 * 底部小白点
	 */
	private LinearLayout mGroup;
	/**
	 * 图片轮播视图
	 */
	private ViewPager mAdvPager = null;
	/**
	 * Pager pages in order: copy of the last image, every real image, copy of the first image, so
	 * with n adverts it holds n + 2 views.
	 */
	private ArrayList<View> mImageViews = new ArrayList<View>();
	/**
	 * 底部指示点视图
	 */
	private ImageView[] mIndicators = null;

	/**
	 * Pager index of the real page being shown, kept in 1..n; onPageSelected maps the padding
	 * pages onto it and the idle scroll state snaps the pager to it.
	 */
	private int mCurrentPosition = 0;

	private String mSpaceCode = "";

	private RelativeLayout mRlSingleLay;
	private SimpleDraweeView mSdv;

	private List<AdvertInfo> mAdvertInfos = new ArrayList<>();
	/**
	 * Unpadded copy of the adverts in display order; click handlers and the adapter index into it
	 * with 0-based positions.
	 */
	private List<AdvertInfo> mLocalInfos = new ArrayList<>();
	private BannerContract.Presenter mPresenter;

	private ImageView mCloseButton;
	private boolean mNeedAutoClose = false;
	/**
	 * Set once setSpaceId has requested adverts, so checkAttached does not request them a second
	 * time.
	 */
	private boolean mGetData;
	private View mLineView;
	private boolean mLineShow = false;
	private int mLineHeght;
	private int mLineColor;
	private GenericDraweeHierarchyBuilder mBuilder;
	private int mDefaultId;
	private AdvertInfo mDefaultInfo;
	/**
	 * While paused, page changes still move the indicator but are not reported to the presenter as
	 * shows.
	 */
	private boolean mPause;


	public StigImageCycleView(Context context) {
		super(context);
		this.mContext = context;
		init();

	}

	public StigImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init();
	}

	private int mRadius =5;
	/**
	 * 初始化视图
	 */
	private void init() {
		LayoutInflater.from(mContext).inflate(R.layout.bwtad_cycle_view, this);
		mLineView = findViewById(R.id.v_line);
		mAdvPager = findViewById(R.id.adv_pager);
		mAdvPager.addOnPageChangeListener(new GuidePageChangeListener());
		mAdvPager.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch other than ACTION_UP or ACTION_CANCEL stops auto-scroll; ACTION_UP and
				// ACTION_CANCEL restart it.
				if (event.getAction() != MotionEvent.ACTION_UP
						&& event.getAction() != MotionEvent.ACTION_CANCEL) {
					// 停止图片滚动
					if(mPresenter != null)
						mPresenter.stopCycleTimeTask();
				} else {
					// 开始图片滚动
					if(mPresenter != null)
						mPresenter.startCycleTimeTask();
				}
				// Returning false leaves the event unconsumed, so the ViewPager still receives it
				// and can scroll.
				return false;
			}
		});
		mGroup = findViewById(R.id.viewGroup);
		mRlSingleLay = (RelativeLayout) findViewById(R.id.rl_single_sdv);
		mSdv = (SimpleDraweeView) findViewById(R.id.im_cycle);
		mCloseButton = (ImageView) findViewById(R.id.iv_banner_close);
		mGetData = false;
		mBuilder = new GenericDraweeHierarchyBuilder(getResources());
		// mSpaceCode is still empty here, so this call only creates the presenter; the advert
		// request waits for setSpaceId or a later attach.
		checkAttached();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Reattaching after a detach creates a new presenter only if the old one was cleared, and
		// requests adverts only if a space code is set and none were requested yet.
		checkAttached();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	public void setLine(int height, int color) {
		// A color of 0 counts as "no line" and leaves any earlier line settings in place.
		if (color != 0) {
			mLineShow = true;
			mLineHeght = height;
			mLineColor = color;
		}
	}

	public void setSpaceId(String spaceId) {
		mSpaceCode = spaceId;
		if(mPresenter != null){
			mGetData = true;
			mPresenter.getAdverts(spaceId);
		}
	}

	public void onResume() {
		mPause = false;
		if(mPresenter != null)
			mPresenter.onResume();
	}

	public void onPause() {
		mPause = true;
		if (mPresenter != null)
			mPresenter.onPause();
	}

	@Override
	public void showCycleView(List<AdvertInfo> infos) {
		mAdvertInfos = infos;
		setImageResources(mAdvertInfos);
	}


	@Override
	public void showSingleView(final AdvertInfo advertInfo) {
		initLine(true);

		// Hides the carousel and its dots so only the single image is visible; this also happens
		// when the advert has no image path, in which case nothing is loaded.
		mGroup.setVisibility(View.GONE);
		mAdvPager.setVisibility(View.GONE);
		mSdv.setVisibility(View.VISIBLE);

		if (advertInfo != null && !TextUtils.isEmpty(advertInfo.getResourceUploadPatch())) {
			if(mPresenter != null) {
				mPresenter.checkNeedClose(advertInfo);
			}
			if (mSdv.getHierarchy() != null) {
				// Rounded corners use mRadius in dp, so setRadius must be called before the image
				// is shown to take effect.
				if(mYuanjiao) {
					RoundingParams params = RoundingParams.fromCornersRadius(DensityUtil.dp2px(mContext,mRadius));
					mSdv.getHierarchy().setRoundingParams(params);
				}
			} else {
				mSdv.setHierarchy(getHierarchy(mYuanjiao));
			}

			mSdv.setImageURI(Uri.parse(advertInfo.getResourceUploadPatch()));
			if(mPresenter != null) {
				mPresenter.onShow(advertInfo);
			}

			mSdv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mviewContract != null)
						mviewContract.viewClick(0);
					if(mPresenter != null)
						mPresenter.onClick(advertInfo);
				}
			});
			if(mPresenter != null)
				mPresenter.startSingleTimeTask();
		}
	}

	private void initLine(boolean isSingle) {
		if (!mLineShow) return;
		int lineHeight = DensityUtil.dp2px(mContext, mLineHeght);
		// Uses the fixed height from this view's layout params, so the view must already have
		// layout params with a pixel height; e.g. 200 px with a 1 dp line at density 2 gives a 2
		// px line and a 198 px image.
		int advHeight = getLayoutParams().height - lineHeight;

		RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, advHeight);
		RelativeLayout.LayoutParams lineLayoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, lineHeight);

		if (isSingle) {
			mSdv.setLayoutParams(imageLayoutParams);
		} else {
			mAdvPager.setLayoutParams(imageLayoutParams);
		}

		// The line is pinned to the bottom, under the shortened image or pager.
		lineLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mLineView.setLayoutParams(lineLayoutParams);
		mLineView.setBackgroundColor(mLineColor);
	}

	/**
	 * 设置轮播视图图片资源
	 * 
	 * @param infos
	 */
	public void setImageResources(List<AdvertInfo> infos) {
		initLine(false);

		mLocalInfos = new ArrayList<>();
		mLocalInfos.addAll(infos);

		if(mPresenter != null) {
			// infos must hold at least one advert, since index 0 is read here and below.
			mPresenter.checkNeedClose(mLocalInfos.get(0));
		}
		mGroup.setVisibility(View.VISIBLE);
		mAdvPager.setVisibility(View.VISIBLE);
		mSdv.setVisibility(View.GONE);

		mGroup.removeAllViews();
		final int imageCount = mLocalInfos.size();
		// One 5 dp dot per real advert with 2 dp side margins; the first starts out selected to
		// match the pager's start page 1.
		mIndicators = new ImageView[imageCount];
		for (int i = 0; i < imageCount; i++) {
			ImageView view = new ImageView(mContext);
			LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dp2px(mContext,5), DensityUtil.dp2px(mContext,5));
			params.setMargins(DensityUtil.dp2px(mContext,2), 0, DensityUtil.dp2px(mContext,2), 0);
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			view.setLayoutParams(params);
			mIndicators[i] = view;
			if (i == 0) {
				mIndicators[i]
						.setBackgroundResource(R.mipmap.bwtad_ic_cycview_choosed);
			} else {
				mIndicators[i]
						.setBackgroundResource(R.mipmap.bwtad_ic_cycview_unchoosed);
			}
			mGroup.addView(mIndicators[i]);
		}

		AdvertInfo first = mAdvertInfos.get(0);
		AdvertInfo end = mAdvertInfos.get(imageCount-1);

		mImageViews = new ArrayList<View>();
		mImageViews.add(ViewFactory.getImageView(
				mContext, mLocalInfos.get(imageCount-1).getResourceUploadPatch(), getHierarchy(mYuanjiao)));

		// When infos came through showCycleView, mAdvertInfos is the caller's own list and gets
		// padded to match the pager indices; e.g. [a0,a1,a2] becomes [a0,a1,a2,a2] and then
		// [a0,a0,a1,a2,a2], so pager positions 1, 2 and 3 read a0, a1 and a2.
		mAdvertInfos.add(imageCount-1,end);
		mAdvertInfos.add(0,first);

		for (int i = 0; i < imageCount; i++) {
			// Captured per page so each click reports the 0-based advert index, not the padded
			// pager index.
			final int position = i;
			View imageView = ViewFactory.getImageView(mContext,
					mLocalInfos.get(i).getResourceUploadPatch(),getHierarchy(mYuanjiao));
			mImageViews.add(imageView);

			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(position < mLocalInfos.size()) {
						AdvertInfo advertInfo = mLocalInfos.get(position);
						if (mviewContract != null)
							mviewContract.viewClick(position);
						if (mPresenter != null)
							mPresenter.onClick(advertInfo);
					}
				}
			});
		}
		mImageViews.add(ViewFactory.getImageView(
				mContext, mLocalInfos.get(0).getResourceUploadPatch(), getHierarchy(mYuanjiao)));
		if(mPresenter != null) {
			mPresenter.setImageSize(mImageViews.size());
		}

		ImageCycleAdapter adapter = new ImageCycleAdapter(mImageViews, mLocalInfos);
		mAdvPager.setAdapter(adapter);
		// Starts on index 1, the first real image, so a swipe backwards lands on the padding copy
		// of the last image.
		mAdvPager.setCurrentItem(1);
		if(mPresenter != null)
			mPresenter.startCycleTimeTask();
	}

	@Override
	public void setCurrentItem(int currentItem,boolean scrollEnable) {
		mAdvPager.setCurrentItem(currentItem,scrollEnable);
	}

	/**
	 * 设置选中的tip的背景
	 * 
	 * @param selectItemPosition
	 */
	private void setIndicator(int selectItemPosition) {
		for (int i = 0; i < mIndicators.length; i++) {
			mIndicators[i]
					.setBackgroundResource(R.mipmap.bwtad_ic_cycview_unchoosed);
		}
		// An index outside 0..length-1 leaves every dot unselected.
		if (mIndicators.length > selectItemPosition && selectItemPosition > -1) {
			mIndicators[selectItemPosition]
					.setBackgroundResource(R.mipmap.bwtad_ic_cycview_choosed);
		}

	}

	@Override
	public void showCloseButton(final String spaceCode) {
		setVisibility(View.VISIBLE);
		mCloseButton.setVisibility(View.VISIBLE);
		mCloseButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing hides this view and records the space code under the current city id
				// through BwtAdvertSpUtil.
				mRlSingleLay.setVisibility(GONE);
				setVisibility(GONE);
				//广告关闭后，记录此广告的adSpaceCode
				BwtAdvertSpUtil.addCloseSpaceCode(mContext, CityManager.getCurrCityId(), spaceCode);
			}
		});
	}

	public boolean isNeedAutoClose() {
		return mNeedAutoClose;
	}

	public void setNeedAutoClose(boolean needAutoClose) {
		mNeedAutoClose = needAutoClose;
	}

	@Override
	public void closeBanner() {
		// Called by the presenter; the banner hides only if auto-close was turned on with
		// setNeedAutoClose.
		if (mNeedAutoClose) {
			setVisibility(GONE);
		}
	}

	/**
	 * ViewPager适配器
	 */
	private class ImageCycleAdapter extends PagerAdapter {

		/** 轮播页面视图列表 */
		private ArrayList<View> views = new ArrayList<>();

		private ArrayList<View> mImageViewCacheList;

		private List<AdvertInfo> mAdvertInfos = new ArrayList<>();

		public ImageCycleAdapter(ArrayList<View> views, List<AdvertInfo> infos) {
			mAdvertInfos = infos;
			this.views = views;
			mImageViewCacheList = new ArrayList<View>();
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
		public Object instantiateItem(ViewGroup container, int position) {
			View imageView = views.get(position);
			// The same View instances are handed out again on every call, so a view still attached
			// to the container is removed before being added, avoiding a view with two parents.
			container.removeView(imageView);
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View view = (View) object;
			container.removeView(view);
			mImageViewCacheList.add(view);
		}
	}

	/**
	 * 指引页面改监听器
	 */
	private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			// Dragging marks the pager as scrolling and returns early; the settling state falls
			// through to clear the flag.
			if (state == ViewPager.SCROLL_STATE_DRAGGING) {
				if(mPresenter != null) {
					mPresenter.setIsScrolling(true);
				}
				return;
			} else if (state == ViewPager.SCROLL_STATE_IDLE) {
				if(mPresenter != null)
					mPresenter.setReleaseTime(System.currentTimeMillis());
				// Once a scroll settles, this jumps without animation from a padding page to its
				// real twin, which is what makes the carousel wrap.
				mAdvPager.setCurrentItem(mCurrentPosition, false);
			}
			if(mPresenter != null)
				mPresenter.setIsScrolling(false);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {

			// With n adverts lastPostion is n + 1; e.g. n = 3 gives lastPostion 4, so page 0 maps
			// to 3 (dot 2) and page 4 maps to 1 (dot 0).
			int lastPostion = mImageViews.size() - 1;
			int selectPostion = position;

			mCurrentPosition = selectPostion;
			if (position == 0) {
				mCurrentPosition = lastPostion - 1;
			} else if (position == lastPostion) {
				mCurrentPosition = 1;
			}
			// 设置选中的指示符为第几个
			int tipPosition = mCurrentPosition - 1;
			if(mPresenter != null)
				mPresenter.setCurrentPosition(mCurrentPosition);
			setIndicator(tipPosition);
			// Only real pages 1..n are reported as shown; the padding pages are skipped because
			// the jump after settling selects the real page again.
			if(position < lastPostion && position > 0 && position < mAdvertInfos.size()) {
				AdvertInfo advertInfo = mAdvertInfos.get(position);
				if (!mPause && mPresenter != null) {
					mPresenter.onShow(advertInfo);
				}
			}
		}
	}

	private void destory(){
		if(mPresenter != null){
			mPresenter.detachView();
			mPresenter.onDestory();
			mPresenter = null;
		}
	}

	private void checkAttached(){
		if(mPresenter == null){
			mPresenter = new BannerPresenter(mContext);
			mPresenter.attachView(this);
		}
		// Skipped when setSpaceId already made the request, so one space code is not fetched
		// twice.
		if(mPresenter != null && !TextUtils.isEmpty(mSpaceCode) && !mGetData)
			mPresenter.getAdverts(mSpaceCode);

		if(mBuilder == null)
			mBuilder = new GenericDraweeHierarchyBuilder(getResources());
	}

	/**
	 * 设置默认图片
	 * @param defaultId
     */
	public void setDefaultImage(int defaultId) {
		if(defaultId <=0) return;
		mDefaultInfo = new AdvertInfo();
		mDefaultId = defaultId;
		mDefaultInfo.setResourceUploadPatch("res://"+mContext.getPackageName()+"/"+defaultId);
		showSingleView(mDefaultInfo);
	}

	/**
	 * 设置默认图片
	 * @param path
	 */
	public void setDefaultImage(String path) {
		if(TextUtils.isEmpty(path)) return;
		mDefaultInfo = new AdvertInfo();

		if( !(path.startsWith("http://") || path.startsWith("https://"))){
			if(path.startsWith("res")) {
				mDefaultInfo.setResourceUploadPatch(path);
			}else {
				mDefaultInfo.setResourceUploadPatch("http://" + path);
			}
		}else{
			mDefaultInfo.setResourceUploadPatch(path);
		}
		showSingleView(mDefaultInfo);
	}

	public GenericDraweeHierarchy getHierarchy(boolean yuanjiao) {
		if(mBuilder == null)
			mBuilder = new GenericDraweeHierarchyBuilder(getResources());

		if(mDefaultId > 0) {
			GenericDraweeHierarchy hierarchy = mBuilder
					.setPlaceholderImage(mDefaultId, ScalingUtils.ScaleType.CENTER_CROP)
					.setFailureImage(mDefaultId, ScalingUtils.ScaleType.CENTER_CROP)
					.build();
			if (yuanjiao)
				hierarchy.setRoundingParams(RoundingParams.fromCornersRadius(DensityUtil.dp2px(mContext, 5)));
		}
		return null;
	}

	public void setClosedAble(boolean isCloseAble){
		if(mPresenter != null){
			mPresenter.setCloseAble(isCloseAble);
		}
	}

	public void setIsWheel(boolean isWheel){
		if(mPresenter != null){
			mPresenter.setWheel(isWheel);
		}
	}

	private boolean mYuanjiao = false;
	public void setyuanJiao(boolean isYuanjiao){
		mYuanjiao = isYuanjiao;
	}

	public void setRadius(int radius){
		mRadius = radius;
	}

	public void startImageCycle(){
		if(mPresenter != null)
			mPresenter.startCycleTimeTask();
	}

	public void pushImageCycle(){
		if(mPresenter != null)
			mPresenter.stopCycleTimeTask();
	}

	public void setNoTouchListener(){
		// Removes the touch listener, so touches no longer stop or restart the presenter's
		// auto-scroll.
		mAdvPager.setOnTouchListener(null);
	}

	private ViewContract mviewContract;
	public void setViewContract(ViewContract viewContract){
		mviewContract = viewContract;
	}
}
