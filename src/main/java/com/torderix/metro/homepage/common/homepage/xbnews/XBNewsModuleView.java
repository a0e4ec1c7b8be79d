/*
 * Shows a vertical list of news items in a RecyclerView that the view creates and adds to itself
 * on construction. showNewsDatas hands a list to the inner adapter, which adds one blank row at
 * the end and picks a row layout by position. While the list holds fewer than ten items, every
 * item uses the large-image row. From ten items on, only the first does and the rest use the
 * compact row. Both row holders fill in a title, an image and a formatted date, and send a tap
 * through Router when the item has a target.
 */
package com.torderix.metro.homepage.common.homepage.xbnews;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torderix.metro.R;
import com.torderix.metro.homepage.common.api.entity.NewsInfo;
import com.torderix.metro.tools.DensityUtil;
import com.torderix.metro.tools.ScreenUtil;
import com.torderix.metro.tools.TimeUtil;
import com.torderix.router.Router;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class XBNewsModuleView extends LinearLayout {
    private Context mContext;
    private RecyclerView mNewsRecyclerView;
    private XBNewsAdapter mProAdapter;

    public XBNewsModuleView(Context context) {
        this(context, null);
    }

    public XBNewsModuleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mNewsRecyclerView = new RecyclerView(mContext);
        // LinearLayoutManager defaults to vertical orientation, so rows stack top to bottom.
        mNewsRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        addView(mNewsRecyclerView, p);
    }

    public void showNewsDatas(List<NewsInfo> data) {
        // The adapter is created on the first call only; later calls reuse it and just swap the
        // list.
        if (mProAdapter == null) {
            mProAdapter = new XBNewsAdapter(getContext());
            mNewsRecyclerView.setAdapter(mProAdapter);
        }
        // A null list keeps whatever the adapter already shows; on a first call with null, the new
        // adapter's list is empty, so only the blank trailing row renders.
        if (data != null) {
            mProAdapter.setNewsModuleInfos(data);
        }
    }

    public class XBNewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context mContext;
        /**
         * View-type codes returned by getItemViewType and switched on in onCreateViewHolder: -1 is
         * the large row, 1 the compact row and 0 the blank last row.
         */
        private final int COMMON_MODULE = -1;
        private final int MORE_MODULE = 1;
        private final int EMPTY_VIEW = 0;
        private List<NewsInfo> mModuleInfos = new ArrayList<>();
        /**
         * Threshold compared against getItemCount, which is the list size plus one, so the compact
         * layout starts once the list holds 10 items.
         */
        private int mMaxNum = 10;

        public XBNewsAdapter(Context context) {
            mContext = context;
        }

        public void setNewsModuleInfos(List<NewsInfo> moduleInfos) {
            // The caller's list is kept by reference, not copied, and every row is redrawn.
            mModuleInfos = moduleInfos;
            notifyDataSetChanged();
        }


        /**
         * Each type code maps to one layout and one holder class; onBindViewHolder casts using the
         * same position rules, so the two must stay in step.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == COMMON_MODULE) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hp_item_index_footerholder, parent, false);
                mFooterViewHolder = new FooterViewHolder(view);
                return mFooterViewHolder;
            } else if (viewType == MORE_MODULE) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hp_item_more_footerholder, parent, false);
                mFooterMoreViewHolder = new FooterMoreViewHolder(view);
                return mFooterMoreViewHolder;
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hp_empty_view, parent, false);
                return new ViewHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Mirrors getItemViewType branch for branch so each cast meets the holder created for
            // that position; changing one without the other throws ClassCastException. The last
            // position is the blank row and binds nothing.
            if (getItemCount() > mMaxNum) {
                if (position == 0) {
                    ((FooterViewHolder) holder).setData(mModuleInfos.get(position));
                } else if (position < getItemCount() - 1) {
                    ((FooterMoreViewHolder) holder).setData(mModuleInfos.get(position));
                }
            } else {
                if (position < getItemCount() - 1) {
                    ((FooterViewHolder) holder).setData(mModuleInfos.get(position));
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Example with 10 items: the count is 11 > 10, so position 0 is large, 1 to 9 are
            // compact and 10 is blank. With 9 items the count is 10, so 0 to 8 are large and 9 is
            // blank. An empty list yields just the blank row.
            if (getItemCount() > mMaxNum) {
                if (position == 0) {
                    return COMMON_MODULE;
                } else if (position < getItemCount() - 1) {
                    return MORE_MODULE;
                } else {
                    return EMPTY_VIEW;
                }
            } else {
                if (position < getItemCount() - 1) {
                    return COMMON_MODULE;
                } else {
                    return EMPTY_VIEW;
                }
            }
        }

        @Override
        public int getItemCount() {
            // The extra slot is the trailing blank row, so the count is never below 1.
            return mModuleInfos.size() + 1;
        }

        private FooterViewHolder mFooterViewHolder;
        private FooterMoreViewHolder mFooterMoreViewHolder;

        public class FooterViewHolder extends RecyclerView.ViewHolder {

            SimpleDraweeView simpleDraweeView;
            TextView titleView;
            TextView dateView;
            RelativeLayout container;

            public FooterViewHolder(View view) {
                super(view);
                simpleDraweeView = view.findViewById(R.id.sdv_footer_one);
                titleView = view.findViewById(R.id.tv_title);
                dateView = view.findViewById(R.id.tv_news_date);
                container = view.findViewById(R.id.rl_sdv_container);
                int sreenWidth = ScreenUtil.getWidth(view.getContext());
                // The image spans the screen width less 12dp on each side, at a 340:140 aspect.
                // Example: a 1080px screen at density 3 gives 12dp = 36px, a width of 1080 - 72 =
                // 1008 and a height of 1008 * 140 / 340 = 415 after integer truncation.
                int width = sreenWidth - (DensityUtil.dp2px(view.getContext(), 12) * 2);
                int height = width * 140 / 340;
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
                simpleDraweeView.setLayoutParams(layoutParams);
            }

            public void setData(final NewsInfo moduleInfo) {

                // A null item leaves the row showing what it last bound, since nothing is reset.
                if (moduleInfo == null) {
                    return;
                }
                titleView.setText(moduleInfo.getTitle());
                simpleDraweeView.setImageURI(Uri.parse(moduleInfo.getBigPic()));
                dateView.setText(TimeUtil.getDateFormat(moduleInfo.getCreateTime(), "MM-dd HH:mm"));
                // The else branch clears the listener, because a recycled holder would otherwise
                // keep the previous item's target.
                if (!TextUtils.isEmpty(moduleInfo.getGoTo())) {
                    container.setOnClickListener(v->{
                        // Navigation uses the adapter's context, the one passed in when
                        // showNewsDatas created the adapter.
                        Router.getInstance().buildWithUrl(moduleInfo.getGoTo()).navigation(mContext);
                    });
                } else {
                    container.setOnClickListener(null);
                }
            }

        }

        public class FooterMoreViewHolder extends RecyclerView.ViewHolder {

            SimpleDraweeView simpleDraweeView;
            TextView titleView;
            RelativeLayout container;
            TextView dateView;

            public FooterMoreViewHolder(View view) {
                super(view);
                simpleDraweeView = view.findViewById(R.id.sdv_footer_one);
                titleView = view.findViewById(R.id.tv_title);
                dateView = view.findViewById(R.id.tv_news_date);
                container = view.findViewById(R.id.rl_sdv_container);
                int sreenWidth = ScreenUtil.getWidth(view.getContext());

                int width = sreenWidth - (DensityUtil.dp2px(view.getContext(), 12) * 2);
                // The image width is 110/375 of the screen and the height is 86/110 of that, each
                // step truncated by integer division. For a 1080px screen: 1080 * 110 / 375 = 316
                // wide and 316 * 86 / 110 = 247 high.
                int height = sreenWidth * 110 / 375 * 86 / 110;

                RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(sreenWidth * 110 / 375,height);
                simpleDraweeView.setLayoutParams(layoutParams1);
                // The container spans the screen less 24dp at the image's height, with a 12dp gap
                // above each row; the params class must match the type of the container's parent
                // layout.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width,height);
                layoutParams.setMargins(0,DensityUtil.dp2px(view.getContext(),12),0,0);
                container.setLayoutParams(layoutParams);
            }

            public void setData(final NewsInfo moduleInfo) {
                if (moduleInfo == null) {
                    return;
                }
                titleView.setText(moduleInfo.getTitle());
                simpleDraweeView.setImageURI(Uri.parse(moduleInfo.getBigPic()));
                dateView.setText(TimeUtil.getDateFormat(moduleInfo.getCreateTime(), "MM-dd HH:mm"));
                // Same click rule as the large row: a blank target clears any listener left over
                // from recycling.
                if (!TextUtils.isEmpty(moduleInfo.getGoTo())) {
                    container.setOnClickListener(v->{
                        Router.getInstance().buildWithUrl(moduleInfo.getGoTo()).navigation(mContext);
                    });
                } else {
                    container.setOnClickListener(null);
                }
            }

        }

        /**
         * Holder for the blank trailing row; it has no fields and onBindViewHolder never binds it.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            public ViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

}
