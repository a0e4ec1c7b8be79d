// Stand-in for the ImagePreview library (cc.shinichi.library): see ImagePreview.
package cc.shinichi.library.view.listener;

import android.view.View;

public interface OnBigImageLongClickListener {
    boolean onLongClick(View view, int position);
}
