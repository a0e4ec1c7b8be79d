/*
 * Shows a centred dialog on a transparent window where the user picks how to bind a student card.
 * Tapping the NFC option reports 0 to the listener and tapping the online option reports 1. In
 * both cases the dialog then closes itself, and the left button only closes it. The constructor
 * sets the layout before it configures the window and looks up the buttons, because findViewById
 * only finds views once the content is set.
 */
package com.lansalix.metrolib.studentcard.manager;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.StyleRes;
import androidx.appcompat.app.AppCompatDialog;

import com.lansalix.metrolib.R;

/**
 * 学生卡绑定渠道选择对话框
 */
public class BindCardChannelDialog extends AppCompatDialog {
    private int channel = 0;

    /**
     * The total horizontal margin in dp, subtracted once from the screen width rather than per
     * side. Subclasses can override it. For example, at density 3.0 on a 1080 px wide screen, the
     * window is 1080 - 210 = 870 px wide.
     */
    protected int getMargin() {
        return 70;
    }


    public BindCardChannelDialog(Context context, final OnDialogClickListener listener) {
        super(context);
        // Must run before the findViewById calls below, otherwise they return null and
        // setOnClickListener throws.
        setContentView(R.layout.student_channel_dialog);
        configWindowAttr(Gravity.CENTER, com.torderix.R.style.BwtCenterAlphaAnimation, getMargin());
        findViewById(R.id.channel_nfc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is told before dismiss(), so the caller's navigation starts while
                // the dialog is still showing.
                listener.onClick(0);
                dismiss();
            }
        });

        findViewById(R.id.channel_online).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(1);
                dismiss();
            }
        });

        findViewById(R.id.btn_dialog_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }


    /**
     * 设置对话框显示的窗口属性
     *
     * @param gravity 对齐方式
     * @param style   动画样式
     * @param margin  左右边距（dp）
     */
    protected void configWindowAttr(int gravity, @StyleRes int style, int margin) {
        Window window = getWindow();
        window.setWindowAnimations(style);//弹出和消失的动画
        // Clears the decor view's default padding so the width set below is the visible width.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        // A positive margin narrows the window, zero makes it full screen width, and a negative
        // margin leaves the width from the window's current attributes unchanged.
        if (margin > 0) {
            lp.width = (screenWidth - (int) (dm.density * margin));
        } else if (margin == 0) {
            lp.width = screenWidth;
        }
        lp.gravity = gravity;
        window.setAttributes(lp);
    }

    /**
     * Callback interface for dialog clicking events
     */
    public interface OnDialogClickListener {
        void onClick(int channel);
    }
}
