/*
 * Shows the message icon and, while a notification is pending, makes it blink by swapping between
 * two drawables. setNotify starts or stops one short animation, and that animation's listener does
 * the work. Each repeat toggles the image through flag. Each end waits 500 ms and then either
 * plays the animation again or restores the plain white icon, so the blink loops for as long as
 * showNotify stays true.
 */
package com.torderix.msx.uiwidget.components.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.torderix.msx.uiwidget.R;

public class MessageIconView extends AppCompatImageView {
    /**
     * This field is toggled on every animation repeat to pick the next image: 0 switches to
     * message_default1, and 1 switches back to the white icon.
     */
    private int flag;

    private boolean showNotify;

    private Animation animation;

    public MessageIconView(@NonNull Context context) {
        this(context, null);
    }

    public MessageIconView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageIconView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        flag = 0;
        showNotify = false;
        animation = null;
        animation = AnimationUtils.loadAnimation(getContext(), R.anim.message_indicator);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //动画播放完毕
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // showNotify is checked after the delay, so a setNotify(false) during
                        // those 500 ms stops the loop here.
                        if(showNotify){
                            //需要显示闪烁动画
                            clearAnimation();
                            startAnimation(animation);
                        }else{
                            //不需要显示闪烁动画
                            setImageResource(R.drawable.uibiz_toolbar_message_white);
                        }
                    }
                }, 500);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                if(0 == flag){
                    flag = 1;
                    setImageResource(R.drawable.message_default1);
                }else{
                    flag = 0;
                    setImageResource(R.drawable.uibiz_toolbar_message_white);
                }
            }
        });
        // REVERSE with one repeat plays the animation forward and then back, 100 ms each way, so
        // onAnimationRepeat fires once per run and the image changes once per cycle.
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(1);
        animation.setDuration(100);
    }


    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    public void setNotify(boolean notify){
        // Setting the same state again does nothing, so repeated calls with true do not restart
        // the blink.
        if (notify == showNotify){
            return;
        }
        showNotify = notify;
        if(showNotify){
            //需要显示闪烁动画
            startAnimation(animation);
        }else{
            animation.cancel();
            clearAnimation();
            setImageResource(R.drawable.uibiz_toolbar_message_white);
        }
    }
}
