/*
 * Toolbar row of up to six icon-only module entries. The constructor inflates the layout, starts
 * every icon at alpha 0 and attaches a ToolbarModulePresenter. setModuleInfos sends the list
 * through that presenter, which trims it to six and calls showTopModule back to fill the slots in
 * order. setViewAlpha then fades the icons of the visible slots, so slots that become visible
 * later take the current alpha only on the next call.
 */
package com.torderix.metro.homepage.common.homepage.toolbarmodule;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.torderix.metro.R;
import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.torderix.metro.homepage.common.homepage.viewpagemodule.ModuleView;

import java.util.List;

/**
 *
 * [Tool Bar Module]
 */

public class ToolbarModuleView extends LinearLayout implements ToolbarModuleContract.View {

    /**
     * Fixed slots filled in list order, index 0 going to mIvOne through index 5 to mIvSix.
     */
    private ModuleView mIvOne;
    private ModuleView mIvTwo;
    private ModuleView mIvThree;
    private ModuleView mIvFour;
    private ModuleView mIvFive;
    private ModuleView mIvSix;

    private ToolbarModuleContract.Presenter mPresenter;
    private Context mContext;

    public ToolbarModuleView(Context context) {
        this(context, null);
        mContext = context;
    }

    public ToolbarModuleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    /**
     * 初始化数据
     */
    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.hp_toolbar_module_view, this);

        mIvOne = (ModuleView) findViewById(R.id.hp_toolbar_iv_one);
        mIvTwo = (ModuleView) findViewById(R.id.hp_toolbar_iv_two);
        mIvThree = (ModuleView) findViewById(R.id.hp_toolbar_iv_three);
        mIvFour = (ModuleView) findViewById(R.id.hp_toolbar_iv_four);
        mIvFive = (ModuleView) findViewById(R.id.hp_toolbar_iv_five);
        mIvSix = (ModuleView) findViewById(R.id.hp_toolbar_iv_six);

        // Icons start fully transparent and stay so until setViewAlpha raises them.
        mIvOne.setIconAlpha(0);
        mIvTwo.setIconAlpha(0);
        mIvThree.setIconAlpha(0);
        mIvFour.setIconAlpha(0);
        mIvFive.setIconAlpha(0);
        mIvSix.setIconAlpha(0);

        // Attached here, so setModuleInfos can be called as soon as the view exists.
        mPresenter = new ToolbarModulePresenter(mContext);
        mPresenter.attachView(this);
    }

    public void setModuleInfos(List<ModuleInfo> datas) {
        mPresenter.setTopModuleDatas(datas);
    }

    @Override
    public void showTopModule(List<ModuleInfo> datas) {
        //现在最多六个
        mIvOne.setVisibility(GONE);
        mIvTwo.setVisibility(GONE);
        mIvThree.setVisibility(GONE);
        mIvFour.setVisibility(GONE);
        mIvFive.setVisibility(GONE);
        mIvSix.setVisibility(GONE);

        // All slots were hidden above so that a shorter list leaves no slot from an earlier,
        // longer one visible; for example three modules show slots one to three and leave four to
        // six hidden.
        if (datas.size() > 0) {
            setViewData(mIvOne, datas.get(0));
        }

        if (datas.size() > 1) {
            setViewData(mIvTwo, datas.get(1));
        }

        if (datas.size() > 2) {
            setViewData(mIvThree, datas.get(2));
        }

        if (datas.size() > 3) {
            setViewData(mIvFour, datas.get(3));
        }

        if (datas.size() > 4) {
            setViewData(mIvFive, datas.get(4));
        }

        if (datas.size() > 5) {
            setViewData(mIvSix, datas.get(5));
        }
    }

    /**
     * 设置顶部按钮的透明度
     *
     * @param alpha
     */
    public void setViewAlpha(int alpha) {
        // Only visible slots change; a hidden slot keeps its old alpha, 0 if never set, even after
        // showTopModule makes it visible again.
        if (mIvOne.getVisibility() == VISIBLE) {
            mIvOne.setIconAlpha(alpha);
        }
        if (mIvTwo.getVisibility() == VISIBLE) {
            mIvTwo.setIconAlpha(alpha);
        }
        if (mIvThree.getVisibility() == VISIBLE) {
            mIvThree.setIconAlpha(alpha);
        }
        if (mIvFour.getVisibility() == VISIBLE) {
            mIvFour.setIconAlpha(alpha);
        }
        if (mIvFive.getVisibility() == VISIBLE) {
            mIvFive.setIconAlpha(alpha);
        }
        if (mIvSix.getVisibility() == VISIBLE) {
            mIvSix.setIconAlpha(alpha);
        }
    }

    /**
     * 设置顶部viewdata
     *
     * @param view
     * @param moduleInfo
     */
    public void setViewData(ModuleView view, ModuleInfo moduleInfo) {
        view.setVisibility(VISIBLE);
        view.displayModuleInfo(moduleInfo);
        // The name label is hidden, so the toolbar shows icons only.
        view.hideName();
    }

}
