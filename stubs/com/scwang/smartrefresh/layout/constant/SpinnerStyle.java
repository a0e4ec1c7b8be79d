// Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh): not served by any registry (JCenter only).
// How a header or footer moves while the content is dragged (this stand-in shows and hides it in place).
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate
}
