// Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh): not served by any registry (JCenter only).
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
