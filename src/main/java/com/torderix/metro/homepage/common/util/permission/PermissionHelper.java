/*
 * Filters the list down to permissions not yet granted. A FragmentActivity then gets a
 * RequestFragment whose fields are set directly to those permissions and the listener. The
 * fragment asks in onCreate, and on the answer it removes itself and calls the listener only when
 * every result is a grant, so a denial calls nothing.
 */
package com.torderix.metro.homepage.common.util.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for permissions and calls the listener once all of them are granted: at once when they
 * already are, else from the answer of the system dialog (through a headless fragment).
 */
public final class PermissionHelper {
    private static final String TAG = "homepage_permission";
    private static final int REQUEST_CODE = 0x7e01;

    private PermissionHelper() {
    }

    public static void requestPermissions(Activity activity, String[] permissions, PermissionListener listener) {
        // A null or finishing activity returns without calling the listener.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            listener.onPassed();
            return;
        }
        // Only the missing permissions are asked for, so ones already held are not asked again.
        String[] ask = missing.toArray(new String[0]);
        if (activity instanceof FragmentActivity) {
            // The fields are set before the commit because committing now runs the fragment's
            // onCreate, which reads them, while this method is still running once the activity is
            // created.
            RequestFragment fragment = new RequestFragment();
            fragment.mPermissions = ask;
            fragment.mListener = listener;
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        } else {
            ActivityCompat.requestPermissions(activity, ask, REQUEST_CODE);
        }
    }

    public static class RequestFragment extends Fragment {
        String[] mPermissions;
        PermissionListener mListener;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (mPermissions != null) {
                requestPermissions(mPermissions, REQUEST_CODE);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            // An empty result, as when the dialog is interrupted, stays false, and otherwise a
            // single denial turns it false.
            boolean granted = grantResults.length > 0;
            for (int r : grantResults) {
                granted &= r == PackageManager.PERMISSION_GRANTED;
            }
            // The fragment is removed whatever the answer, so none stays behind after a request.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (granted && mListener != null) {
                mListener.onPassed();
            }
        }
    }
}
