/*
 * Shows a bottom-anchored dialog whose grid lists menu options given as string keys, each drawn as
 * an icon above a short label. The Builder collects the key list and a click listener. Its create
 * method builds the dialog, wraps both in a BuildInfo and hands that to applyBuildInfo, which
 * gives the list to a MenuAdapter and wires up grid taps. A tap passes the tapped key string back
 * to the listener and then dismisses the dialog.
 */
package com.torderix.metro.base.webview.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.torderix.metro.tools.ScreenUtil;
import com.torderix.metro.uikit.dialog.BaseDialog;
import com.torderix.metro.webview.R;

import java.util.List;

public class BwtWebViewMenu extends BaseDialog {

    /**
     * Receives the raw option key of the tapped cell, such as "shareBtn", not its visible label.
     */
    public interface OnMenuClickListener {
        void onclick(String val);
    }

    /**
     * Carries the adapter, options and listener from the Builder into applyBuildInfo; the click
     * handler keeps reading options and listener from this same object.
     */
    private static class BuildInfo {
        MenuAdapter mAdapter;
        List<String> options;
        OnMenuClickListener listener;
    }

    private GridView mGvMenuView;

    /**
     * The layout is inflated first because the grid lookup below needs it; the window is then
     * anchored to the bottom with the bottom-menu animation style.
     */
    public BwtWebViewMenu(Context context) {
        super(context);
        setContentView(R.layout.web_dialog_webview_menu);
        mGvMenuView = findViewById(R.id.gv_menu);
        configWindowAttr(Gravity.BOTTOM, R.style.BwtBottomMenuAnimation, 0);
    }

    private void applyBuildInfo(final BuildInfo buildInfo) {
        buildInfo.mAdapter.setOptions(buildInfo.options);
        mGvMenuView.setAdapter(buildInfo.mAdapter);
        mGvMenuView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions past the end of the option list do nothing, and the dialog stays open.
                if (position < buildInfo.options.size()) {
                    String s = buildInfo.options.get(position);
                    buildInfo.listener.onclick(s);
                    // Dismisses only after the listener has returned, so the listener runs while
                    // the dialog is still showing.
                    dismiss();
                }
            }
        });
    }

    private static class MenuAdapter extends BaseAdapter {

        private Context context;
        private List<String> options;

        public MenuAdapter(Context context) {
            this.context = context;
        }

        /**
         * Keeps the caller's list rather than a copy, so the Builder, the click handler and the
         * adapter all read the same list.
         */
        public void setOptions(List<String> options) {
            this.options = options;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the grid shows no cells.
            if (options == null) {
                return 0;
            }
            return options.size();
        }

        @Override
        public Object getItem(int i) {
            if (options == null) {
                return null;
            }
            return options.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * Builds a fresh TextView on each call. The icon is chosen by key, with a fallback icon
         * for unknown keys, and placed above a one-line label that ends in an ellipsis when it is
         * too long.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            String key = options.get(i);
            Drawable drawable = null;
            switch (key) {
                case "copyLinkBtn":
                    drawable = context.getResources().getDrawable(R.mipmap.web_ic_share_copy);
                    break;
                case "shareBtn":
                    drawable = context.getResources().getDrawable(R.mipmap.web_ic_share_sendto);
                    break;
                case "reloadBtn":
                    drawable = context.getResources().getDrawable(R.mipmap.web_ic_share_refresh);
                    break;
                case "openBrowser":
                    drawable = context.getResources().getDrawable(R.mipmap.web_ic_share_openthrid);
                    break;
                default:
                    drawable = context.getResources().getDrawable(R.mipmap.web_ic_share_defalut);
                    break;
            }
            int textColor = Color.parseColor("#8a8a8a");
            // Sizes come from the screen width: on a 1080-pixel-wide screen each cell is 1080/4 =
            // 270 px wide and the icon is 1080/12 = 90 px square.
            int width = ScreenUtil.getWidth(context);
            int itemWidth = width / 4;
            int iconDimension = width / 12;
            if (drawable != null) {
                // setCompoundDrawables draws with the drawable's own bounds, so without this size
                // the icon would not appear.
                drawable.setBounds(0, 0, iconDimension, iconDimension);
            }
            ViewGroup.LayoutParams itemLayoutParams = new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            String text = "";
            // Only the four known keys get a label; any other key keeps the empty text and shows
            // just the fallback icon.
            switch (options.get(i)) {
                case "copyLinkBtn":
                    text = "复制链接";
                    break;
                case "reloadBtn":
                    text = "刷新";
                    break;
                case "shareBtn":
                    text = "分享";
                    break;
                case "openBrowser":
                    text = "在浏览器打开";
                    break;
            }

            textView.setText(text);
            textView.setTextColor(textColor);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            textView.setCompoundDrawables(null, drawable, null, null);
            // Converts the 10 dp gap between icon and label to pixels for this screen.
            textView.setCompoundDrawablePadding(dp2px(context, 10));
            textView.setLayoutParams(itemLayoutParams);
            return textView;
        }
    }

    /**
     * Scales dp by the display density and truncates to int, so 10 dp at density 2.75 gives 27.5
     * and then 27 px.
     */
    private static int dp2px(Context context, float dpVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, context.getResources().getDisplayMetrics());
    }

    public static class Builder {

        private List<String> mOptions;
        private OnMenuClickListener mListener;
        private Context mContext;

        public Builder(Context context) {
            this.mContext = context;
        }

        public Builder setOptions(List<String> val, OnMenuClickListener listener) {
            mOptions = val;
            mListener = listener;
            return this;
        }

        /**
         * Options and listener must be set through setOptions before create. The dialog can be
         * cancelled with the back key or by touching outside it.
         */
        public BwtWebViewMenu create() {
            BwtWebViewMenu bwtWebViewMenu = new BwtWebViewMenu(mContext);

            BuildInfo buildInfo = new BuildInfo();
            MenuAdapter menuAdapter = new MenuAdapter(mContext);
            buildInfo.mAdapter = menuAdapter;
            buildInfo.options = mOptions;
            buildInfo.listener = mListener;
            bwtWebViewMenu.applyBuildInfo(buildInfo);
            bwtWebViewMenu.setCanceledOnTouchOutside(true);
            bwtWebViewMenu.setCancelable(true);
            return bwtWebViewMenu;
        }
    }
}
