/*
 * A city cell that inflates a name label and a test-hint label and shows either an opened or a
 * downloadable city in them. Both setData overloads apply one rule: the cell is enabled when beta
 * status is 0 or the user is logged in, and the hint shows only for a non-zero status.
 */
package com.torderix.metro.city.business.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.torderix.metro.R;
import com.torderix.metro.city.entity.DownloadCityInfo;
import com.torderix.metro.city.entity.SupportCityInfo;
import com.torderix.metro.sharedata.UserManager;

public class SingleCityView extends LinearLayout{
    private Context mContext;

    private TextView mTvCityName;
    private TextView mTvTestHint;

    public SingleCityView(Context context) {
        this(context, null);
    }

    public SingleCityView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleCityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private void init(Context context){
        mContext = context;
        setOrientation(LinearLayout.VERTICAL);

        // Inflating with a null root ignores the layout root's own params; the explicit
        // MATCH_PARENT width and WRAP_CONTENT height are used instead.
        View mainView = LayoutInflater.from(mContext).inflate(R.layout.city_item_single_city, null);
        addView(mainView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mTvCityName = mainView.findViewById(R.id.tv_city_name);
        mTvTestHint = mainView.findViewById(R.id.tv_city_test);

    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mTvCityName.setEnabled(enabled);
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // Listeners go to the name label only, so taps elsewhere in the cell do nothing, and
        // disabling the label in setEnabled is what blocks clicks.
        mTvCityName.setOnClickListener(l);
    }

    public void setData(SupportCityInfo info){
        mTvCityName.setText(info.getCityName());

        boolean isLogin = UserManager.getInstance(mContext.getApplicationContext()).isLogin();
        // Example: beta status 2 while logged out gives false || false, so the cell is disabled
        // and the hint shown; after login the same city is enabled, with the hint still shown.
        setEnabled(info.getBetaStatus() == 0 || isLogin);
        // INVISIBLE rather than GONE keeps the hint's space, so released and beta cells stay the
        // same height.
        mTvTestHint.setVisibility(info.getBetaStatus() == 0 ? INVISIBLE : VISIBLE);
    }

    public void setData(DownloadCityInfo info) {
        mTvCityName.setText(info.getCityName());
        boolean isLogin = UserManager.getInstance(mContext.getApplicationContext()).isLogin();
        setEnabled(info.getBetaStatus() == 0 || isLogin);
        mTvTestHint.setVisibility(info.getBetaStatus() == 0 ? INVISIBLE : VISIBLE);
    }
}
