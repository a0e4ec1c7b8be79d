package com.torderix.msx.uiwidget.utils;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Two-row menus are filled column by column, so the order read along the rows is the server's order. */
public class MenuTransformerTest {

    /**
     * Each value equals its position, so the result shows where every item moved.
     */
    private static List<Integer> items(int n) {
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            list.add(i);
        }
        return list;
    }

    @Test
    public void twoRowPagesReadInServerOrder() {
        // 12 items: a full page of two rows of 5, then a page of one column (10 above 11)
        assertEquals(Arrays.asList(0, 5, 1, 6, 2, 7, 3, 8, 4, 9, 10, 11), MenuTransformer.transform(items(12), 2));
        // 7 items: rows of 4 and 3, the last column has the top cell only
        assertEquals(Arrays.asList(0, 4, 1, 5, 2, 6, 3), MenuTransformer.transform(items(7), 2));
        // one row (5 or fewer) and the other menu types keep the order
        assertEquals(items(5), MenuTransformer.transform(items(5), 2));
        // Types other than 2 keep the server order for any count.
        assertEquals(items(12), MenuTransformer.transform(items(12), 1));
    }
}
