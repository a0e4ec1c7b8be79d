package com.torderix.metro.homepage.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Floating button the user can drag inside its parent; a touch that does not move is a click.
 */
public class DragFloatActionButton extends AppCompatImageView {
    private float mDownX;
    private float mDownY;
    private boolean mDragged;

    public DragFloatActionButton(Context context) {
        super(context);
    }

    public DragFloatActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragFloatActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                mDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - mDownX;
                float dy = event.getRawY() - mDownY;
                if (mDragged || Math.abs(dx) > 10 || Math.abs(dy) > 10) {
                    mDragged = true;
                    View parent = (View) getParent();
                    float x = Math.max(0, Math.min(getX() + dx, parent.getWidth() - getWidth()));
                    float y = Math.max(0, Math.min(getY() + dy, parent.getHeight() - getHeight()));
                    setX(x);
                    setY(y);
                    mDownX = event.getRawX();
                    mDownY = event.getRawY();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mDragged) {
                    setPressed(false);
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }
}
