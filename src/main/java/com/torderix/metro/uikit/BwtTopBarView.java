/*
 * Inflates its own layout into itself, looks up the child views once and keeps them in fields,
 * then reads the optional bwt_title and bwt_right_text attributes. Clicks on the back icon and on
 * the right text both go to one OnTopBarListener. With none set, back finishes the Activity found
 * by unwrapping the view's context, and the right text does nothing. The setters only change text,
 * image or visibility of those children, and addRightMenu appends caller views to the right menu
 * container.
 */
package com.torderix.metro.uikit;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torderix.R;

/**
 * Page title bar: back (or close) button on the left, title with an optional spinner in the
 * middle, a text button and extra menu views on the right, a divider under it. Without a listener
 * the back button finishes the page.
 */
public class BwtTopBarView extends RelativeLayout {

    public interface OnTopBarListener {
        void onClickBack();

        void onClickRight();
    }

    private ImageView mIvBack;
    private TextView mTvTitle;
    private ProgressBar mPbLoading;
    private TextView mTvRight;
    private LinearLayout mLlRightMenu;
    private View mDivider;
    /**
     * Null until set; while it is null the back button falls back to finishing the activity.
     */
    private OnTopBarListener mListener;

    public BwtTopBarView(Context context) {
        this(context, null);
    }

    public BwtTopBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BwtTopBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attachToRoot true adds the layout's views as children of this view, which the
        // findViewById calls below rely on.
        LayoutInflater.from(context).inflate(R.layout.bwt_view_top_bar, this, true);
        mIvBack = findViewById(R.id.bwt_topbar_iv_back);
        mTvTitle = findViewById(R.id.bwt_topbar_tv_title);
        mPbLoading = findViewById(R.id.bwt_topbar_pb_loading);
        mTvRight = findViewById(R.id.bwt_topbar_tv_right);
        mLlRightMenu = findViewById(R.id.bwt_topbar_ll_right_menu);
        mDivider = findViewById(R.id.bwt_topbar_divider);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BwtTopBarView);
            setTitle(a.getString(R.styleable.BwtTopBarView_bwt_title));
            setRightText(a.getString(R.styleable.BwtTopBarView_bwt_right_text));
            // The typed array must be recycled after use; its values were already copied into the
            // views.
            a.recycle();
        }
        mIvBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so a listener set after construction still
                // takes effect.
                if (mListener != null) {
                    mListener.onClickBack();
                } else {
                    Activity activity = findActivity(getContext());
                    if (activity != null) {
                        activity.finish();
                    }
                }
            }
        });
        mTvRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickRight();
                }
            }
        });
    }

    private static Activity findActivity(Context context) {
        // Contexts from AppCompat or themed inflation can wrap the activity, so base contexts are
        // peeled off until one is an Activity; the result is null when the chain ends without one.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public void setOnTopBarListener(OnTopBarListener listener) {
        mListener = listener;
    }

    public void setTitle(CharSequence title) {
        mTvTitle.setText(title);
    }

    public CharSequence getTitle() {
        return mTvTitle.getText();
    }

    /** The right text button; hidden when the text is empty. */
    public void setRightText(CharSequence text) {
        mTvRight.setText(text);
        // Null and empty text both hide the button, so an XML use without bwt_right_text shows no
        // button.
        mTvRight.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
    }

    public void showLoading(boolean show) {
        mPbLoading.setVisibility(show ? VISIBLE : GONE);
    }

    /** White back arrow for a coloured bar. */
    public void showLeftBackWhiteButton() {
        mIvBack.setImageResource(R.drawable.bwt_topbar_ic_back_white);
        mIvBack.setVisibility(VISIBLE);
    }

    public void showLeftCloseButton() {
        mIvBack.setImageResource(R.drawable.bwt_topbar_ic_close);
        mIvBack.setVisibility(VISIBLE);
    }

    public void hideBackIcon() {
        mIvBack.setVisibility(GONE);
    }

    public View getDividerView() {
        return mDivider;
    }

    /** Adds a menu view at the right end, before the text button. */
    public void addRightMenu(View view, OnClickListener listener) {
        // Setting the listener replaces any click listener the view already had; each view is
        // appended after earlier menu views.
        view.setOnClickListener(listener);
        mLlRightMenu.addView(view);
    }
}
