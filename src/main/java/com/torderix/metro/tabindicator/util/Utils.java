/*
 * Small static helpers for the tab module. They convert dp to pixels, read screen size from the
 * display metrics, cap a TextView's input length and create fragments by class name with a
 * fallback. They also format a short diagnostic message for a route whose target class could not
 * be found.
 */
package com.torderix.metro.tabindicator.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.torderix.metro.tabindicator.business.DefaultFragment;
import com.torderix.router.entity.RouteInfo;

public class Utils {

    public static int dip2px(Context context, float dpValue) {
        // The cast truncates toward zero. For example, 10dp at density 2.75 is 27.5 and becomes
        // 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                context.getResources().getDisplayMetrics());
    }

    private static DisplayMetrics initScreen(Context context) {
        Resources resources = context.getResources();
        return resources.getDisplayMetrics();
    }

    public static int getWidth(Context context) {
        return initScreen(context).widthPixels;
    }

    public static int getHeight(Context context) {
        return initScreen(context).heightPixels;
    }

    /**
     * 设置输入框最大输入限制
     */
    public static void setTextViewCoustomLength(TextView editText, int maxLength) {
        // A limit of 0 or less leaves the existing filters as they are.
        if (maxLength > 0) {
            InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
            // Replaces every filter already set on the view with this single length filter.
            editText.setFilters(filters);
        }
    }

    //防止找不到fragment导致的崩溃问题
    public static Fragment getFragment(String className) {
        if (TextUtils.isEmpty(className)) {
            return new DefaultFragment();
        }
        try {
            // Needs a public no-argument constructor. A missing class, a non-Fragment class or a
            // failed constructor all fall through to DefaultFragment.
            Class<?> cls = Class.forName(className);
            Fragment fragment = (Fragment) cls.newInstance();
            return fragment == null ? new DefaultFragment() : fragment;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new DefaultFragment();
    }

    public static String checkRouteInfo(RouteInfo routeInfo) {
        if (routeInfo == null) {
            return "routeInfo is null";
        }
        String uri = routeInfo.getUri() == null ? null : routeInfo.getUri().toString();
        String url = routeInfo.getRouteClass() == null ? null : routeInfo.getRouteClass().url;
        String activityClass = routeInfo.getRouteClass() == null ? null : routeInfo.getRouteClass().activityClass;
        // Each value in the message is cut to its last 8 characters.
        int length = 8;
        String message = String.format("class is null. [uri:%s, infoUrl:%s, infoClass:%s",
                uri == null ? null : subStringlast(uri, length),
                url == null ? null : subStringlast(url, length),
                activityClass == null ? null : subStringlast(activityClass, length)
        );
        return message;
    }

    private static String subStringlast(String str, int length) {
        if (length <= 0) {
            return str;
        }
        int strLength = str.length();
        // For example "abcdefghij" with length 8 gives "cdefghij". Strings of 8 characters or
        // fewer are returned whole.
        if (!TextUtils.isEmpty(str) && strLength > length) {
            return str.substring(strLength - length, strLength);
        }
        return str;
    }
}
