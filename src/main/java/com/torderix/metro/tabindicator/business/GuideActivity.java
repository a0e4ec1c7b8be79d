/*
 * Shows a one-time guide screen. On creation it records in preferences that the guide has been
 * shown. A tap on either of two image views closes the screen with RESULT_OK and a custom
 * transition. The layout comes from getLayoutId, and getPageTitle supplies a null title.
 */
package com.torderix.metro.tabindicator.business;

import android.os.Bundle;
import android.view.View;

import com.torderix.metro.R;
import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.tabindicator.util.DataUtil;

public class GuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is saved before any tap, so DataUtil.isShowGuide returns true even if the user
        // leaves without tapping.
        DataUtil.saveGuideShow(this);
        findViewById(R.id.iv_guide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
                // This is called right after finish so these two animations replace the default
                // closing transition.
                overridePendingTransition(R.anim.tab_anim_in,R.anim.tab_aim_out);
            }
        });
        findViewById(R.id.iv_guide_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(R.anim.tab_anim_in,R.anim.tab_aim_out);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.tab_activity_guidedialog;
    }

    @Override
    public String getPageTitle() {
        return null;
    }
}
