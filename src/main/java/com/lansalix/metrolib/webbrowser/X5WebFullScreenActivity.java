package com.lansalix.metrolib.webbrowser;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;

/**
 * The web page screen without the status bar (news pages opened full screen); same extras as
 * X5WebActivity.
 */
public class X5WebFullScreenActivity extends X5WebActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate, which calls setContentView, so the first layout already has
        // no status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }
}
