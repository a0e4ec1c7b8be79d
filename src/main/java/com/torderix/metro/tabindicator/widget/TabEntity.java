/*
 * Holds the display settings for one tab: a title, selected and unselected picture strings,
 * selected and unselected color strings, a size flag and two int fallback pictures. Each
 * constructor sets a larger subset of these. Any field a constructor skips keeps its Java default:
 * false for isBig, 0 for the ints, null for the strings. The getters and setters store and return
 * values as given, with no checks.
 */
package com.torderix.metro.tabindicator.widget;

public class TabEntity {
    private CharSequence title;
    private String selectPic;
    private String unSelectPic;
    /**
     * Both colors are kept as plain strings; nothing here parses or checks them.
     */
    private String selectColor;
    private String unSelectColor;
    /**
     * Stays false unless the six- or eight-argument constructor or setBig sets it.
     */
    private boolean isBig;
    /**
     * Both fallback pictures stay 0 unless the eight-argument constructor or their setters set
     * them.
     */
    private int unSelectPicDefault;
    private int selectPicDefault;

    /**
     * This constructor leaves isBig false and both fallback ints 0.
     */
    public TabEntity(String title, String selectPic, String unSelectPic, String selectColor, String unSelectColor) {
        super();
        this.title = title;
        this.selectPic = selectPic;
        this.unSelectPic = unSelectPic;
        this.selectColor = selectColor;
        this.unSelectColor = unSelectColor;
    }

    /**
     * Same as the five-argument constructor plus the size flag; the fallback ints stay 0.
     */
    public TabEntity(String title, String selectPic, String unSelectPic, String selectColor, String unSelectColor, boolean isBig) {
        super();
        this.title = title;
        this.selectPic = selectPic;
        this.unSelectPic = unSelectPic;
        this.selectColor = selectColor;
        this.unSelectColor = unSelectColor;
        this.isBig = isBig;
    }

    /**
     * In the parameter list the selected fallback comes before the unselected one. The fields are
     * assigned in the other order, but each goes to the field of the same name.
     */
    public TabEntity(String title, String selectPic, String unSelectPic, int selectPicDefault, int unSelectPicDefault,
                     String selectColor, String unSelectColor, boolean isBig) {
        this.title = title;
        this.selectPic = selectPic;
        this.unSelectPic = unSelectPic;
        this.selectColor = selectColor;
        this.unSelectColor = unSelectColor;
        this.unSelectPicDefault = unSelectPicDefault;
        this.selectPicDefault = selectPicDefault;
        this.isBig = isBig;
    }

    public CharSequence getTitle() {
        return title;
    }

    /**
     * Any CharSequence is accepted here, while the constructors take only a String title.
     */
    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public String getSelectPic() {
        return selectPic;
    }

    public void setSelectPic(String selectPic) {
        this.selectPic = selectPic;
    }

    public String getUnSelectPic() {
        return unSelectPic;
    }

    public void setUnSelectPic(String unSelectPic) {
        this.unSelectPic = unSelectPic;
    }

    public String getSelectColor() {
        return selectColor;
    }

    public void setSelectColor(String selectColor) {
        this.selectColor = selectColor;
    }

    public String getUnSelectColor() {
        return unSelectColor;
    }

    public void setUnSelectColor(String unSelectColor) {
        this.unSelectColor = unSelectColor;
    }

    /**
     * @return the selectPicDefault
     */
    public int getSelectPicDefault() {
        return selectPicDefault;
    }

    /**
     * @param selectPicDefault the selectPicDefault to set
     */
    public void setSelectPicDefault(int selectPicDefault) {
        this.selectPicDefault = selectPicDefault;
    }

    /**
     * @return the unSelectPicDefault
     */
    public int getUnSelectPicDefault() {
        return unSelectPicDefault;
    }

    /**
     * @param unSelectPicDefault the unSelectPicDefault to set
     */
    public void setUnSelectPicDefault(int unSelectPicDefault) {
        this.unSelectPicDefault = unSelectPicDefault;
    }

    public boolean isBig() {
        return isBig;
    }

    /**
     * The setter is named setBig, to match the isBig getter.
     */
    public void setBig(boolean big) {
        isBig = big;
    }
}
