/*
 * Builds a navigation bar from an inflated layout. It has a back image, a second left image, two
 * left texts, two right images, two right texts and a title area that a custom view can replace.
 * Callers fill each slot through setLeftBtn or setRightBtn, and each call shows either a
 * Glide-loaded image or a text for that slot. The view chosen for each slot is remembered, so
 * showLeftBtn and showRightBtn can bring it back later. Every tap is routed by view id to the
 * INavOnClick listener.
 */
package com.torderix.jsbridge.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torderix.jsbridge.INavigatorControl;
import com.torderix.jsbridge.R;

public class BwtNavBar extends FrameLayout implements View.OnClickListener {
    public INavigatorControl.INavOnClick mClickListener;
    private ImageView mBackBtn, mLeftView, mRightView1, mRightView2, mArrowView;
    private TextView mTitleView,mSubTitleView, mTvLeft1, mTvLeft2;
    private TextView mTvRight1, mTvRight2;
    private FrameLayout mLayoutContent;
    private LinearLayout mLayoutTitle;

    /**
     * The view last shown for each slot, or null until setLeftBtn or setRightBtn has shown that
     * slot; showLeftBtn and showRightBtn read these.
     */
    private View left1, right1, left2, right2;

    public BwtNavBar(Context context) {
        this(context,null);
    }

    public BwtNavBar(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public BwtNavBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setBackgroundResource(R.color.jsbridge_nav_background_color);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as the root attaches the layout's children directly to this
        // FrameLayout, so the lookups below search those children.
        View view = inflater.inflate(R.layout.jsbridge_nav_layout, this);
        mBackBtn = view.findViewById(R.id.jsbridge_nav_iv_back);
        mLeftView = view.findViewById(R.id.jsbridge_nav_iv_left);
        mTvLeft1 = view.findViewById(R.id.jsbridge_nav_tv_left1);
        mTvLeft2 = view.findViewById(R.id.jsbridge_nav_tv_left2);
        mLayoutContent = view.findViewById(R.id.jsbridge_nav_layout_content);
        mLayoutTitle = view.findViewById(R.id.jsbridge_nav_layout_title);
        mTitleView = view.findViewById(R.id.jsbridge_nav_tv_title);
        mSubTitleView = view.findViewById(R.id.jsbridge_nav_tv_subtitle);
        mArrowView = view.findViewById(R.id.jsbridge_nav_iv_arrow);
        mTvRight2 = view.findViewById(R.id.jsbridge_nav_tv_right2);
        mTvRight1 = view.findViewById(R.id.jsbridge_nav_tv_right1);
        mRightView2 = view.findViewById(R.id.jsbridge_nav_iv_right2);
        mRightView1 = view.findViewById(R.id.jsbridge_nav_iv_right1);

        mBackBtn.setOnClickListener(this);
        mLeftView.setOnClickListener(this);
        mTvLeft1.setOnClickListener(this);
        mTvLeft2.setOnClickListener(this);
        mLayoutTitle.setOnClickListener(this);
        // Registering a click listener makes a view clickable, so this is reset afterwards; title
        // taps are ignored until setTitle passes isClick true.
        mLayoutTitle.setClickable(false);
        mTvRight2.setOnClickListener(this);
        mTvRight1.setOnClickListener(this);
        mRightView2.setOnClickListener(this);
        mRightView1.setOnClickListener(this);
    }

