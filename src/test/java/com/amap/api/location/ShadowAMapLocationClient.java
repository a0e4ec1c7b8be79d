// Stand-in for AMap's location client (the SDK asks the device's GPS and AMap's location servers, neither to be had
// on the host): AMapLocationClient under Robolectric, named in src/test/resources/robolectric.properties. It is built
// without AMap's internals and keeps the option and the listener it is given. startLocation answers once, on the
// main thread: the host's last known fix (LocationManager, GPS then network provider) with error code 0, at once,
// and the province, city and address the host's Geocoder gives for that point; location off or no fix gives a
// non-zero error code and latitude/longitude 0, after the option's HTTP timeout (the time a client spends asking
// for a network location before it gives up). The privacy calls do nothing.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;

@DoNotInstrument // its package is instrumented for AMapLocationClient
@Implements(value = AMapLocationClient.class, isInAndroidSdk = false)
public class ShadowAMapLocationClient {

    /**
     * Answers are posted to the main looper. They run only when the test's looper reaches them,
     * and a delayed failure needs the clock moved past the timeout.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    private Context context;
    private AMapLocationClientOption option;
    private AMapLocationListener listener;
    /**
     * The pending post, kept so stopLocation can remove it. Null when nothing is pending.
     */
    private Runnable answer;

    @Implementation
    protected void __constructor__(Context context) {
        this.context = context;
    }

    @Implementation
    protected static void updatePrivacyShow(Context context, boolean contains, boolean show) {
    }

    @Implementation
    protected static void updatePrivacyAgree(Context context, boolean agree) {
    }

    @Implementation
    protected void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    @Implementation
    protected void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    @Implementation
    protected void unRegisterLocationListener(AMapLocationListener listener) {
        // Only clears the listener if it is the one currently set; any other listener leaves it
        // alone.
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    @Implementation
    protected void startLocation() {
        // Stopping first means a repeated start replaces a pending answer rather than adding one:
        // at most one answer per start.
        stopLocation();
        // The fix is taken when the start is called, not when the answer is delivered.
        final AMapLocation location = locate();
        answer = () -> {
            // Cleared before the callback, so a start made from inside the listener keeps its own
            // pending answer.
            answer = null;
            // Read at delivery, so a listener removed in the meantime gets nothing.
            if (listener != null) {
                listener.onLocationChanged(location);
            }
        };
        // With no option set, a default option's timeout is used.
        long timeout = (option != null ? option : new AMapLocationClientOption()).getHttpTimeOut();
        // A success is still posted, with delay 0, so the listener is never called inside
        // startLocation.
        main.postDelayed(answer, location.getErrorCode() == AMapLocation.LOCATION_SUCCESS ? 0 : timeout);
    }

    @Implementation
    protected void stopLocation() {
        if (answer != null) {
            main.removeCallbacks(answer);
            answer = null;
        }
    }

    @Implementation
    protected void onDestroy() {
        stopLocation();
        // After this, even a later start delivers nothing until a new listener is set.
        listener = null;
    }

    private AMapLocation locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = null;
        try {
            // With location off no provider is asked, which ends up as the no-fix failure.
            if (manager.isLocationEnabled()) {
                fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (fix == null) {
                    fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
            }
        } catch (SecurityException e) {
            return failure(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, e.getMessage());
        }
        if (fix == null) {
            return failure(AMapLocation.ERROR_CODE_FAILURE_LOCATION, "no fix, or location off");
        }
        AMapLocation located = new AMapLocation(fix);
        located.setErrorCode(AMapLocation.LOCATION_SUCCESS);
        try {
            // Asks for at most one address, in the Chinese locale.
            List<Address> addresses = new Geocoder(context, Locale.CHINA).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                located.setProvince(address.getAdminArea());
                located.setCity(address.getLocality());
                // An address line index of -1 means the address has no lines, so the address is
                // left null.
                located.setAddress(address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null);
            }
        } catch (IOException e) {
            located.setLocationDetail(e.getMessage()); // the fix without its place
        }
        return located;
    }

    /** No place: latitude/longitude 0 and the error. */
    private static AMapLocation failure(int code, String info) {
        // Built with an empty provider name. Every field but the error code and info keeps its
        // default.
        AMapLocation failed = new AMapLocation("");
        failed.setErrorCode(code);
        failed.setErrorInfo(info);
        return failed;
    }
}
