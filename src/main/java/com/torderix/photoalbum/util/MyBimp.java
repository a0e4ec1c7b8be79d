package com.torderix.photoalbum.util;

import com.torderix.photoalbum.bean.AlbumBean;
import com.torderix.photoalbum.bean.ImageBean;

import java.util.ArrayList;

/**
 * The album scan kept between visits of the picker: every picture and every folder.
 */
public class MyBimp {
    /**
     * Static and mutable; TorderixAlbum.onDestroy clears both lists.
     */
    public static ArrayList<ImageBean> AblumBitmap = new ArrayList<>();
    public static ArrayList<AlbumBean> AblumAll = new ArrayList<>();
}
