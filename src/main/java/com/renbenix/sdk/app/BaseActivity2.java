/*
 * Base for the SDK's payment screens. Subclasses assign backButton and/or closeButton and then
 * call setupViews, which makes either button report a user cancel to PayHelper and finish the
 * screen. The hardware back key also reports a cancel, after the default handling. onCreate puts
 * the application context into the shared AppState if no context is there yet.
 */
package com.renbenix.sdk.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.renbenix.sdk.session.AppState;
import com.renbenix.sdk.util.PayHelper;

public abstract class BaseActivity2 extends Activity {

    /**
     * Either button may stay null; setupViews skips a null one.
     */
    protected ImageView backButton, closeButton;

    private void closePayPage() {
        PayHelper.getInstance().onUserCancel();
        finish();
    }

    protected void setupViews() {
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closePayPage();
                }
            });
        }
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closePayPage();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // The default handling finishes the activity first, and the cancel is reported after that.
        super.onBackPressed();
        PayHelper.getInstance().onUserCancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppState.getInstance().context == null) {
            // The application context is stored rather than this activity, so the shared state
            // holds nothing tied to this screen's lifetime.
            AppState.getInstance().context = getApplicationContext();
        }
    }
}
