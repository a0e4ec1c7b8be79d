package com.torderix.router.entity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import com.torderix.router.RouteConsts;
import com.torderix.router.RouteInterceptor;
import com.torderix.router.Router;

import java.io.Serializable;
import java.util.Map;

/**
 * A route being built: its uri, the table entry it resolved to (null when the table has none), and
 * the extras handed to the page (the uri's query parameters, then the with* values).
 */
public class RouteInfo {

    private Uri mUri;

    private final RouteClassInfo mRouteClass;

    private final Bundle mExtras = new Bundle();

    /**
     * -1 means no transition was asked for.
     */
    private int mEnterAnim = -1;

    private int mExitAnim = -1;

    public RouteInfo(Uri uri, RouteClassInfo routeClass) {
        mUri = uri;
        mRouteClass = routeClass;
    }

    public RouteInfo withString(String key, String value) {
        mExtras.putString(key, value);
        return this;
    }

    public RouteInfo withInt(String key, int value) {
        mExtras.putInt(key, value);
        return this;
    }

    public RouteInfo withBoolean(String key, boolean value) {
        mExtras.putBoolean(key, value);
        return this;
    }

    public RouteInfo withSerializable(String key, Serializable value) {
        mExtras.putSerializable(key, value);
        return this;
    }

    public RouteInfo withParcelable(String key, Parcelable value) {
        mExtras.putParcelable(key, value);
        return this;
    }

    public RouteInfo withBundle(String key, Bundle value) {
        mExtras.putBundle(key, value);
        return this;
    }

    public RouteInfo withTransition(int enterAnim, int exitAnim) {
        mEnterAnim = enterAnim;
        mExitAnim = exitAnim;
        return this;
    }

    /**
     * Opens the page from the application context held by the Router, in a new task.
     */
    public void navigation() {
        // Needs Router.init first, because the context is null before it.
        navigation(Router.getContext(), -1);
    }

    public void navigation(Context context) {
        navigation(context, -1);
    }

    /**
     * Opens the page for a result when requestCode >= 0 and context is an Activity. A route the
     * table does not know opens the 404 page.
     */
    public void navigation(Context context, int requestCode) {
        RouteInterceptor interceptor = Router.getInstance().getInterceptor();
        // The interceptor runs first and may change the uri or extras; true returns here with
        // nothing started.
        if (interceptor != null && interceptor.onIntercept(this)) {
            return;
        }
        String activityClass = mRouteClass == null ? null : mRouteClass.activityClass;
        Intent intent;
        if (activityClass == null || activityClass.isEmpty()) {
            Log.w("Router", "no page for route " + mUri);
            // The 404 page gets only the url, not the extras.
            intent = new Intent().setClassName(context, RouteConsts.BWT_404_CLASS);
            intent.putExtra("url", mUri == null ? "" : mUri.toString());
        } else {
            intent = new Intent().setClassName(context, activityClass);
            intent.putExtras(mExtras);
        }
        // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK; requestCode and the transition are
        // not used on this path.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return;
        }
        Activity activity = (Activity) context;
        // -1, which the shorter overloads pass, starts without a result.
        if (requestCode >= 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
        // Must come right after startActivity to apply to this transition.
        if (mEnterAnim != -1 || mExitAnim != -1) {
            activity.overridePendingTransition(mEnterAnim, mExitAnim);
        }
    }

    public RouteClassInfo getRouteClass() {
        return mRouteClass;
    }

    public Uri getUri() {
        return mUri;
    }

    /**
     * Changes only the uri; the resolved class stays.
     */
    public void setUri(Uri uri) {
        mUri = uri;
    }

    public Bundle getExtras() {
        return mExtras;
    }

    /**
     * The query parameters of the current uri.
     */
    public Map<String, String> getBundleMaps() {
        // Reads the uri at call time, so it reflects setUri; values added by the with* methods are
        // not included.
        return Router.getInstance().parseQueryParams(mUri);
    }
}
