/*
 * Loads banner adverts for an ad space from the local cache, shows them as a carousel or as a
 * single advert, logs impressions and clicks, and rotates the carousel on a timer. getAdverts
 * reads the cache for the current city and calls getAdvertsFromServer once the cached data is
 * older than the update interval; that method saves the fetched adverts and re-runs getAdverts.
 * Two handlers share the interval mTime, the context and the position and scroll state reported by
 * the view: mHandler turns carousel pages and mSingleHandler re-logs the single advert's
 * impression. onResume and onPause only act on handlers that startCycleTimeTask or
 * startSingleTimeTask already created, and onDestory drops both.
 */
package com.torderix.metro.bwtadui.business.banner;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.torderix.metro.bwtadui.TorderixAdManager;
import com.torderix.metro.bwtadui.api.BannerApi;
import com.torderix.metro.bwtadui.api.entity.AdvertInfo;
import com.torderix.metro.bwtadui.api.entity.AdvertInfoResult;
import com.torderix.metro.bwtadui.cycleview.CycleViewPagerHandler;
import com.torderix.metro.bwtadui.data.BwtAdDataCallback;
import com.torderix.metro.bwtadui.data.BwtAdvertDataHelper;
import com.torderix.metro.bwtadui.data.BwtAdvertSpUtil;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.router.Router;

public class BannerPresenter extends BannerContract.Presenter {

	private static final String TAG = "BannerPresenter";

	private Context mContext;

	//true：自动切换 false 不切换
	private boolean mIsWheel = true;

	//页面是否onPause
	private boolean mPause;

	//自动轮播任务
	private CycleViewPagerHandler mHandler;

	/**
	 * Timer for a single advert; its ticks log impressions of mSingleAdvertInfo rather than
	 * turning pages.
	 */
	private CycleViewPagerHandler mSingleHandler;

	//轮播时间间隔，单位毫秒
	private int mTime = 3 * 1000;

	//记录最近一次轮播计时的起点
	private long mReleaseTime = 0;

	//记录viewPger是否正在滚动
	private boolean mScrolling = false;

	//记录当前viewPger的项
	private int mCurrentPosition = 0;

	//viewPger的大小
	private int mViewSize;

	//是否可以被关闭
	private boolean mClosedAble = false;

	/**
	 * Message codes sent by the runnables: WHEEL turns a page or logs the single advert,
	 * WHEEL_WAIT only reschedules.
	 */
	private static final int WHEEL = 100;// 转动
	private static final int WHEEL_WAIT = 101;// 等待

	/**
	 * Set only when getAdverts shows exactly one advert; the single timer logs impressions against
	 * it.
	 */
	private AdvertInfo mSingleAdvertInfo;

	public BannerPresenter(Context context) {

		mContext = context;
		mPause = false;
		mHandler = null;
		mSingleHandler = null;
	}

	@Override
	public void attachView(@NonNull BannerContract.View view) {

		super.attachView(view);
	}

	@Override
	public void detachView() {

		super.detachView();
		// Both runnables check mContext for null, so ticks still queued after detach do nothing.
		mContext = null;
	}

	@Override
	public void onResume() {

		mPause = false;
		// mTime is in milliseconds.
		if (mTime < 3) {
			return;
		}
		if (mHandler != null) {
			// Resetting the release time makes the first tick after resuming see a full interval
			// elapsed and turn the page instead of waiting.
			mReleaseTime = System.currentTimeMillis();
			// Removing before posting keeps repeated onResume calls from stacking pending ticks.
			mHandler.removeCallbacks(mRunnable);
			mHandler.postDelayed(mRunnable, mTime);
		}
		if (mSingleHandler != null) {
			mSingleHandler.removeCallbacks(mSingleRunnable);
			mSingleHandler.postDelayed(mSingleRunnable, mTime);
		}
	}

	@Override
	public void onPause() {

		// Handlers are kept here so onResume can repost to them.
		if (null != mHandler) {
			mHandler.removeCallbacks(mRunnable);
		}
		if (null != mSingleHandler) {
			mSingleHandler.removeCallbacks(mSingleRunnable);
		}

	}

	//销毁时使用
	@Override
	public void onDestory() {

		// Nulling the handlers also makes handleMessage bail out for any message already queued.
		if (mHandler != null) {
			mHandler.removeCallbacks(mRunnable);
			mHandler = null;
		}
		if (mSingleHandler != null) {
			mSingleHandler.removeCallbacks(mSingleRunnable);
			mSingleHandler = null;
		}
	}

	private final Runnable mRunnable = new Runnable() {
		public void run() {

			if ((mContext != null) && (mIsWheel) && (!mPause) && (mHandler != null)) {
				// The 500 ms slack lets a tick turn the page when nearly a full interval has
				// passed; with mTime 3000, 2600 ms since mReleaseTime gives WHEEL, while a
				// setReleaseTime call 1000 ms earlier gives WHEEL_WAIT.
				if (System.currentTimeMillis() - mReleaseTime > mTime - 500) {
					mHandler.sendEmptyMessage(WHEEL);
				} else {
					mHandler.sendEmptyMessage(WHEEL_WAIT);
				}
			}
		}
	};

