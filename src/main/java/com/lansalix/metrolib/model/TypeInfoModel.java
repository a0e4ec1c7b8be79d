package com.lansalix.metrolib.model;

import java.util.List;

/**
 * The apps (ticket kinds) that can be invoiced, as the invoice service lists them, with a hint.
 */
public class TypeInfoModel {
    private String hint;
    private List<TypeInfoAPP> data;

    public String getHint() {
        return hint;
    }

    public List<TypeInfoAPP> getData() {
        return data;
    }

    public static class TypeInfoAPP {
        private String id;
        private String name;
        private String iconUrl;
        private String vdescribe;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getVdescribe() {
            return vdescribe;
        }
    }
}
