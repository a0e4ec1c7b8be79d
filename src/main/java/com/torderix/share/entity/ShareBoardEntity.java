/*
 * Carries the styling options for a share panel, grouped into title, cancel button, panel
 * background, menu items, page indicator and top margin, as plain fields with getters and setters.
 * Nothing is validated: each setter stores its value as given, the three visibility flags start
 * true, and every int left unset reads as 0.
 */
package com.torderix.share.entity;

/**
 * @Description: 分享面板样式实体类
 */
public class ShareBoardEntity {
    //标题相关
    private boolean titleVisibility = true;//标题是否显示,默认显示
    /**
     * Left null unless set; no default title text is supplied here, so the getter can return null.
     */
    private String titleText;//文字
    private  int titleTextColor;//文字颜色

    //取消按钮相关
    private  boolean cancelBtnVisibility = true;//取消按钮是否显示,默认显示
    /**
     * Like titleText, stays null until set.
     */
    private  String cancelBtnText;//文字
    private  int cancelBtnColor;//文字颜色
    /**
     * Separate from cancelBtnColor, which holds the button's text color.
     */
    private  int cancelBtnBgColor;//按钮背景颜色


    //整体背景
    private int shareboardBgColor;

    //菜单相关
    private int menuBgShape;//菜单背景样式
    /**
     * Paired with menuBgShape; both are stored as given, with no range check.
     */
    private  int menuBgShapeAngle;
    private  int menuBgColor;
    private  int menuTextColor;

    //指示器相关
    private  boolean indicatorVisibility = true;
    /**
     * Normal and selected indicator colors are independent ints; leaving both unset gives 0 for
     * each.
     */
    private  int indicatorNormalColor;
    private  int indicatorSelectedColor;

    //上边距
    private int topMargin;


    /**
     * Boolean getters use the is prefix, so JavaBeans-style readers see names such as
     * titleVisibility.
     */
    public boolean isTitleVisibility() {
        return titleVisibility;
    }

    public void setTitleVisibility(boolean titleVisibility) {
        this.titleVisibility = titleVisibility;
    }

    public String getTitleText() {
        return titleText;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public int getTitleTextColor() {
        return titleTextColor;
    }

    public void setTitleTextColor(int titleTextColor) {
        this.titleTextColor = titleTextColor;
    }

    public boolean isCancelBtnVisibility() {
        return cancelBtnVisibility;
    }

    public void setCancelBtnVisibility(boolean cancelBtnVisibility) {
        this.cancelBtnVisibility = cancelBtnVisibility;
    }

    public String getCancelBtnText() {
        return cancelBtnText;
    }

    public void setCancelBtnText(String cancelBtnText) {
        this.cancelBtnText = cancelBtnText;
    }

    public int getCancelBtnColor() {
        return cancelBtnColor;
    }

    public void setCancelBtnColor(int cancelBtnColor) {
        this.cancelBtnColor = cancelBtnColor;
    }

    public int getCancelBtnBgColor() {
        return cancelBtnBgColor;
    }

    public void setCancelBtnBgColor(int cancelBtnBgColor) {
        this.cancelBtnBgColor = cancelBtnBgColor;
    }

    /**
     * Background for the whole panel, as opposed to menuBgColor for the menu items.
     */
    public int getShareboardBgColor() {
        return shareboardBgColor;
    }

    public void setShareboardBgColor(int shareboardBgColor) {
        this.shareboardBgColor = shareboardBgColor;
    }

    public int getMenuBgShape() {
        return menuBgShape;
    }

    public void setMenuBgShape(int menuBgShape) {
        this.menuBgShape = menuBgShape;
    }

    public int getMenuBgShapeAngle() {
        return menuBgShapeAngle;
    }

    public void setMenuBgShapeAngle(int menuBgShapeAngle) {
        this.menuBgShapeAngle = menuBgShapeAngle;
    }

    public int getMenuBgColor() {
        return menuBgColor;
    }

    public void setMenuBgColor(int menuBgColor) {
        this.menuBgColor = menuBgColor;
    }

    public int getMenuTextColor() {
        return menuTextColor;
    }

    public void setMenuTextColor(int menuTextColor) {
        this.menuTextColor = menuTextColor;
    }

    /**
     * True by default, like the title and cancel visibility flags.
     */
    public boolean isIndicatorVisibility() {
        return indicatorVisibility;
    }

    public void setIndicatorVisibility(boolean indicatorVisibility) {
        this.indicatorVisibility = indicatorVisibility;
    }

    public int getIndicatorNormalColor() {
        return indicatorNormalColor;
    }

    public void setIndicatorNormalColor(int indicatorNormalColor) {
        this.indicatorNormalColor = indicatorNormalColor;
    }

    public int getIndicatorSelectedColor() {
        return indicatorSelectedColor;
    }

    public void setIndicatorSelectedColor(int indicatorSelectedColor) {
        this.indicatorSelectedColor = indicatorSelectedColor;
    }

    public int getTopMargin() {
        return topMargin;
    }

    /**
     * Any int is accepted, including negative values.
     */
    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }
}
