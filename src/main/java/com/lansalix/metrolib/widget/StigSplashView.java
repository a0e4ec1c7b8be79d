/*
 * A splash overlay: a full-size image with a countdown skip button at the top right.
 * showSplashView makes the host window fullscreen, hides its action bar after recording whether it
 * was shown, and wires the image click to the listener; splashRun then starts a countdown on a
 * Handler that lowers duration once per second and dismisses the view when it reaches zero.
 * Dismissal, from the timer or the skip button, tells the listener, stops the countdown, plays a
 * scale-and-fade animation and then removes the view from its parent and restores the window flag
 * and action bar. Every constructor casts its context to Activity.
 */
package com.lansalix.metrolib.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lansalix.metrolib.R;
import com.lansalix.metrolib.model.eImageType;

public class StigSplashView extends FrameLayout {

    /**
     * Every change goes through setDuration so the skip button label always shows the current
     * value.
     */
    private Integer duration = 3;//启动页的倒计时
    TextView skipButton;
    ImageView splashImageView;

    private String imgUrl = null;//启动页图片地址
    private String actUrl = null;//启动页面链接地址

    /**
     * Defaults to true and is only overwritten when the host has an action bar, so showSystemUi
     * shows an existing bar unless it was recorded as hidden.
     */
    private boolean isActionBarShowing = true;//ActionBar原先是否显示

    private Activity mActivity = null;//所在的activity

    /**
     * Sizes and margin of the skip button in dp, converted to pixels in initComponents.
     */
    private static final int skipButtonSizeInDip = 32;
    private static final int skipButtonSizeInDipWidth = 64;
    private static final int skipButtonMarginInDip = 20;

    private OnSplashViewActionListener mOnSplashViewActionListener = null;//点击SplashView之后的监听器，返回链接地址
    private static final int delayTime = 1000;//倒计时时间间隔

    /**
     * Static, so it is shared by all instances; with duration 3, ticks at 2, 3 and 4 s show 2, 1
     * and 0, and the tick at 5 s dismisses the view.
     */
    private static int runTime = 2000;
    /**
     * Handler() binds to the looper of the thread that builds the view, and every countdown tick
     * runs there.
     */
    private Handler handler = new Handler();

    /**
     * 倒计时任务
     */
    private Runnable timerRunnable = new Runnable() {
        // Each run either dismisses or reposts itself, so each splashRun call keeps one tick
        // pending until dismissSplashView removes it.
        public void run() {
            if (duration == 0) {//倒计时结束
                dismissSplashView(false);
            } else {//更新跳过按钮然后1秒后重新检查
                // The pre-decrement writes the field, then setDuration stores it again and
                // refreshes the button text.
                setDuration(--duration);
                handler.postDelayed(timerRunnable, delayTime);
            }
        }
    };

    private GradientDrawable splashSkipButtonBg = new GradientDrawable();

    public StigSplashView(Context context) {
        super(context);
        // A context that is not an Activity makes this cast throw ClassCastException.
        mActivity = (Activity) context;
        initComponents();
    }

