/*
 * Builds and shows one of two SimpleGuideView overlays for the fragment. Index 0 highlights the
 * dynamic menu with a pay-way image and a next button; its FirstGuideDismissListener moves on. Any
 * other index highlights the QR code image with an acknowledge button; its
 * SecondGuideDismissListener ends the guide. The fragment's isGuideShow flag is the shared state.
 * Step 0 returns early if the flag is already set and sets it otherwise, and only the second
 * listener clears it.
 */
package com.torderix.metro.ridecodebysdk.business_v2.changzhou;

import android.graphics.BitmapFactory;

import com.torderix.metro.ridecodebysdk.R;
import com.torderix.metro.tools.DensityUtil;
import com.torderix.metro.uikit.guide.SimpleGuideView;

class GuideRunnable implements Runnable {
    final RideCodeEasyrunFragment fragment;
    final int index;

    GuideRunnable(RideCodeEasyrunFragment fragment, int index) {
        this.fragment = fragment;
        this.index = index;
    }

    @Override
    public void run() {
        if (index == 0) {
            if (fragment.isGuideShow) {
                return;
            }
            fragment.isGuideShow = true;
            final SimpleGuideView guide = new SimpleGuideView(fragment.getActivity());
            SimpleGuideView.Target guide_payway = new SimpleGuideView.Target(fragment.mClDynamicMenu,
                    BitmapFactory.decodeResource(fragment.getResources(), R.mipmap.ride_guide_payway),
                    SimpleGuideView.TargetGravity.TOP,
                    SimpleGuideView.TargetShape.RECTANGLE_ROUND);
            guide.addTarget(guide_payway);

            SimpleGuideView.DismissTarget btn_dismiss_first = new SimpleGuideView.DismissTarget(fragment.mClDynamicMenu,
                    BitmapFactory.decodeResource(fragment.getResources(), R.mipmap.ride_guide_next_btn),
                    new FirstGuideDismissListener(GuideRunnable.this, guide),
                    SimpleGuideView.TargetGravity.BOTTOM);
            // The next button is shifted 15 dp on the y axis from its anchor, converted to pixels
            // with dp2px.
            btn_dismiss_first.setOffsetY(DensityUtil.dp2px(fragment.getContext(), 15));
            guide.setDismissTarget(btn_dismiss_first);
            guide.setClickable(true);
            guide.show();
        } else {
            final SimpleGuideView guide = new SimpleGuideView(fragment.getActivity());
            SimpleGuideView.Target qrcode_guide = new SimpleGuideView.Target(fragment.mRideIvCode,
                    BitmapFactory.decodeResource(fragment.getResources(), R.mipmap.ride_guide_qrcode),
                    SimpleGuideView.TargetGravity.BOTTOM,
                    SimpleGuideView.TargetShape.RECTANGLE);
            // Adds 15 dp of padding around the highlighted code image.
            qrcode_guide.setPadding(DensityUtil.dp2px(fragment.getContext(), 15));
            guide.addTarget(qrcode_guide);

            // This button is anchored on the menu, not on the code. This branch neither checks nor
            // sets isGuideShow.
            SimpleGuideView.DismissTarget btn_dismiss_second = new SimpleGuideView.DismissTarget(fragment.mClDynamicMenu,
                    BitmapFactory.decodeResource(fragment.getResources(), R.mipmap.ride_guide_i_know),
                    new SecondGuideDismissListener(GuideRunnable.this, guide),
                    SimpleGuideView.TargetGravity.BOTTOM);
            btn_dismiss_second.setOffsetY(DensityUtil.dp2px(fragment.getContext(), 15));
            guide.setDismissTarget(btn_dismiss_second);

            guide.show();
        }
    }
}
