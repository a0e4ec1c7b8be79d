/*
 * Wraps a full-width BwtCommBanner, shows a list of BannerEntity items through it, and reports
 * taps by position to an outside OnListItemClickListener. The constructors build the banner in
 * init. setData hides the view for empty input, or otherwise hands the list to the banner along
 * with a click handler. Each tap goes from that handler through onItemClick to whichever listener
 * is registered at that moment.
 */
package com.torderix.msx.uiwidget.components.single;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torderix.msx.uiwidget.R;
import com.torderix.msx.uiwidget.components.OnListItemClickListener;
import com.torderix.msx.uiwidget.components.banner.BannerViewBinder;
import com.torderix.msx.uiwidget.components.banner.BwtCommBanner;
import com.torderix.msx.uiwidget.entity.BannerEntity;

import java.util.List;

public class BwtSingleView extends FrameLayout implements BwtCommBanner.OnBannerScrollListener, OnListItemClickListener {

    private OnListItemClickListener mItemClickListener;
    private BwtCommBanner mBwtCommBanner;

    public BwtSingleView(@NonNull Context context) {
        this(context, null);
    }

    public BwtSingleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BwtSingleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void setOnItemClickListener(OnListItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    public void setData(List<BannerEntity> data) {
        // A null or empty list hides the whole view and leaves the banner's previous data
        // untouched.
        if (data == null || data.size() < 1) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        if (mBwtCommBanner != null) {
            mBwtCommBanner.setData(data, new BannerViewBinder(R.layout.uibiz_group_single_item, new OnClickListener() {
                @Override
                public void onClick(View v) {
                  // The position is read from the tag under R.id.tag_position on the tapped item
                  // view, and the cast unboxes it, so that tag must hold an Integer.
                  int position = (int) v.getTag(R.id.tag_position);
                  // Going through onItemClick looks the listener up at tap time, so
                  // setOnItemClickListener may be called before or after setData.
                  BwtSingleView.this.onItemClick(position);
                }
            }));
        }
    }

    private void init(Context context, AttributeSet attrs) {
        // The same AttributeSet is handed to the inner banner, so XML attributes set on this view
        // also reach the banner.
        mBwtCommBanner = new BwtCommBanner(context, attrs);
        mBwtCommBanner.setBannerScrollListener(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(mBwtCommBanner, params);
    }

    @Override
    public void onScrolled(int page, float ratio, int distance) {

    }

    @Override
    public void onScrollChange(int state, int globalState) {

    }

    @Override
    public void onItemClick(int position) {
        if (mItemClickListener != null) {
            mItemClickListener.onItemClick(position);
        }
    }
}
