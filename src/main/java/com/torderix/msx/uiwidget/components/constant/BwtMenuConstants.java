/*
 * Shared int constants: three menu layout type codes, 0 to 2, and a default maximum item count of
 * five.
 */
package com.torderix.msx.uiwidget.components.constant;

public class BwtMenuConstants {

    public static final int MENU_TYPE_SINGLE_LINE_BIG_ICON = 0; //大图标
    public static final int MENU_TYPE_SINGLE_LINE = 1; //小图标
    public static final int MENU_TYPE_DOUBLE_LINE = 2; //双行

    public static final int DEFAULT_MAX_SIZE = 5; //默认规定数量
}
