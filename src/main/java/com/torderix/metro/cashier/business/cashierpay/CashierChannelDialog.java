/*
 * Shows a dialog that lists pay channels and reports which row the user picks. The constructor
 * inflates the layout, sets up a vertical list with a 1 dp gap between rows, and wires the close
 * icon to dismiss the dialog. setInfos must then be called with the channel list and a selection
 * callback before the dialog is shown. A tap on a payable row, or on the last row whatever its
 * state, passes the row position to the callback and dismisses the dialog.
 */
package com.torderix.metro.cashier.business.cashierpay;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torderix.metro.cashier.R;
import com.torderix.metro.cashier.api.entity.ShowChannelInfo;
import com.torderix.metro.tools.DensityUtil;
import com.torderix.metro.uikit.dialog.BaseDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class CashierChannelDialog extends BaseDialog {

    private RecyclerView mRecyclerView;
    private ImageView mIvCancel;
    private DialogInterface.OnClickListener mListener;
    private List<ShowChannelInfo> mInfos = new ArrayList<>();
    private ChannelListAdapter mAdapter;
    private OnItemClickListener mItemClickListener;
    private Context mContext;

    /**
     * Receives the tapped row's position; the caller decides what each position means.
     */
    interface OnChannelSelect{
        void select(int position);
    }

    public class SpacesItemDecoration extends RecyclerView.ItemDecoration{
        private int space;
        public SpacesItemDecoration(int space) {
            this.space=space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Skips the first row, so the gap sits only between rows and never above the list.
            if(parent.getChildPosition(view) != 0)
                outRect.top=space;
        }
    }

    public CashierChannelDialog(Context context) {
        super(context);
        setContentView(R.layout.cashier_channel_list_layout);
        mContext = context;
        mIvCancel = findViewById(R.id.iv_channel_list_close);
        mRecyclerView = findViewById(R.id.recyc_channel_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Converts 1 dp to pixels for the current screen density and uses that as the row gap.
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(DensityUtil.dp2px(mContext,1)));

        mIvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * A null or empty list returns before any adapter is set, so the dialog keeps whatever it
     * showed before. Each call replaces the touch listener added by the previous call.
     */
    public void setInfos(final List<ShowChannelInfo> infos, final OnChannelSelect onChannelSelect) {
        mInfos = infos;
        if(mInfos == null || mInfos.isEmpty()){
            return;
        }
        mAdapter = new ChannelListAdapter(mContext, mInfos);
        mRecyclerView.setAdapter(mAdapter);

        if (mItemClickListener != null) {
            mRecyclerView.removeOnItemTouchListener(mItemClickListener);
        }
        mItemClickListener = new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, final View view, final int position) {
                // Reads from the captured infos argument, which is the same list as mInfos for
                // this call. Rows whose getCanPay() is false ignore taps, except the last row,
                // which always reports its position and closes the dialog.
                if (infos.get(position).getCanPay() || position == infos.size() - 1) {
                    if(onChannelSelect != null){
                        onChannelSelect.select(position);
                    }
                    // Dismisses even when no callback was given, so any accepted tap closes the
                    // dialog.
                    dismiss();
                }
            }
        };
        mRecyclerView.addOnItemTouchListener(mItemClickListener);
    }
}
