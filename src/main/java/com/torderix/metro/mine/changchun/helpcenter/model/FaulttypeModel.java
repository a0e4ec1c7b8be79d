package com.torderix.metro.mine.changchun.helpcenter.model;

/**
 * A kind of fault the user can report (help center).
 */
public class FaulttypeModel {
    private String code;
    private String menu_description;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMenu_description() {
        return menu_description;
    }

    public void setMenu_description(String menu_description) {
        this.menu_description = menu_description;
    }
}