    public void setNavClickListener(INavigatorControl.INavOnClick navOnClick) {
        this.mClickListener = navOnClick;
    }
    @Override
    public void onClick(View v) {
        // Taps made before setNavClickListener is called are dropped.
        if (mClickListener == null) {
            return;
        }
        int id = v.getId();
        // The back image is also the image view for left slot 0 in setLeftBtn, but its taps always
        // go to onNbBack, while the left-0 text reports onNbLeft(v, 0).
        if (id == R.id.jsbridge_nav_iv_back) {// left 0
            mClickListener.onNbBack();
        } else if (id == R.id.jsbridge_nav_iv_left) {// left 1
            mClickListener.onNbLeft(v, 1);
        } else if (id == R.id.jsbridge_nav_tv_left1) {// left 0
            mClickListener.onNbLeft(v, 0);
        } else if (id == R.id.jsbridge_nav_tv_left2) {// left 1
            mClickListener.onNbLeft(v, 1);
        } else if (id == R.id.jsbridge_nav_layout_title) {// title
            mClickListener.onNbTitle(v);
        } else if (id == R.id.jsbridge_nav_tv_right2) {// right 1
            mClickListener.onNbRight(v, 1);
        } else if (id == R.id.jsbridge_nav_tv_right1) {// right 0
            mClickListener.onNbRight(v, 0);
        } else if (id == R.id.jsbridge_nav_iv_right2) {// right 1
            mClickListener.onNbRight(v, 1);
        } else if (id == R.id.jsbridge_nav_iv_right1) {// right 0
            mClickListener.onNbRight(v, 0);
        }
    }

    /**
     * A null or empty title keeps the previous title text, while a null or empty subtitle is
     * cleared and hidden.
     */
    public void setTitle(String title,String subTitle, boolean isClick, String arrowDirection) {
        if (!TextUtils.isEmpty(title)) {
            mTitleView.setText(title);
        }
        if (TextUtils.isEmpty(subTitle)) {
            mSubTitleView.setText("");
            mSubTitleView.setVisibility(View.GONE);
        } else {
            mSubTitleView.setText(subTitle);
            mSubTitleView.setVisibility(View.VISIBLE);
        }

        mLayoutTitle.setClickable(isClick);
        // Only the exact string "bottom" picks the down arrow; null or any other value gives the
        // up arrow.
        if (TextUtils.equals("bottom",arrowDirection)) {
            mArrowView.setImageResource(R.mipmap.jsbrige_ic_arrow_black_down);
        } else {
            mArrowView.setImageResource(R.mipmap.jsbrige_ic_arrow_black_up);
        }
        // The arrow shows only when the title is tappable.
        mArrowView.setVisibility(isClick ? VISIBLE : GONE);
        // Switching back to the text title hides any custom title view but leaves it inside
        // mLayoutContent.
        mLayoutContent.setVisibility(GONE);
        mLayoutTitle.setVisibility(VISIBLE);
    }

    public void addCustomTitleView(View view) {
        // Keeps at most one custom title view, replacing whatever was added before.
        if (mLayoutContent.getChildCount() > 0) {
            mLayoutContent.removeAllViews();
        }
        mLayoutContent.addView(view);
        mLayoutContent.setVisibility(VISIBLE);
        mLayoutTitle.setVisibility(GONE);
    }

    public void hideBack() {
        mBackBtn.setVisibility(GONE);
    }

    public void showBack() {
        mBackBtn.setVisibility(VISIBLE);
    }

    /**
     * Index 0 is the first left slot and any other value, such as 1 or 5, is the second. When
     * isShow is false, left1 and left2 keep their old values, so showLeftBtn can bring back the
     * earlier choice.
     */
    public void setLeftBtn(boolean isShow, int index, String imgUrl, String text) {
        if (index == 0) {// left 0
            if (!isShow) {
                mBackBtn.setVisibility(GONE);
                mTvLeft1.setVisibility(GONE);
            } else if (!TextUtils.isEmpty(imgUrl)) {// 显示图片
                mTvLeft1.setVisibility(GONE);
                left1 = mBackBtn;
                left1.setVisibility(VISIBLE);
            } else {// 显示文本
                mBackBtn.setVisibility(GONE);
                left1 = mTvLeft1;
                left1.setVisibility(VISIBLE);
            }

            // The image wins: if both imgUrl and text are given, only the image loads and the text
            // view keeps its old text. The load also runs when isShow is false, so a hidden slot
            // already holds the image.
            if (!TextUtils.isEmpty(imgUrl)) {
                Glide.with(getContext()).load(imgUrl).into(mBackBtn);
            } else if (!TextUtils.isEmpty(text)) {
                mTvLeft1.setText(text);
            }
        } else {//  left 1
            if (!isShow) {
                mLeftView.setVisibility(GONE);
                mTvLeft2.setVisibility(GONE);
            } else if (!TextUtils.isEmpty(imgUrl)) {// 显示图片
                mTvLeft2.setVisibility(GONE);
                left2 = mLeftView;
                left2.setVisibility(VISIBLE);
            } else {// 显示文本
                mLeftView.setVisibility(GONE);
                left2 = mTvLeft2;
                left2.setVisibility(VISIBLE);
            }
            if (!TextUtils.isEmpty(imgUrl)) {
                Glide.with(getContext()).load(imgUrl).into(mLeftView);
            } else if (!TextUtils.isEmpty(text)) {
                mTvLeft2.setText(text);
            }
        }
    }