	private final Runnable mSingleRunnable = new Runnable() {
		@Override
		public void run() {
			// This checks mSingleHandler, so the single timer fires on its own handler whether or
			// not a carousel handler exists.
			if ((mContext != null) && (mIsWheel) && (!mPause) && (mSingleHandler != null)) {
				mSingleHandler.sendEmptyMessage(WHEEL);
			}

		}
	};

	//判断是否需要关闭banner或显示关闭按钮
	@Override
	public void checkNeedClose(AdvertInfo advertInfo) {

		//mClosedAble 是否可以被关闭
		if (mClosedAble == false || advertInfo == null) {
			return;
		}
		//没有广告数据，需要去掉banner
		if (TextUtils.isEmpty(advertInfo.getAdvertisementId())) {
			getView().closeBanner();
			return;
		}
		//允许用户关闭时，该广告位已被关闭过则直接关闭，否则显示关闭按钮
		if (advertInfo.getAutoUserCloseType()) {
			// The closed flag is looked up by the current city id and the advert's ad-space code.
			if (BwtAdvertSpUtil.isSpaceIdClose(mContext, CityManager.getCurrCityId(),
					advertInfo.getAdspaceCode())) {
				getView().closeBanner();
			} else {
				getView().showCloseButton(advertInfo.getAdspaceCode());
			}
		}
	}

	@Override
	public void setImageSize(int size) {

		// Page count for the carousel handler; while it is 0 the handler neither turns nor
		// reposts, so rotation stops.
		mViewSize = size;
	}

	@Override
	public void setCloseAble(boolean closedAble) {

		mClosedAble = closedAble;
	}

	@Override
	public void setWheel(boolean wheel) {

		mIsWheel = wheel;
	}

	@Override
	public void setCurrentPosition(int currentPosition) {

		mCurrentPosition = currentPosition;
	}

	@Override
	public void setIsScrolling(boolean scrolling) {

		mScrolling = scrolling;
	}

	@Override
	public void setReleaseTime(long time) {

		// Restarts the countdown that mRunnable measures elapsed time against.
		mReleaseTime = time;
	}

	@Override
	public void startCycleTimeTask() {

		// The carousel handler is built once and reused by later calls.
		if (mHandler == null) {
			mHandler = new CycleViewPagerHandler(mContext) {
				@Override
				public void handleMessage(Message msg) {

					super.handleMessage(msg);
					if (msg.what == WHEEL && mViewSize != 0) {
						if (mHandler == null) {
							return;
						}
						// While the view reports scrolling, the page is left alone but the
						// countdown below still restarts.
						if (!mScrolling) {
							int max = mViewSize + 1;
							// Wraps to the first page; with 4 pages at position 3, (3 + 1) % 4
							// gives 0.
							int position = (mCurrentPosition + 1) % mViewSize;
							getView().setCurrentItem(position, true);
							if (position == max) {
								getView().setCurrentItem(1, false);
							}
						}
						// Each turn restarts the countdown so the next turn comes a full mTime
						// later.
						mReleaseTime = System.currentTimeMillis();
						mHandler.removeCallbacks(mRunnable);
						mHandler.postDelayed(mRunnable, mTime);
					} else if (msg.what == WHEEL_WAIT && mViewSize != 0) {
						if (mHandler == null) {
							return;
						}
						// Only reposts; the next tick compares elapsed time against mReleaseTime
						// again.
						mHandler.removeCallbacks(mRunnable);
						mHandler.postDelayed(mRunnable, mTime);
					}
				}
			};
		}
		if (mIsWheel) {
			// With rotation off nothing is posted; onResume may post later, but the runnable
			// ignores ticks while mIsWheel is false.
			mHandler.postDelayed(mRunnable, mTime);
		}
	}

	@Override
	public void startSingleTimeTask() {

		mSingleHandler = new CycleViewPagerHandler(mContext) {
			@Override
			public void handleMessage(Message msg) {

				super.handleMessage(msg);
				if (msg.what == WHEEL) {
					if (mSingleHandler != null) {
						// Each tick logs another impression and reposts, so impressions repeat
						// every mTime while the single advert is shown.
						onShow(mSingleAdvertInfo);
						mSingleHandler.removeCallbacks(mSingleRunnable);
						mSingleHandler.postDelayed(mSingleRunnable, mTime);
					}
				}
			}
		};
		mSingleHandler.postDelayed(mSingleRunnable, mTime);
	}

	@Override
	public void stopCycleTimeTask() {

		// Only the pending carousel tick is cancelled; the handler stays, so onResume or
		// startCycleTimeTask can restart it.
		if (null != mHandler) {
			mHandler.removeCallbacks(mRunnable);
		}
	}

