// Stand-in for the ToastUtils library (com.hjq.toast): not served by any registry (JitPack only).
// Shows texts in a plain android.widget.Toast whose text view takes the looks of the style.
package com.hjq.toast;

import android.app.Application;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.widget.TextView;
import android.widget.Toast;

import com.hjq.toast.style.BaseToastStyle;

public final class ToastUtils {

    private static Application sApplication;
    private static IToastStyle sStyle;
    private static Toast sToast;
    private static int sGravity = -1;
    private static int sXOffset;
    private static int sYOffset;

    private ToastUtils() {
    }

    public static void init(Application application) {
        init(application, sStyle != null ? sStyle : new BaseToastStyle(application));
    }

    public static void init(Application application, IToastStyle style) {
        sApplication = application;
        sStyle = style;
    }

    public static void initStyle(IToastStyle style) {
        sStyle = style;
    }

    public static void setGravity(int gravity, int xOffset, int yOffset) {
        sGravity = gravity;
        sXOffset = xOffset;
        sYOffset = yOffset;
    }

    public static void show(Object object) {
        show(object != null ? object.toString() : "null");
    }

    public static void show(int id) {
        checkInit();
        try {
            show(sApplication.getResources().getText(id));
        } catch (Resources.NotFoundException e) {
            show(String.valueOf(id));
        }
    }

    public static synchronized void show(CharSequence text) {
        checkInit();
        if (text == null || text.length() == 0) {
            return;
        }
        cancel();
        // The view and toast are built and shown on the calling thread, unlike the library, which
        // hands showing to the main thread. A call from a thread without a Looper therefore fails
        // here.
        TextView view = new TextView(sApplication);
        view.setText(text);
        view.setTextColor(sStyle.getTextColor());
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, sStyle.getTextSize());
        view.setPadding(sStyle.getPaddingStart(), sStyle.getPaddingTop(), sStyle.getPaddingStart(), sStyle.getPaddingTop());
        view.setZ(sStyle.getZ());
        GradientDrawable background = new GradientDrawable();
        background.setColor(sStyle.getBackgroundColor());
        background.setCornerRadius(sStyle.getCornerRadius());
        view.setBackground(background);
        Toast toast = new Toast(sApplication);
        toast.setView(view);
        toast.setDuration(text.length() > 20 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        if (sGravity != -1) {
            toast.setGravity(sGravity, sXOffset, sYOffset);
        } else {
            toast.setGravity(sStyle.getGravity(), 0, 0);
        }
        sToast = toast;
        toast.show();
    }

    public static synchronized void cancel() {
        if (sToast != null) {
            sToast.cancel();
            sToast = null;
        }
    }

    private static void checkInit() {
        if (sApplication == null) {
            throw new IllegalStateException("ToastUtils.init(Application) has not been called");
        }
    }
}