    /**
     * Works like setLeftBtn for the right side; slot 0 uses mRightView1 or mTvRight1, and any
     * other index uses mRightView2 or mTvRight2.
     */
    public void setRightBtn(boolean isShow, int index, String imgUrl, String text) {
        if (index == 0) {//  right 0
            if (!isShow) {
                mRightView1.setVisibility(GONE);
                mTvRight1.setVisibility(GONE);
            } else if (!TextUtils.isEmpty(imgUrl)) {// 显示图片
                mTvRight1.setVisibility(GONE);
                right1 = mRightView1;
                right1.setVisibility(VISIBLE);
            } else {// 显示文本
                mRightView1.setVisibility(GONE);
                right1 = mTvRight1;
                right1.setVisibility(VISIBLE);
            }

            if (!TextUtils.isEmpty(imgUrl)) {
                Glide.with(getContext()).load(imgUrl).into(mRightView1);
            } else if (!TextUtils.isEmpty(text)) {
                mTvRight1.setText(text);
            }
        } else {//  right 1
            if (!isShow) {
                mRightView2.setVisibility(GONE);
                mTvRight2.setVisibility(GONE);
            } else if (!TextUtils.isEmpty(imgUrl)) {// 显示图片
                mTvRight2.setVisibility(GONE);
                right2 = mRightView2;
                right2.setVisibility(VISIBLE);
            } else {// 显示文本
                mRightView2.setVisibility(GONE);
                right2 = mTvRight2;
                right2.setVisibility(VISIBLE);
            }
            if (!TextUtils.isEmpty(imgUrl)) {
                Glide.with(getContext()).load(imgUrl).into(mRightView2);
            } else if (!TextUtils.isEmpty(text)) {
                mTvRight2.setText(text);
            }
        }
    }

    /**
     * Returns false when setLeftBtn has never shown this slot, because left1 and left2 are only
     * set in its show branches. Otherwise it makes the remembered view visible and returns true.
     */
    public boolean showLeftBtn(int index) {
        if (index == 0) {// left 0
            if (left1 == null) {
                return false;
            }
            left1.setVisibility(VISIBLE);
        } else {
            if (left2 == null) {
                return false;
            }
            left2.setVisibility(VISIBLE);
        }
        return true;
    }

    /**
     * Same rule as showLeftBtn, using the views last chosen by setRightBtn.
     */
    public boolean showRightBtn(int index) {
        if (index == 0) {//  right 0
            if (right1 == null) {
                return false;
            }
            right1.setVisibility(VISIBLE);
        } else {
            if (right2 == null) {
                return false;
            }
            right2.setVisibility(VISIBLE);
        }
        return true;
    }

    /**
     * Hides both candidate views so the slot disappears whichever was chosen; the remembered view
     * stays set for showLeftBtn.
     */
    public void hideLeftBtn(int index) {
        if (index == 0) {// left 0
            mBackBtn.setVisibility(GONE);
            mTvLeft1.setVisibility(GONE);
        } else {
            mLeftView.setVisibility(GONE);
            mTvLeft2.setVisibility(GONE);
        }
    }

    /**
     * Hides both the image and the text of the right slot and leaves right1 and right2 set for
     * showRightBtn.
     */
    public void hideRightBtn(int index) {
        if (index == 0) {//  right 0
            mRightView1.setVisibility(GONE);
            mTvRight1.setVisibility(GONE);
        } else {
            mRightView2.setVisibility(GONE);
            mTvRight2.setVisibility(GONE);
        }
    }
}
