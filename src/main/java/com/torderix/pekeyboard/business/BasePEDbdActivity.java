/*
 * Gives the secure-keyboard activity subclasses reflective handles to private fields of
 * PEKbdActivity, so they can read the keyboard's root layout and switch off its hijack detection
 * before leaving on their own. onCreate looks up every handle after the parent's onCreate, so
 * subclass code can use them from then on. Both exit helpers clear the hijack flag before the
 * activity goes to the background.
 */
package com.torderix.pekeyboard.business;

import android.os.Bundle;

import com.torderix.pekeyboard.R;
import com.melvitix.powerenter.PEKbdActivity;

import java.lang.reflect.Field;

public class BasePEDbdActivity extends PEKbdActivity {

    /**
     * Each handle is bound by exact field name to PEKbdActivity, and setAccessible lets get and
     * set reach the private field on this instance.
     */
    public Field mRootField;
    public Field mJiJackDetectionField;
    public Field mGlViewField;
    public Field mMaxCloseKbdField;
    public Field mLengthField;
    public Field mMaxLengthField;
    public Field mPEDbdField;
    public Field mVibratorFlagField;
    public Field mVibratorField;
    public Field mPEDbdNameField;
    public Field mEditField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            mRootField = PEKbdActivity.class.getDeclaredField("root");
            mRootField.setAccessible(true);
            mJiJackDetectionField = PEKbdActivity.class.getDeclaredField("hijackDetection");
            mJiJackDetectionField.setAccessible(true);
            mGlViewField = PEKbdActivity.class.getDeclaredField("glView");
            mGlViewField.setAccessible(true);
            mMaxCloseKbdField = PEKbdActivity.class.getDeclaredField("whenMaxCloseKbd");
            mMaxCloseKbdField.setAccessible(true);
            mLengthField = PEKbdActivity.class.getDeclaredField("length");
            mLengthField.setAccessible(true);
            mMaxLengthField = PEKbdActivity.class.getDeclaredField("maxLength");
            mMaxLengthField.setAccessible(true);
            mPEDbdField = PEKbdActivity.class.getDeclaredField("PEKbd");
            mPEDbdField.setAccessible(true);
            mVibratorFlagField = PEKbdActivity.class.getDeclaredField("vibrator_flag");
            mVibratorFlagField.setAccessible(true);
            mVibratorField = PEKbdActivity.class.getDeclaredField("vibrator");
            mVibratorField.setAccessible(true);
            mPEDbdNameField = PEKbdActivity.class.getDeclaredField("PEKbdName");
            mPEDbdNameField.setAccessible(true);
            mEditField = PEKbdActivity.class.getDeclaredField("edit");
            mEditField.setAccessible(true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    public void setIntentWithoutCheck() {
        try {
            // Clearing hijackDetection before another screen is opened means the parent does not
            // treat leaving this activity as a hijack.
            mJiJackDetectionField.set(this, false);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public void finishActivity() {
        try {
            // The flag is cleared before finish(), so closing the keyboard screen itself is not
            // treated as a hijack.
            mJiJackDetectionField.set(this, false);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        finish();
    }

    @Override
    public void setTheme(int resid) {
        // The resid passed in is ignored, and this style is applied instead.
        super.setTheme(R.style.zyt_edit);
    }

}
