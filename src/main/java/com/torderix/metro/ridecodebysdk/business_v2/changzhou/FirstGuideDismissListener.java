/*
 * Handles the tap on the first guide's next button: hides that overlay, then asks the owning
 * runnable's fragment for guide type 1.
 */
package com.torderix.metro.ridecodebysdk.business_v2.changzhou;

import com.torderix.metro.uikit.guide.SimpleGuideView;

class FirstGuideDismissListener implements SimpleGuideView.OnDismissClickListener {
    final GuideRunnable owner;
    final SimpleGuideView guide;

    FirstGuideDismissListener(GuideRunnable owner, SimpleGuideView guide) {
        this.owner = owner;
        this.guide = guide;
    }

    @Override
    public void onDismiss() {
        guide.hide();
        owner.fragment.showGuideView(1);
    }
}
