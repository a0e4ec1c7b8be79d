/*
 * Binds the announcement bar: a CarouselView that cycles through notices, a red dot for unread
 * state, a right arrow and spacer views above and below. The constructor sizes the item and its
 * two spacers from per-city tables, falling back to key 0 for cities not listed.
 * setNoticeModuleData sets the dot and the arrow from the list and starts the carousel. It also
 * installs a click handler that does nothing, sends the user to login, or clears the dot and opens
 * the announcement message list.
 */
package com.torderix.metro.homepage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.torderix.metro.R;
import com.torderix.metro.homepage.common.api.entity.AnnouncementInfo;
import com.torderix.metro.homepage.common.homepage.notice.CarouselView;
import com.torderix.metro.homepage.common.widget.MarginValue;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.tools.DensityUtil;
import com.torderix.router.Router;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoticeModuleHolder extends RecyclerView.ViewHolder {
    private final int NOTICE_LOOP_TIME = 10000;//10s轮播间隔
    public CarouselView carouselView;
    private Context mContext;
    private ImageView mIvRedDot;
    private RelativeLayout mRlNotice;
    private ImageView mIvRight;
    private View mViewBottom;
    private View mViewTop;

    /**
     * Three tables keyed by city id, each holding the width and height for one view, with key 0 as
     * the default.
     */
    private Map<Integer, MarginValue> contentViewMarginValueMap = new HashMap<>();
    private Map<Integer, MarginValue> bottomMarginValueMap = new HashMap<>();
    private Map<Integer, MarginValue> topMarginValueMap = new HashMap<>();

    public NoticeModuleHolder(Context context, View itemView) {
        super(itemView);
        this.mContext = context;
        mViewTop = itemView.findViewById(R.id.viewTop);
        carouselView = itemView.findViewById(R.id.hp_nmv);
        mRlNotice = itemView.findViewById(R.id.rl_notice);
        mIvRedDot = itemView.findViewById(R.id.hp_iv_red_dot);
        mIvRight = itemView.findViewById(R.id.iv_right);
        mViewBottom = itemView.findViewById(R.id.viewBottom);
        initPreValue();
        // Each lookup falls back to key 0 on its own. For example, city 3601 is in none of the
        // tables, so it gets a 76 dp item height and 5 dp spacers.
        MarginValue mvContent = contentViewMarginValueMap.get(CityManager.getCurrCityId());
        MarginValue mvBottom = bottomMarginValueMap.get(CityManager.getCurrCityId());
        MarginValue mvTop = topMarginValueMap.get(CityManager.getCurrCityId());
        if (mvContent == null) {
            mvContent = contentViewMarginValueMap.get(0);
        }
        if (mvBottom == null) {
            mvBottom = bottomMarginValueMap.get(0);
        }
        if (mvTop == null) {
            mvTop = topMarginValueMap.get(0);
        }
        if (mvContent != null) {
            // Replaces the item view's layout params with full width and the height from the
            // table.
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(mvContent.paramWidth, mvContent.paramHeigh);
            itemView.setLayoutParams(lp);
        }


        if (mvBottom != null) {
            RelativeLayout.LayoutParams bottomLayoutParams = new RelativeLayout.LayoutParams(mvBottom.paramWidth, mvBottom.paramHeigh);
            // The bottom spacer is pinned to the parent's bottom edge; the top spacer gets no
            // alignment rule.
            bottomLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mViewBottom.setLayoutParams(bottomLayoutParams);
        }

        if (mvTop != null) {
            RelativeLayout.LayoutParams topLayoutParams = new RelativeLayout.LayoutParams(mvTop.paramWidth, mvTop.paramHeigh);
            mViewTop.setLayoutParams(topLayoutParams);
        }

    }

    private void initPreValue() {
        // Each table is filled only while it is empty. For city 3501 the item is 64 dp tall, with
        // a 3 dp bottom spacer and a 0 dp top spacer.
        if (contentViewMarginValueMap.size() == 0) {
            contentViewMarginValueMap.put(0, new MarginValue(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(mContext, 76)));
            contentViewMarginValueMap.put(3202, new MarginValue(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(mContext, 76)));
            contentViewMarginValueMap.put(3501, new MarginValue(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(mContext, 64)));
        }
        if (bottomMarginValueMap.size() == 0) {
            bottomMarginValueMap.put(0, new MarginValue(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(mContext, 5)));
            bottomMarginValueMap.put(3202, new MarginValue(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(mContext, 5)));
            bottomMarginValueMap.put(3501, new MarginValue(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(mContext, 3)));
        }
        if (topMarginValueMap.size() == 0) {
            topMarginValueMap.put(0, new MarginValue(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(mContext, 5)));
            topMarginValueMap.put(3202, new MarginValue(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(mContext, 5)));
            topMarginValueMap.put(3501, new MarginValue(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(mContext, 0)));
        }
    }


    /**
     * The list must not be null, because its size is read at once.
     */
    public void setNoticeModuleData(final List<AnnouncementInfo> entities) {
        if (carouselView == null) {
            return;
        }
        if (entities.size() > 0) {
            mIvRight.setVisibility(View.VISIBLE);

            // Only the first notice drives the dot: a read status of 0 shows it, and any other
            // value hides it.
            mIvRedDot.setVisibility(entities.get(0).getReadStatus() == 0 ? View.VISIBLE : View.GONE);
        } else {
            mIvRight.setVisibility(View.GONE);

            mIvRedDot.setVisibility(View.GONE);
        }
        carouselView.setLoopTime(NOTICE_LOOP_TIME);
        carouselView.showNotice(entities);

        // Each bind installs a new listener that captures this call's list and replaces the
        // previous listener.
        mRlNotice.setOnClickListener(v -> {

            if (entities == null) return;
            if (entities.size() == 0) return;
            // When the list holds a single notice whose text equals the hp_notice_default string,
            // a click does nothing.
            if (entities.size() == 1) {
                String noticeDefault = mContext.getResources().getString(R.string.hp_notice_default);
                if (entities.get(0).getMsgContent().equals(noticeDefault)) {
                    return;
                }
            }
            // A user who is not logged in is routed to the login page, and the red dot stays
            // visible because the method returns first.
            if (!UserManager.getInstance(mContext).isLogin()) {
                Router.getInstance().buildWithUrl("msx://m.torderix.com/login/code").navigation(mContext);
                return;
            }
            // The dot is hidden here before navigating, and the message list is opened with
            // msgtype "2" and a title string.
            mIvRedDot.setVisibility(View.GONE);
            Router.getInstance().buildWithUrl("msx://m.torderix.com/message/list").withString("msgtype", "2").withString("titlestr", "公告消息").navigation(mContext);
        });
    }
}
