// Stand-in for the ImagePreview library (cc.shinichi.library): see ImagePreview.
package cc.shinichi.library.view.listener;

import android.view.View;

public interface OnBigImageClickListener {
    void onClick(View view, int position);
}