	@Override
	public void onClick(AdvertInfo advertInfo) {

		if (advertInfo == null) {
			return;
		}
		String jumpUrl = advertInfo.getJumpLink();
		// Adverts without a jump link are neither logged nor routed.
		if (TextUtils.isEmpty(jumpUrl)) {
			return;
		}
		// Clicks are logged with type 2, impressions in onShow with type 1.
		TorderixAdManager.getInstance().addLogs(2, advertInfo.getAdvertisementId(),
				advertInfo.getAdspaceCode(), advertInfo.getAdMaterielId());
		// A link containing "://" is routed as a URL; anything else, such as a bare route name, is
		// routed by name.
		if (jumpUrl.contains("://")) {
			Router.getInstance().buildWithUrl(jumpUrl).navigation(mContext);
		} else {
			Router.getInstance().buildWithName(jumpUrl).navigation(mContext);
		}
	}

	@Override
	public void onShow(AdvertInfo advertInfo) {

		if (advertInfo == null) {
			return;
		}

		TorderixAdManager.getInstance().addLogs(1, advertInfo.getAdvertisementId(),
				advertInfo.getAdspaceCode(), advertInfo.getAdMaterielId());
	}

	@Override
	public void getAdverts(String adspaceCode) {

		final int cityId = CityManager.getCurrCityId();
		// Nothing is loaded until a positive current city id is set.
		if (cityId <= 0) {
			return;
		}

		/**
		 * 从缓存中读取
		 */
		BwtAdvertDataHelper.getLocalAdvertBySpaceId(1, mContext, adspaceCode, cityId,
				new BwtAdDataCallback<AdvertInfoResult>() {
					// Picks the refresh interval, carousel interval and what to show from the
					// first cached advert.
					@Override
					public void onSucc(AdvertInfoResult result) {

						//公共化使用的时间定义
						long updatetime = 1000 * 60 * 60;
						// The one-hour default is replaced by the first advert's update interval
						// in seconds; 600 gives 600000 ms.
						if ((result != null)
								&& (result.getAdvertInfos() != null)
								&& (!result.getAdvertInfos().isEmpty())
								&& (result.getAdvertInfos().get(0) != null)) {
							updatetime = result.getAdvertInfos().get(0).getUpdateInterval() * 1000;
						}

						String defaultStr = "";
						// The stored default resource is read only when there is no usable cached
						// advert.
						if ((result == null)
								|| (result.getAdvertInfos() == null)
								|| (result.getAdvertInfos().isEmpty())
								|| (result.getAdvertInfos().get(0) == null)) {
							defaultStr = BwtAdvertSpUtil
									.getAdvertDefaultByCityAndSpaceId(mContext,
											cityId + "",
											adspaceCode);
						}
						if ((result != null)
								&& (result.getAdvertInfos() != null)
								&& (!result.getAdvertInfos().isEmpty())
								&& (result.getAdvertInfos().get(0) != null)) {
							// A carousel interval of 5 gives mTime 5000 ms; values below 3 give
							// 3000 ms.
							mTime = (((result.getAdvertInfos().get(0).getCarouselInterval()) >= 3)
									? (result.getAdvertInfos().get(0).getCarouselInterval()) * 1000 : 3 * 1000);
							// Several adverts go to the carousel; a single one is also kept for
							// the single timer.
							if (result.getAdvertInfos().size() > 1) {
								getView().showCycleView(result.getAdvertInfos());
							} else {
								mSingleAdvertInfo = result.getAdvertInfos().get(0);
								getView().showSingleView(result.getAdvertInfos().get(0));
							}
						} else {
							//没有数据把缓存时间设置为0
							result = new AdvertInfoResult();
							// With cache time 0 the staleness check below compares against the
							// current time itself, which exceeds any shorter interval, so the
							// server is queried.
							result.setCacheTime(0);
							// When a default resource is stored, a bare advert carrying only that
							// resource is shown.
							if (!TextUtils.isEmpty(defaultStr)) {
								AdvertInfo info = new AdvertInfo();
								info.setResourceUploadPatch(defaultStr);
								getView().showSingleView(info);
							}
							if (Math.abs(result.getCacheTime()
									- System.currentTimeMillis()) < updatetime) {
								getView().closeBanner();
							}
						}

						//判断缓存时间是否超过更新间隔，进行新数据拉取
						if (Math.abs(result.getCacheTime() - System.currentTimeMillis())
								>= updatetime) {
							// The server path saves the new adverts and calls getAdverts again, so
							// the view refreshes from the cache.
							getAdvertsFromServer(new String[]{adspaceCode});
						}
					}

					// Cache read errors are ignored and the banner keeps its current state.
					@Override
					public void onError(Throwable e) {
					}

				});

	}

	@Override
	public void getAdvertsFromServer(final String[] adspaceCodes) {

		if (CityManager.getCurrCityId() <= 0) {
			return;
		}
		if (adspaceCodes == null || adspaceCodes.length == 0) {
			return;
		}
		// Only a non-empty result is saved, and only the first ad-space code is reloaded; failures
		// are printed. The subscription goes through addDisposable.
		addDisposable(BannerApi.getAdvertInfo(adspaceCodes).subscribe(result -> {
			if (result.getResult() != null && !result.getResult().isEmpty()) {
				BwtAdvertDataHelper.saveAdverts(mContext, result.getResult());
				getAdverts(adspaceCodes[0]);
			}
		}, Throwable::printStackTrace));
	}
}
