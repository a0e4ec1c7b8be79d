// Stand-in for BGARefreshLayout (cn.bingoogolapple.refreshlayout): not served by any registry (JCenter only).
// Makes the header ("pull to refresh" / "refreshing") and footer ("loading more") views of a BGARefreshLayout.
package cn.bingoogolapple.refreshlayout;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public abstract class BGARefreshViewHolder {

    protected Context mContext;
    protected boolean mIsLoadingMoreEnabled;

    public BGARefreshViewHolder(Context context, boolean isLoadingMoreEnabled) {
        mContext = context;
        mIsLoadingMoreEnabled = isLoadingMoreEnabled;
    }

    public boolean isLoadingMoreEnabled() {
        return mIsLoadingMoreEnabled;
    }

    protected abstract String getRefreshingText();

    protected abstract String getLoadingMoreText();

    TextView newStateView(Context context, String text) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(0, padding, 0, padding);
        view.setTextColor(0xFF777777);
        view.setText(text);
        return view;
    }
}
