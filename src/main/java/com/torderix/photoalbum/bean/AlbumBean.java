package com.torderix.photoalbum.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of pictures: its name and the pictures in it (the empty one stands for "all photos").
 */
public class AlbumBean {
    public String folderName;
    /**
     * Starts as an empty list, so counts and covers need no null check.
     */
    public List<ImageBean> sets = new ArrayList<>();
}
