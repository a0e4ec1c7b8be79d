// Stand-in for the TitleBar library (com.hjq.bar): not served by any registry (JitPack only).
// A bar with a left (back) button, a centred title, a right button and a bottom divider; the looks come
// from the style set with initStyle. Layout attributes: title, leftTitle, rightTitle, leftIcon,
// rightIcon, backButton (attrs_stubs.xml).
package com.hjq.bar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.hjq.bar.style.BaseTitleBarStyle;
import com.torderix.msx.ccb.R;

public class TitleBar extends FrameLayout implements View.OnClickListener {

    private static ITitleBarStyle sDefaultStyle;

    private final TextView mLeftView;
    private final TextView mTitleView;
    private final TextView mRightView;
    private final View mLineView;
    private OnTitleBarListener mListener;

    public static void initStyle(ITitleBarStyle style) {
        sDefaultStyle = style;
    }

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ITitleBarStyle style = sDefaultStyle != null ? sDefaultStyle : new BaseTitleBarStyle(context);
        int padding = dp(12);

        mLeftView = newTextView(context, Gravity.START | Gravity.CENTER_VERTICAL, style.getLeftColor());
        mLeftView.setPadding(padding, 0, padding, 0);
        mLeftView.setCompoundDrawablePadding(dp(4));
        mTitleView = newTextView(context, Gravity.CENTER, style.getTitleColor());
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mRightView = newTextView(context, Gravity.END | Gravity.CENTER_VERTICAL, style.getRightColor());
        mRightView.setPadding(padding, 0, padding, 0);
        mLineView = new View(context);

        setBackground(style.getBackground());
        mLeftView.setBackground(style.getLeftBackground());
        mRightView.setBackground(style.getRightBackground());
        mLineView.setBackground(style.getLineDrawable());
        mLineView.setVisibility(style.isLineVisible() ? VISIBLE : GONE);

        addView(mTitleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        addView(mLeftView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START));
        addView(mRightView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
        addView(mLineView, new LayoutParams(LayoutParams.MATCH_PARENT, 1, Gravity.BOTTOM));

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        mTitleView.setText(a.getText(R.styleable.TitleBar_title));
        mLeftView.setText(a.getText(R.styleable.TitleBar_leftTitle));
        mRightView.setText(a.getText(R.styleable.TitleBar_rightTitle));
        Drawable leftIcon = a.getDrawable(R.styleable.TitleBar_leftIcon);
        if (leftIcon == null && a.getBoolean(R.styleable.TitleBar_backButton, true)) {
            leftIcon = style.getBackIcon();
        }
        setLeftIcon(leftIcon);
        Drawable rightIcon = a.getDrawable(R.styleable.TitleBar_rightIcon);
        mRightView.setCompoundDrawablesWithIntrinsicBounds(null, null, rightIcon, null);
        a.recycle();

        mLeftView.setOnClickListener(this);
        mTitleView.setOnClickListener(this);
        mRightView.setOnClickListener(this);
    }

    private TextView newTextView(Context context, int gravity, int color) {
        TextView view = new TextView(context);
        view.setGravity(gravity);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        view.setSingleLine();
        return view;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(dp(48), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onClick(View v) {
        if (mListener == null) {
            return;
        }
        if (v == mLeftView) {
            mListener.onLeftClick(v);
        } else if (v == mTitleView) {
            mListener.onTitleClick(v);
        } else if (v == mRightView) {
            mListener.onRightClick(v);
        }
    }

    public TitleBar setOnTitleBarListener(OnTitleBarListener listener) {
        mListener = listener;
        return this;
    }

    public TitleBar setTitle(CharSequence title) {
        mTitleView.setText(title);
        return this;
    }

    public TitleBar setRightTitle(CharSequence text) {
        mRightView.setText(text);
        return this;
    }

    public TitleBar setLeftIcon(int drawableId) {
        return setLeftIcon(ContextCompat.getDrawable(getContext(), drawableId));
    }

    public TitleBar setLeftIcon(Drawable drawable) {
        mLeftView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        return this;
    }

    public TextView getLeftView() {
        return mLeftView;
    }
}
