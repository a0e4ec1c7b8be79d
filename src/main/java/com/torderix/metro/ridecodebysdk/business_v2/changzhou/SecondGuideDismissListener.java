/*
 * Ends the guide: hides the second overlay, records the shown state through GuideHelper, and
 * clears the fragment's isGuideShow flag so guide step 0 may start again.
 */
package com.torderix.metro.ridecodebysdk.business_v2.changzhou;

import com.torderix.metro.uikit.guide.SimpleGuideView;

class SecondGuideDismissListener implements SimpleGuideView.OnDismissClickListener {
    final GuideRunnable owner;
    final SimpleGuideView guide;

    SecondGuideDismissListener(GuideRunnable owner, SimpleGuideView guide) {
        this.owner = owner;
        this.guide = guide;
    }

    @Override
    public void onDismiss() {
        guide.hide();
        GuideHelper.setShowGuide(owner.fragment.getActivity(), true);
        owner.fragment.isGuideShow = false;
    }
}
