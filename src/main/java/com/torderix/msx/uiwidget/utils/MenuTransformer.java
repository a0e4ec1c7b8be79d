package com.torderix.msx.uiwidget.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Orders menus for their layout. Type 2 lays more than 5 items in two horizontal rows, which a
 * horizontal grid fills column by column: each page of up to 10 items is reordered so that its
 * first half reads along the top row and the rest along the bottom row.
 */
public final class MenuTransformer {

    private MenuTransformer() {
    }

    public static <T> List<T> transform(List<T> menus, int menuType) {
        if (menus == null) {
            return new ArrayList<>();
        }
        if (menuType != 2 || menus.size() <= 5) {
            return new ArrayList<>(menus);
        }
        List<T> result = new ArrayList<>(menus.size());
        for (int page = 0; page < menus.size(); page += 10) {
            int count = Math.min(10, menus.size() - page);
            int columns = (count + 1) / 2;
            for (int col = 0; col < columns; col++) {
                result.add(menus.get(page + col));
                if (col + columns < count) {
                    result.add(menus.get(page + col + columns));
                }
            }
        }
        return result;
    }
}
