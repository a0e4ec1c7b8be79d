/*
 * A menu group: a grouping value plus the menu items that belong to it.
 */
package com.lansalix.metrolib.studentcard.model;

import java.util.List;

public class StudentMenuGroup {
    //分组数字
    private String grouping;
    /**
     * Null until setList is called, because the constructor leaves it unset.
     */
    private List<StudentMenuItem> list;

    public StudentMenuGroup(){

    }

    public String getGrouping() {
        return grouping;
    }

    public void setGrouping(String grouping) {
        this.grouping = grouping;
    }

    public List<StudentMenuItem> getList() {
        return list;
    }

    public void setList(List<StudentMenuItem> list) {
        this.list = list;
    }

}
