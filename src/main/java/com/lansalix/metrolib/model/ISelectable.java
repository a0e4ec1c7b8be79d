package com.lansalix.metrolib.model;

/**
 * An item of a list where items, and groups of items, can be picked (e.g. trips to invoice).
 */
public interface ISelectable {

    /**
     * Methods work at two levels: single items and the groups they belong to.
     */
    void selectItem();

    void unSelectItem();

    boolean isSelItem();

    void onItemSelClick();

    String getModelId();

    int getModelType();

    String getGrpupId();

    boolean isSelGroup();

    void onGroupSelClick();

    void selGroup();

    void unSelGroup();
}
