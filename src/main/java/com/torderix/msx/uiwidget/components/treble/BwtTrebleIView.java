/*
 * Row of three rounded-corner images with an optional title, filled from a module group, which
 * reports the position of the tapped image. setData hides the whole view unless the group has at
 * least three items, then loads the first three item icons, in order, into the three image views.
 * The title and subtitle appear only when the group name is non-empty. onClick maps the tapped
 * view to index 0, 1 or 2 and passes it to the listener set through setOnListItemClickListener, if
 * there is one.
 */
package com.torderix.msx.uiwidget.components.treble;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.torderix.metro.basebiz.api.entity.ModuleGroupV3;
import com.torderix.msx.uiwidget.R;
import com.torderix.msx.uiwidget.components.OnListItemClickListener;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * 横向三个图片 圆角4
 */

public class BwtTrebleIView extends LinearLayout implements View.OnClickListener {

    /**
     * Kept from init for the Glide calls in setData.
     */
    private Context mContext;
    private TextView mTvTitle;
    private TextView mTvSubTitle;
    private RoundedImageView mIvAdOne;
    private RoundedImageView mIvAdTwo;
    private RoundedImageView mIvAdThree;
    /**
     * Stays null until set; clicks are then ignored.
     */
    private OnListItemClickListener onListItemClickListener;

    public BwtTrebleIView(Context context) {
        this(context, null);
    }

    public BwtTrebleIView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BwtTrebleIView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.uibiz_treble_view, this);
        mTvTitle = findViewById(R.id.uibiz_tv_treble_title);
        mTvSubTitle = findViewById(R.id.uibiz_tv_treble_subtitle);
        mIvAdOne = findViewById(R.id.uibiz_iv_one);
        mIvAdTwo = findViewById(R.id.uibiz_iv_two);
        mIvAdThree = findViewById(R.id.uibiz_iv_three);
        mIvAdOne.setOnClickListener(this);
        mIvAdTwo.setOnClickListener(this);
        mIvAdThree.setOnClickListener(this);
    }

    public void setData(ModuleGroupV3 trebleData) {
        // Items after the third are ignored. With fewer than three items, or a null group or list,
        // the whole view becomes GONE and previously loaded images are not cleared.
        if (trebleData != null && trebleData.getItemList() != null && trebleData.getItemList().size() >= 3) {
            setVisibility(VISIBLE);
            // The subtitle's visibility follows the group name, so a subtitle is never shown
            // without a title.
            if (TextUtils.isEmpty(trebleData.getGroupName())) {
                mTvTitle.setVisibility(GONE);
                mTvSubTitle.setVisibility(GONE);
            } else {
                mTvTitle.setVisibility(VISIBLE);
                mTvSubTitle.setVisibility(VISIBLE);
                mTvTitle.setText(trebleData.getGroupName());
                mTvSubTitle.setText(trebleData.getSubGroupName());
            }

            // CenterCrop runs before RoundedCorners, so the corners are rounded on the cropped
            // image; Glide's RoundedCorners takes its radius of 4 in pixels.
            Glide.with(mContext)
                    .load(trebleData.getItemList().get(0).getItemIcon())
                    .apply(new RequestOptions()
                            .transforms(new CenterCrop(), new RoundedCorners(4))
                            .placeholder(R.drawable.uibiz_default_placeholder))
                    .into(mIvAdOne);

            Glide.with(mContext)
                    .load(trebleData.getItemList().get(1).getItemIcon())
                    .apply(new RequestOptions()
                            .transforms(new CenterCrop(), new RoundedCorners(4))
                            .placeholder(R.drawable.uibiz_default_placeholder))
                    .into(mIvAdTwo);

            Glide.with(mContext)
                    .load(trebleData.getItemList().get(2).getItemIcon())
                    .apply(new RequestOptions()
                            .transforms(new CenterCrop(), new RoundedCorners(4))
                            .placeholder(R.drawable.uibiz_default_placeholder))
                    .into(mIvAdThree);
        } else {
            setVisibility(GONE);
        }
    }

    public void setOnListItemClickListener(OnListItemClickListener onListItemClickListener) {
        this.onListItemClickListener = onListItemClickListener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the three images use this listener, so the default of 0 is always replaced by one
        // of the branches below.
        int index = 0;
        if (id == R.id.uibiz_iv_one) {
            index = 0;
        } else if (id == R.id.uibiz_iv_two) {
            index = 1;
        } else if (id == R.id.uibiz_iv_three) {
            index = 2;
        }
        // Without a listener, the tap is dropped after the index is worked out.
        if (null != onListItemClickListener) {
            onListItemClickListener.onItemClick(index);
        }
    }
}
