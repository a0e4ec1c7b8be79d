/*
 * Final card in the scene list. It inflates scene_card_view_last, shows a count of scenes in a
 * text view, and stores default coordinates parsed from strings.
 */
package com.torderix.metro.scene.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torderix.metro.scene.R;

public class LastCardView extends RelativeLayout {

    private Context mContext;
    private TextView mSiteNums;
    private double mLatitude,mLongitude;
    public LastCardView(Context context) {
        this(context,null);
    }

    public LastCardView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public LastCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.scene_card_view_last,this);
        mSiteNums = (TextView) findViewById(R.id.hp_tv_card_num);
    }

    public void setSiteTotalNums(int num){
        // The number is appended to a fixed Chinese label, so num = 7 shows "虚拟场景数量: 7".
        mSiteNums.setText("虚拟场景数量: " + num);
    }

    /**
     * Both values are parsed, and any failure resets both to 0.0. For example, "31.2" with a null
     * longitude throws on the second parse, so the latitude already parsed is also overwritten
     * with 0.0.
     */
    public void setDefaultLatitudeLongtitude(String latitude,String longitude){
        try {
            mLatitude = Double.parseDouble(latitude);
            mLongitude = Double.parseDouble(longitude);
        }catch (Exception e){
            mLatitude = 0.0;
            mLongitude = 0.0;
        }
    }
}
