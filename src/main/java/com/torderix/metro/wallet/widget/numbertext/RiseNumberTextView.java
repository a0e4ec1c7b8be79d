/*
 * Animates a text view's text from a computed start value to a target number, shown either as a
 * whole number or with two decimals. A caller first picks one of the withNumber overloads, which
 * stores the target, chooses the display mode and derives the start value. It may then set a
 * duration and an end listener, and finally calls start. start launches a ValueAnimator whose
 * update callback rewrites the text on each frame; when the fraction reaches 1 the running flag is
 * cleared and the listener, if set, is notified. Calls to start while an animation runs are
 * ignored.
 */
package com.torderix.metro.wallet.widget.numbertext;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.torderix.metro.wallet.R;
import com.nineoldandroids.animation.ValueAnimator;

import java.text.DecimalFormat;

/**
 * 数值滚动效果 TextView
 *
 */
public class RiseNumberTextView extends AppCompatTextView implements IRiseNumber {

	private static final int STOPPED = 0;
	private static final int RUNNING = 1;
	/**
	 * Target value; the integer path truncates it with a cast.
	 */
	private float number;
	private float fromNumber;
	/**
	 * Guards start against overlapping runs; start sets it, and only the final animation frame
	 * clears it.
	 */
	private int mPlayingState = STOPPED;
	/**
	 * Animation length in milliseconds, passed straight to ValueAnimator.setDuration.
	 */
	private long duration = 1500;
	/**
	 * 1 selects the integer animation and any other value the two-decimal one, so a view given no
	 * number animates as a float.
	 */
	private int numberType = 2;
	private EndListener mEndListener = null;

	/**
	 * The format for the number in the <code>TextView</code>
	 */
	private DecimalFormat fnum = new DecimalFormat("##0.00");

	public RiseNumberTextView(Context context) {
		super(context);
	}

	/**
	 * Only this constructor, the one used for layout XML, applies the primary text colour and a
	 * size of 30 (scaled pixels, the unit of setTextSize(float)).
	 */
	public RiseNumberTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
        setTextColor(context.getResources().getColor(R.color.bwt_primary_text_color));
        this.setTextSize(30);
	}

	public RiseNumberTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Is the number still rolling
	 *
	 * @return true if the number is rolling, else false
	 */
	public boolean isRunning() {
		return (mPlayingState == RUNNING);
	}

	private void runFloat() {
		// Interpolates between the float start and the target; a frame value of 4000.5 is shown as
		// 4000.50.
		ValueAnimator valueAnimator = ValueAnimator.ofFloat(fromNumber, number);
		valueAnimator.setDuration(duration);

		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Formats with the two-decimal pattern, which is also set for a view built in code.
				RiseNumberTextView.this.setText(fnum.format(Float.parseFloat(animation.getAnimatedValue().toString())));

				// Completion is detected in the update callback. The last frame has fraction 1,
				// which frees start for another run and fires the end callback.
				if (animation.getAnimatedFraction() >= 1) {
					mPlayingState = STOPPED;
					if (mEndListener != null)
						mEndListener.onEndFinish();
				}
			}

		});
		valueAnimator.start();
	}

	private void runInt() {
		// Both bounds are truncated toward zero, so any fractional part of the stored floats is
		// dropped.
		ValueAnimator valueAnimator = ValueAnimator.ofInt((int) fromNumber, (int) number);
		valueAnimator.setDuration(duration);

		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				RiseNumberTextView.this.setText(animation.getAnimatedValue().toString());
				if (animation.getAnimatedFraction() >= 1) {
					mPlayingState = STOPPED;
					if (mEndListener != null)
						mEndListener.onEndFinish();
				}
			}

		});
		valueAnimator.start();
	}

	/**
	 * Calculate the digits of int x
	 */
	final static int[] sizeTable = {9, 99, 999, 9999, 99999, 999999, 9999999,
		99999999, 999999999, Integer.MAX_VALUE};

	/**
	 * Counts the decimal digits of a non-negative int by finding the first table bound it does not
	 * exceed. For example, 5000 stops at 9999, which is index 3, giving 4. Negative input returns
	 * 1, and the loop always ends because the last bound is Integer.MAX_VALUE.
	 */
	static int sizeOfInt(int x) {
		for (int i=0; ; i++)
			if (x <= sizeTable[i])
				return i + 1;

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		fnum = new DecimalFormat("##0.00");
	}

	@Override
	public void start() {
		// New values from withNumber given during a run only take effect on the next start.
		if (!isRunning()) {
			mPlayingState = RUNNING;
			if (numberType == 1) {
				runInt();
			} else {
				runFloat();
			}
		}
	}

	@Override
	public void withNumber(float number) {
		this.number = number;
		this.numberType = 2;
		// Above 1000 the roll spans one unit of the leading digit. For example, 5000.5 has 4
		// integer digits, so it starts from 5000.5 - 1000 = 4000.5. Smaller targets start from
		// half, so 10 rolls from 5.
		if (number > 1000) {
			int integerDigits = sizeOfInt((int) number);
			int fromInt = (int) Math.pow(10, integerDigits - 1);
			this.fromNumber = number - fromInt;
		} else {
			this.fromNumber = number / 2;
		}
	}

	@Override
	public void withNumber(int number) {
		this.number = number;
		this.numberType = 1;
		// The offset here is one power of ten smaller than in the float overload. For example,
		// 5000 has 4 digits, so it rolls from 5000 - 100 = 4900. Up to 1000, integer division
		// halves the value, so 7 starts at 3.
		if (number > 1000) {
			int integerDigits = sizeOfInt(number);
			int fromInt = (int) Math.pow(10, integerDigits - 2);
			this.fromNumber = this.number - fromInt;
		} else {
			this.fromNumber = number / 2;
		}
	}

	@Override
	public void setDuration(long duration) {
		this.duration = duration;
	}

	@Override
	public void setOnEndListener(EndListener callback) {
		mEndListener = callback;
	}

	public interface EndListener {
		/**
		 * Listener staff after number stopped rolling
		 */
		public void onEndFinish();
	}
}
