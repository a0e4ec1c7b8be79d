/*
 * Shows one homepage module tile: an icon, a name and an optional red dot, inflated from a layout
 * inside this LinearLayout. The child views are looked up once in init, so every setter relies on
 * the constructor having run first. displayModuleInfo fills the tile from a ModuleInfo and wires
 * its click handling. When given null it falls back to displayDefaultEmpty, which blanks the tile
 * and removes click handling. Icon size, alpha, name color and red-dot visibility are set
 * separately by the owner after binding.
 */
package com.torderix.metro.homepage.common.homepage.viewpagemodule;

import android.content.Context;
import android.graphics.Color;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torderix.metro.R;
import com.torderix.metro.basebiz.api.Util;
import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.torderix.metro.basebiz.util.RouterUtil;
import com.torderix.metro.homepage.common.util.permission.PermissionEvent;
import com.torderix.metro.tools.DensityUtil;
import com.torderix.metro.tools.StringUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import org.greenrobot.eventbus.EventBus;

public class ModuleView extends LinearLayout {

    // 内容view
    private View contentView;

    // 内容上下文
    private Context mContext;

    // 模块icon
    private SimpleDraweeView mIvIcon;

    // 模块名
    private TextView mTvName;

    // 模块上的小红点
    private ImageView mIvRedDot;


    // 模块信息
    private ModuleInfo mModuleInfo;

    public ModuleView(Context context) {
        this(context, null);
    }

    public ModuleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ModuleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 初始化view
     * 1. 初始化并加载布局
     * 2. 初始化各控件
     *
     * @param context 上下文
     */
    private void init(Context context) {
        this.mContext = context;
        LayoutInflater inflater =
                (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the layout root's own params are not applied; the
        // MATCH_PARENT params added next take their place.
        contentView = inflater.inflate(R.layout.hp_item_viewpage_module, null);
        LayoutParams contentViewParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(contentView, contentViewParam);
        // 初始化控件
        mIvIcon = contentView.findViewById(R.id.sdv_module_icon);
        mTvName = contentView.findViewById(R.id.tv_module_name);
        mIvRedDot = contentView.findViewById(R.id.iv_module_reddot);
        // 默认隐藏小红点
        mIvRedDot.setVisibility(GONE);
    }

    public void setIconAlpha(int iconAlpha) {

        // The alpha (0 to 255) goes to the icon drawable and also becomes the alpha of a fixed
        // grey name color, so 128 gives a half-transparent icon and grey text; this replaces any
        // color set through setNameColor.
        mIvIcon.getDrawable().setAlpha(iconAlpha);
        mTvName.setTextColor(Color.argb(iconAlpha, 0x99, 0x99, 0x99));
    }

    private void setName(String name) {
        mTvName.setText(name);
    }

    public void setNameColor(int color) {
        mTvName.setTextColor(color);
    }

    public void hideName() {
        mTvName.setVisibility(GONE);
    }

    private void setIcon(String icon) {
        // Non-empty values get a query string with width and height 150 appended; empty or null
        // values are passed on unchanged.
        if (StringUtil.isEmpty(icon)) {
            mIvIcon.setImageURI(icon);
        } else {
            mIvIcon.setImageURI(icon+"?imageView2/2/w/150/h/150");
        }

    }


    /**
     * The value is in dp and used for both sides, so 30 gives a square 30dp icon centered
     * horizontally; the params type requires the icon's parent to be a RelativeLayout.
     */
    public void setIconWidthHeight(int height) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                DensityUtil.dp2px(getContext(), height), DensityUtil.dp2px(getContext(), height));
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mIvIcon.setLayoutParams(layoutParams);
    }

    public void displayModuleInfo(final ModuleInfo moduleInfo) {
        this.mModuleInfo = moduleInfo;
        // A null module shows the placeholder tile instead of real content.
        if (mModuleInfo == null) {
            displayDefaultEmpty();
            return;
        }
        String moduleName = moduleInfo.getModule_name();
        String moduleIcon = moduleInfo.getModule_icon();
        setName(moduleName);
        setIcon(moduleIcon);

        // Clears the grey placeholder background that displayDefaultEmpty may have left on the
        // name when this view is rebound.
        mTvName.setBackgroundColor(Color.TRANSPARENT);
        // The listener reads the captured moduleInfo, and each call installs a new listener that
        // replaces the previous one.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String moduleCode = moduleInfo.getModule_code();
                Util.addStatistics(moduleCode);
                // A module whose URL equals the fixed scan route posts a PermissionEvent on the
                // default EventBus for a subscriber to handle; every other module is navigated
                // through RouterUtil.
                if (moduleInfo.getModule_url().equals("msx://m.torderix.com/scan/index")) {
                    EventBus.getDefault().post(new PermissionEvent("scan", moduleInfo));
                }else {
                    RouterUtil.navigateByModuleInfo(mContext, moduleInfo);
                }
            }
        });
    }

    /**
     * Probes the camera by opening it and writing back its own parameters; any exception along the
     * way yields false. The camera is released whenever it was opened, whatever the outcome.
     */
    public boolean cameraIsCanUse() {
        boolean isCanUse = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            isCanUse = false;
        }

        if (mCamera != null) {
            try {
                mCamera.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isCanUse;
    }

    public void displayDefaultEmpty() {
        ModuleView.this.setVisibility(VISIBLE);
        mTvName.setText("");
        mTvName.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.hp_text_default_bg));
        setIcon(null);
        // Setting a listener, even null, marks a view clickable, so clickability is turned off
        // explicitly afterwards.
        setOnClickListener(null);
        setClickable(false);
    }

    public void showRedDot(boolean isShow) {
        mIvRedDot.setVisibility(isShow ? VISIBLE : GONE);
    }
}
