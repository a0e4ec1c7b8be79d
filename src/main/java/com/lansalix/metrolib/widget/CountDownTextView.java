/*
 * Turns a text view into a count-down button. The fluent setters fix the texts and options;
 * startCountDown sets the enabled state and runs a one-second CountDownTimer whose ticks rewrite
 * the text; onFinish restores normalText, enables the view and tells the listener. Each start
 * cancels the previous timer, so one timer runs at a time, and leaving the window cancels it
 * unless the keep flag is set.
 */
package com.lansalix.metrolib.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text button that counts down: while counting it shows prefix + remaining time + suffix (and
 * may be disabled), then shows its normal text again.
 */
public class CountDownTextView extends AppCompatTextView {

    public interface OnCountDownFinishListener {
        void onFinish();
    }

    /**
     * Empty by default, so an unset prefix or suffix adds nothing, and the finish shows empty text
     * if setNormalText was never called.
     */
    private String normalText = "";
    private String countDownPrefix = "";
    private String countDownSuffix = "";
    private boolean closeKeepCountDown;
    /**
     * Decides the enabled state while counting: true keeps taps working, false disables the view
     * until onFinish enables it again.
     */
    private boolean countDownClickable = true;
    private boolean showFormatTime;
    private OnCountDownFinishListener finishListener;
    private CountDownTimer timer;

    public CountDownTextView(Context context) {
        super(context);
    }

    public CountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownTextView setNormalText(String text) {
        normalText = text;
        setText(text);
        return this;
    }

    public CountDownTextView setCountDownText(String prefix, String suffix) {
        countDownPrefix = prefix;
        countDownSuffix = suffix;
        return this;
    }

    /** Whether the count goes on after the screen is closed (this view only counts while shown). */
    public CountDownTextView setCloseKeepCountDown(boolean keep) {
        closeKeepCountDown = keep;
        return this;
    }

    public CountDownTextView setCountDownClickable(boolean clickable) {
        countDownClickable = clickable;
        return this;
    }

    /** Show the time as mm:ss instead of seconds. */
    public CountDownTextView setShowFormatTime(boolean format) {
        showFormatTime = format;
        return this;
    }

    public CountDownTextView setOnCountDownFinishListener(OnCountDownFinishListener listener) {
        finishListener = listener;
        return this;
    }

    public void startCountDown(long seconds) {
        // Cancels any running timer first, so a second start restarts the count rather than
        // leaving two timers writing the text.
        cancel();
        setEnabled(countDownClickable);
        // Shows the full count at once, before the first tick arrives.
        showRemaining(seconds);
        timer = new CountDownTimer(seconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up: 4001 ms left shows 5 and exactly 4000 ms shows 4, so a second is not
                // shown as gone before it has passed.
                showRemaining((millisUntilFinished + 999) / 1000);
            }

            @Override
            public void onFinish() {
                setEnabled(true);
                setText(normalText);
                if (finishListener != null) {
                    finishListener.onFinish();
                }
            }
        };
        timer.start();
    }

    private void showRemaining(long seconds) {
        // Example: 125 seconds shows 02:05 when formatted and 125 otherwise; minutes are not
        // capped, so 6000 seconds shows 100:00.
        String time = showFormatTime ? String.format("%02d:%02d", seconds / 60, seconds % 60) : String.valueOf(seconds);
        setText(countDownPrefix + time + countDownSuffix);
    }

    private void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (!closeKeepCountDown) {
            cancel();
        }
        super.onDetachedFromWindow();
    }
}
