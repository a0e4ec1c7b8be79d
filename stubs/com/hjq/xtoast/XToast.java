// Stand-in for the XToast library (com.hjq.xtoast): not served by any registry (JitPack only).
// A toast with a custom layout: the layout is inflated, its icon and text set by id, then shown in a
// plain android.widget.Toast (the window animation is left out).
package com.hjq.xtoast;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class XToast<X extends XToast<?>> {

    private final Context mContext;
    private View mView;
    private int mDuration = Toast.LENGTH_SHORT;

    public XToast(Context context) {
        mContext = context;
    }

    @SuppressWarnings("unchecked")
    public X setView(int layoutId) {
        mView = LayoutInflater.from(mContext).inflate(layoutId, null);
        return (X) this;
    }

    /** Duration in milliseconds; a toast shows for the short or the long time, whichever is nearer. */
    @SuppressWarnings("unchecked")
    public X setDuration(int duration) {
        mDuration = duration > 2750 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        return (X) this;
    }

    @SuppressWarnings("unchecked")
    public X setAnimStyle(int id) {
        return (X) this;
    }

    @SuppressWarnings("unchecked")
    public X setImageDrawable(int viewId, int drawableId) {
        ((ImageView) mView.findViewById(viewId)).setImageResource(drawableId);
        return (X) this;
    }

    @SuppressWarnings("unchecked")
    public X setText(int viewId, CharSequence text) {
        ((TextView) mView.findViewById(viewId)).setText(text);
        return (X) this;
    }

    public void show() {
        Toast toast = new Toast(mContext.getApplicationContext());
        toast.setView(mView);
        toast.setDuration(mDuration);
        toast.show();
    }
}