    public StigSplashView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mActivity = (Activity) context;
        initComponents();
    }

    public StigSplashView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mActivity = (Activity) context;
        initComponents();
    }

    @TargetApi(21)
    public StigSplashView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mActivity = (Activity) context;
        initComponents();
    }

    /**
     * 设置点击SplashView的监听器
     */
    public interface OnSplashViewActionListener {

        public void onSplashViewDismiss(boolean initiativeDismiss);

        public void onSplashImageClick(String actionUrl);
    }

    /**
     * Loads url through Glide into the image view, showing imgResId while loading and on failure;
     * imgType picks the decode target, and any value other than GIF, DRAWABLE or FILE, null
     * included, takes the bitmap path.
     */
    public void setImage(String url, Integer imgResId, eImageType imgType) {

        RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(imgResId).error(imgResId);

        if (imgType == eImageType.GIF) {
            Glide.with(this).setDefaultRequestOptions(requestOptions).asGif().load(url).into(splashImageView);
        } else if (imgType == eImageType.DRAWABLE) {
            Glide.with(this).setDefaultRequestOptions(requestOptions).asDrawable().load(url).into(splashImageView);
        } else if (imgType == eImageType.FILE) {
            Glide.with(this).setDefaultRequestOptions(requestOptions).asFile().load(url).into(splashImageView);
        } else { // ImageType.BITMAP
            Glide.with(this).setDefaultRequestOptions(requestOptions).asBitmap().load(url).into(splashImageView);
        }
    }

    void initComponents(){

        //设置跳过按钮背景
        splashSkipButtonBg.setShape(GradientDrawable.OVAL);
        splashSkipButtonBg.setColor(Color.parseColor("#66333333"));

        // The image is added first so the skip button, added later, is drawn on top of it by the
        // FrameLayout.
        splashImageView = new ImageView(mActivity);
        // CENTER_CROP : 以填满整个ImageView的设置来显示图片，如果有需要则会以图片剧中并截取 CENTER_INSIDE : 设置为居中显示图片，如果图片大于ImageView的尺寸，则会进行压缩处理，如果图片小于ImageView尺寸，则会放大处理
        splashImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        splashImageView.setBackgroundColor(mActivity.getResources().getColor(android.R.color.white));

        LayoutParams splashImgParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(splashImageView, splashImgParams);

        // Clickable from the start, so touches on the image end here instead of reaching views
        // under the splash, even before a listener is set.
        splashImageView.setClickable(true);

        //设置跳过按钮
        skipButton = new TextView(mActivity);
        LayoutParams skipButtonParams;

        // The (int) cast truncates; on a density-2.0 screen the button is 128 by 64 px and the
        // margin is 40 px.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                skipButtonSizeInDip, mActivity.getResources().getDisplayMetrics());
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                skipButtonSizeInDipWidth, mActivity.getResources().getDisplayMetrics());
        skipButtonParams = new LayoutParams(width, height);

        skipButtonParams.gravity = Gravity.TOP | Gravity.RIGHT;
        int rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                skipButtonMarginInDip, mActivity.getResources().getDisplayMetrics());
        // Only top and right margins matter here, since gravity pins the button to the top-right
        // corner.
        skipButtonParams.setMargins(0, rightMargin, rightMargin, 0);

        skipButton.setGravity(Gravity.CENTER);
        skipButton.setTextColor(mActivity.getResources().getColor((android.R.color.white)));
        skipButton.setBackgroundResource(R.drawable.bg_skip_btn_bg);
        // The size is in dip rather than sp, so the system font scale does not change the label.
        skipButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

        this.addView(skipButton, skipButtonParams);
        skipButton.setSingleLine(true);

        skipButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissSplashView(true);
            }
        });

        // Writes the first label before any tick runs, so the button shows the starting seconds
        // while splashRun waits runTime.
        setDuration(duration);
    }

    /**
     * 运行
     */
    public void splashRun() {

        // The first tick waits runTime rather than delayTime.
        handler.postDelayed(timerRunnable, runTime);

    }

    /**
     * 设置启动页图片地址
     */
    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * 设置启动页面链接地址
     */
    public void setActUrl(String actUrl) {
        // actUrl is read when the image is clicked, so it can be set before or after
        // showSplashView.
        this.actUrl = actUrl;
    }

    /**
     * 设置倒计时时长
     */
    public void setDuration(Integer duration) {
        this.duration = duration;
        skipButton.setText(String.format("跳过\n%d s", duration));
    }

    public Integer getDuration() {
        return duration;
    }

    /**
     * 设置SplashView的点击监听器
     */
    private void setOnSplashImageClickListener(@Nullable final OnSplashViewActionListener listener) {

        // A null listener returns here and leaves mOnSplashViewActionListener unchanged, so
        // dismissal reports to no one unless a listener was set before.
        if (listener == null) {
            return;
        }

        mOnSplashViewActionListener = listener;
        splashImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the current actUrl to the listener on each click.
                listener.onSplashImageClick(actUrl);
            }
        });
    }

    /**
     * 全屏并隐藏ActionBar，设置图片点击监听器
     */
    public void showSplashView(@NonNull final Activity activity, @Nullable final OnSplashViewActionListener listener) {

        // 强制全屏，完成不显示title并且取消状态栏
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // AppCompatActivity is checked first because its bar comes from getSupportActionBar rather
        // than getActionBar.
        if (activity instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                // Recorded before hiding, so showSystemUi restores the bar only if it was visible.
                isActionBarShowing = actionBar.isShowing();//记录ActionBar目前的显示状态
                actionBar.hide();

            }
        } else if (activity instanceof Activity) {
            android.app.ActionBar actionBar = activity.getActionBar();
            if (actionBar != null) {
                isActionBarShowing = actionBar.isShowing();//记录ActionBar目前的显示状态
                actionBar.hide();
            }
        } else if (activity instanceof FragmentActivity) {
            android.app.ActionBar actionBar = activity.getActionBar();
            if (actionBar != null) {
                isActionBarShowing = actionBar.isShowing();//记录ActionBar目前的显示状态
                actionBar.hide();
            }
        }

        // Called last, so a null listener returning early does not stop the fullscreen and action
        // bar steps above.
        setOnSplashImageClickListener(listener);

    }

    private void dismissSplashView(boolean fromSkipBtn) {

        // The listener hears of the dismissal before the animation starts; fromSkipBtn is true for
        // the skip button and false when the countdown runs out.
        if (mOnSplashViewActionListener != null)
            mOnSplashViewActionListener.onSplashViewDismiss(fromSkipBtn);

        // Removing the pending tick stops the countdown from reaching zero and dismissing a second
        // time after a skip.
        handler.removeCallbacks(timerRunnable);//停止timer

        //使用属性动画对splash图进行消失动画
        final ViewGroup parent = (ViewGroup) this.getParent();
        // With no parent the method returns here, so nothing is removed or animated and
        // showSystemUi does not run.
        if (parent == null) {
            return;
        }
        //直接使用setScaleXY方法，不再借助外部暴露出去的ScaleX属性和ScaleY属性。
        //属性动画对this进行scale动画
        final ObjectAnimator dismissAnimator = ObjectAnimator.ofFloat(this, "scale", 0.0f, 0.5f).setDuration(600);

        dismissAnimator.start();

        // The animated value runs from 0 to 0.5 over 600 ms, and this listener turns it into alpha
        // and scale.
        dismissAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // At value 0.25 the view is half transparent at 1.25x; at 0.5 alpha is 0 and scale
                // is 1.5x.
                float value = (Float) valueAnimator.getAnimatedValue();
                setAlpha(1 - 2 * value);
                setScaleX(1 + value);//1~1.5
                setScaleY(1 + value);
            }
        });
        dismissAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Removal and restore run both on end and on cancel, so the overlay leaves the
                // hierarchy either way.
                parent.removeView(StigSplashView.this);
                //恢复全屏前的界面状态
                showSystemUi();

            }

            @Override
            public void onAnimationCancel(Animator animator) {
                parent.removeView(StigSplashView.this);
                showSystemUi();

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    private void showSystemUi() {
        // Works on mActivity, the constructor's context, not the activity passed to
        // showSplashView.
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (mActivity instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) mActivity).getSupportActionBar();
            if (actionBar != null) {

                // A bar recorded as hidden is left hidden.
                if (isActionBarShowing) {//先前是可见，则恢复可见，否则无为
                    actionBar.show();
                }
            }
        } else if (mActivity instanceof Activity) {
            android.app.ActionBar actionBar = ((Activity) mActivity).getActionBar();
            if (actionBar != null) {
                if (isActionBarShowing) {//先前是可见，则恢复可见，否则无为
                    actionBar.show();
                }
            }
        }
    }
}
