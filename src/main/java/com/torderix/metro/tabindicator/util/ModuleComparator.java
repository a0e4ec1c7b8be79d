/*
 * Orders ModuleInfo entries by module template number, then by module sort value, both ascending.
 * Templates are compared as integers, so "2" comes before "10". When either template does not
 * parse as an integer, the pair is reported as equal.
 */
package com.torderix.metro.tabindicator.util;

import com.torderix.metro.basebiz.api.entity.ModuleInfo;

import java.util.Comparator;

public class ModuleComparator implements Comparator<ModuleInfo> {
    @Override
    public int compare(ModuleInfo o1, ModuleInfo o2) {
        try {
            // Numeric parse: ("2", sort 5) against ("10", sort 1) gives -1 because 2 < 10, and the
            // sort values are not consulted.
            int module_template1 = Integer.parseInt(o1.getModule_template());
            int module_template2 = Integer.parseInt(o2.getModule_template());
            if (module_template1 < module_template2)
                return -1;
            else if (module_template1 > module_template2)
                return 1;
            else {
                int sort1 = o1.getModule_sort();
                int sort2 = o2.getModule_sort();
                if (sort1 < sort2)
                    return -1;
                else if (sort1 > sort2)
                    return 1;
                else
                    return 0;
            }
        } catch (Exception e) {
            // Any exception, such as a null or non-numeric template, makes the pair compare as
            // equal and does not reach the caller.
            return 0;
        }
    }
}
