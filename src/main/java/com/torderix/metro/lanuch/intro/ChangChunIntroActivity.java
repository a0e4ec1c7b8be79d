/*
 * Shows a swipeable intro of full-screen images, followed by a last page with its own skip button.
 * The page list comes from StartUpManager, or from four built-in images when that list is empty.
 * initUI sizes the indicator bars and builds the pages. The page listener keeps one indicator bar
 * visible for the selected page. Both the top skip text and the last page's button call the
 * presenter's toNextPage, which leaves the intro.
 */
package com.torderix.metro.lanuch.intro;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.torderix.metro.R;
import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.lanuch.StartUpManager;
import com.torderix.metro.tools.DensityUtil;
import com.torderix.metro.tools.PermissionUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class ChangChunIntroActivity extends BaseActivity implements IntroContract.View {

    /**
     * Page views in display order, built once and handed to MyPagerAdapter, which adds and removes
     * these same instances.
     */
    private List<View> mListViews;
    // 底部小点图片
    private View[] mIndicator_imgs = new View[4];
    @BindView(R.id.vp)
    ViewPager mVp;
    @BindView(R.id.tv_skip)
    TextView mTvSkip;
    @BindView(R.id.ll_indicator)
    LinearLayout mllIndicator;

    /**
     * Starts at 4 but is replaced in initUI by the configured image count, which may be 0.
     */
    private int mPages = 4;
    private IntroContract.Presenter mPresenter;
    private Disposable mDisposable;


    public String mSchemeUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new IntroPresenter(this);
        mPresenter.attachView(this);
        mSchemeUri = "res://" + this.getPackageName() + "/";
        initUI();
    }

    @Override
    public int getLayoutId() {
        return R.layout.startup_activity_intro_changchun;
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.startup_intro_title);
    }

    private void initUI(){
        // The same count drives both the indicator bars and the pages, so that bar i matches page
        // i.
        mPages = StartUpManager.getIntroImageResource().length;
        initIndicator(mPages);
        initViewPager(mPages);
        // The top skip text is hidden when StartUpManager turns it off, and also by initIndicator
        // when there are fewer than two pages.
        if (!StartUpManager.isShowTopSkip()) {
            mTvSkip.setVisibility(View.GONE);
        }
    }

    /**
     * Forwards the result to PermissionUtil with an empty grant callback, so the grant outcome has
     * no effect on this screen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionUtil.requestPermissionsResult(this, requestCode, permissions, grantResults, new PermissionUtil.PermissionGrant() {
            @Override
            public void onPermissionGranted(int requestCode, boolean isAllGranted) {}
        },true);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposed and nulled so a second onDestroy does no harm.
        if (null != mDisposable) {
            mDisposable.dispose();
            mDisposable = null;
        }
        if (null != mPresenter) {
            // Unhooks the view from the presenter that was attached in onCreate.
            mPresenter.detachView();
        }
    }

    @OnClick({R.id.tv_skip})
    public void onClick(){
        mPresenter.toNextPage();
    }

    private void initIndicator(int numbs){
        // An empty configured list means the four built-in pages are used, so four bars are built
        // to match them.
        if(StartUpManager.getIntroImageResource().length <= 0){
            numbs=4;
        }
        //少于2页时， 不显示indicator
        if(numbs < 2){
            mllIndicator.setVisibility(View.GONE);
            mTvSkip.setVisibility(View.GONE);
            return;
        }

        //初始化底部小圆点列表
        mIndicator_imgs = new View[numbs];
        // For example, with 3 pages there are 3 bars of 14 by 4 dp each, and only the first starts
        // visible.
        for (int i = 0; i < numbs; i++) {
            View imgView = new View(this);
            //设置小圆点imageview的参数
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dp2px(this,14f),DensityUtil.dp2px(this,4f));
            imgView.setLayoutParams(params);
            mIndicator_imgs[i] = imgView;
            // Both branches set the same background, so the selected page is shown only by which
            // bar is visible.
            if (i == 0) {
                mIndicator_imgs[i].setBackgroundResource(R.drawable.startup_intro_indicator_bg);//第一页为亮
                mIndicator_imgs[i].setVisibility(View.VISIBLE);
            } else {
                mIndicator_imgs[i].setBackgroundResource(R.drawable.startup_intro_indicator_bg);
                mIndicator_imgs[i].setVisibility(View.INVISIBLE);
            }
            //将小圆点添加到指示器布局中
            mllIndicator.setBackgroundResource(R.drawable.startup_intro_indicator_layout_bg);
            // Every bar is added to the layout, including the hidden ones, so each keeps its slot
            // and the visible bar sits at the page's position.
            mllIndicator.addView(mIndicator_imgs[i]);
        }
    }

    private void initViewPager(int numbs){
        // 初始化ViewPager
        mListViews = new ArrayList<>();
        // Configured images are used when there are any; otherwise the fixed four-page set below
        // is used.
        if(StartUpManager.getIntroImageResource().length > 0){
            for( int i = 0 ;i< numbs ;i ++){
                // Only the last page gets the inflated layout with a skip button; earlier pages
                // are bare image views.
                if ( i == numbs - 1){
                    View view  = getLayoutInflater().inflate(R.layout.startup_activity_intro_changchun_4, null);
                    SimpleDraweeView sdv_main = (SimpleDraweeView)view.findViewById(R.id.sdv_main);
                    sdv_main.setImageURI(Uri.parse(mSchemeUri + StartUpManager.getIntroImageResource()[i]));
                    ImageView tv_main_skip = (ImageView) view.findViewById(R.id.tv_main_skip);
                    // A configured skip image replaces the layout's image only when its id is
                    // positive; otherwise the layout's own image stays.
                    if(StartUpManager.getSkipImageResource() > 0)
                        tv_main_skip.setImageResource(StartUpManager.getSkipImageResource());
                    tv_main_skip.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mPresenter.toNextPage();
                        }
                    });
                    mListViews.add(view);
                }else {
                    SimpleDraweeView iv3= new SimpleDraweeView(this);
                    iv3.setImageURI(Uri.parse(mSchemeUri + StartUpManager.getIntroImageResource()[i]));
                    mListViews.add(iv3);
                }
            }

        }else {

            // The fallback path builds three plain pages and then a last page from the skip
            // layout, matching the four bars set in initIndicator.
            SimpleDraweeView iv= new SimpleDraweeView(this);
            iv.setImageURI(Uri.parse(mSchemeUri +R.mipmap.stig_startup_guide_1));
            SimpleDraweeView iv1= new SimpleDraweeView(this);
            iv1.setImageURI(Uri.parse(mSchemeUri +R.mipmap.stig_startup_guide_2));
            SimpleDraweeView iv2= new SimpleDraweeView(this);
            iv2.setImageURI(Uri.parse(mSchemeUri +R.mipmap.stig_startup_guide_3));
            View view3  = getLayoutInflater().inflate(R.layout.startup_activity_intro_changchun_4, null);
            SimpleDraweeView iv3 = (SimpleDraweeView) view3.findViewById(R.id.sdv_main);
            iv3.setImageURI(Uri.parse(mSchemeUri +R.mipmap.stig_startup_guide_4));
            view3.findViewById(R.id.tv_main_skip).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.toNextPage();
                }
            });
            mListViews.add(iv);
            mListViews.add(iv1);
            mListViews.add(iv2);
            // iv3 lives inside view3, so only view3 becomes a page
            mListViews.add(view3);
        }

        MyPagerAdapter pa = new MyPagerAdapter(mListViews);
        mVp.setAdapter(pa);
        mVp.setCurrentItem(0);
        // Keeps up to four pages on each side of the current one attached, so with four or fewer
        // pages none is destroyed while swiping.
        mVp.setOffscreenPageLimit(4);
        // Registered after the adapter is set, so page selections from here on update the
        // indicator bars.
        mVp.setOnPageChangeListener(new MyOnPageChangeListener());
    }




    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            // Every position below five hides all bars, then shows the bar at the selected
            // position, leaving exactly one visible.
            if (position < 5) {
                //设置底部小点选中状态
                for (int i = 0; i < mIndicator_imgs.length; i++) {
                    mIndicator_imgs[i].setVisibility(View.INVISIBLE);
                }
                mIndicator_imgs[position].setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Serves prebuilt views by position: each page object is its own view, so isViewFromObject is
     * a plain identity check.
     */
    public class MyPagerAdapter extends PagerAdapter {
        public List<View> mListViews;

        public MyPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;
        }

        /**
         * Detaches the stored view but keeps it in the list, so instantiateItem can add the same
         * instance back later.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(mListViews.get(position));
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        /**
         * Returns the view itself as the page key, which isViewFromObject then compares by
         * reference.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(mListViews.get(position));
            return mListViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }
    }
}
