package com.lansalix.metrolib.model;

import java.util.List;

/**
 * The Mine page's menu as the mine service returns it (code 200 = ok): groups ("00000" mine,
 * "00001" other) of entries.
 */
public class StigMineMenuModel {
    private int code;
    private String msg;
    private List<MenuGroup> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<MenuGroup> getData() {
        return data;
    }

    public static class MenuGroup {
        private String code;
        private String name;
        private List<MenuItem> menuItems;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public List<MenuItem> getMenuItems() {
            return menuItems;
        }
    }

    public static class MenuItem {
        private String title;
        private String iconUrl;
        private String menuUrl;
        private boolean certification;
        private boolean login;

        public String getTitle() {
            return title;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getMenuUrl() {
            return menuUrl;
        }

        public boolean isCertification() {
            return certification;
        }

        public boolean isLogin() {
            return login;
        }
    }
}
