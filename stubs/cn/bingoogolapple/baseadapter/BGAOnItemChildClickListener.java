// Stand-in for BGABaseAdapter (cn.bingoogolapple.baseadapter): not served by any registry (JCenter only).
package cn.bingoogolapple.baseadapter;

import android.view.View;
import android.view.ViewGroup;

public interface BGAOnItemChildClickListener {
    void onItemChildClick(ViewGroup parent, View childView, int position);
}
