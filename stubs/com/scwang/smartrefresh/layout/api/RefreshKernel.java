// Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh): not served by any registry (JCenter only).
// Handed to headers and footers when they are set up; they call nothing on it here.
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
}
