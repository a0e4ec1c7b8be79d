/*
 * Measures the system status bar height and can size a view to it, so the view occupies the space
 * under the status bar.
 */
package com.lansalix.metrolib.utils;

import android.content.Context;
import android.view.View;

import java.lang.reflect.Field;

public class DeviceUtils {
    /**
     * When show_status_bar is true and a height is found, this overwrites the view's layout-param
     * height. A result of -1 leaves the view unchanged. The view must already have layout params.
     */
    public static void fitsSystemWindows(boolean show_status_bar, View view)
    {
        if (show_status_bar) {
            int height = calcStatusBarHeight(view.getContext());
            if (height >= 0) {
                view.getLayoutParams().height = height;
            }
        }
    }

    /**
     * Looks up the platform's internal status_bar_height dimension through reflection, then by
     * resource name; gives -1 if both lookups fail.
     */
    public static int calcStatusBarHeight(Context context)
    {
        int height = -1;

        try
        {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            // The reflected field holds a resource id, which is read as text and parsed back into
            // an int.
            int x = Integer.parseInt(field.get(obj).toString());
            height = context.getResources().getDimensionPixelSize(x);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            // getIdentifier returns 0 when no such resource exists, so the height stays -1 in that
            // case.
            if (id > 0) {
                height = context.getResources().getDimensionPixelSize(id);
            }
        }

        return height;
    }
}
